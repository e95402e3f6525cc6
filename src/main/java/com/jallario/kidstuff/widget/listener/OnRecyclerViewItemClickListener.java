/*
 * Turns raw touches on a RecyclerView into item taps and long presses. Every event passes through
 * a GestureDetectorCompat, whose single-tap-up and long-press callbacks find the child under the
 * finger and report its adapter position to the abstract onItemClick or onItemLongClick. Positions
 * are looked up in the RecyclerView given to the constructor, so it must be the one this listener
 * is added to.
 */
package com.jallario.kidstuff.widget.listener;

import android.support.v4.view.GestureDetectorCompat;
import android.support.v7.widget.RecyclerView;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

/**
 * Reports taps and long presses on the items of a RecyclerView by adapter position.
 */
public abstract class OnRecyclerViewItemClickListener implements RecyclerView.OnItemTouchListener {

    private final RecyclerView recyclerView;
    private final GestureDetectorCompat gestureDetector;

    public OnRecyclerViewItemClickListener(RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
        gestureDetector = new GestureDetectorCompat(recyclerView.getContext(), new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                int position = positionUnder(e);
                if (position != RecyclerView.NO_POSITION) {
                    onItemClick(position);
                }
                // Returning true only tells the detector the tap was used; the event is not taken,
                // since onInterceptTouchEvent still returns false.
                return true;
            }

            @Override
            public void onLongPress(MotionEvent e) {
                int position = positionUnder(e);
                if (position != RecyclerView.NO_POSITION) {
                    onItemLongClick(position);
                }
            }
        });
    }

    private int positionUnder(MotionEvent e) {
        View child = recyclerView.findChildViewUnder(e.getX(), e.getY());
        // Touches between rows, or on a row whose adapter position is not known during a layout
        // change, give NO_POSITION and report nothing.
        return child == null ? RecyclerView.NO_POSITION : recyclerView.getChildAdapterPosition(child);
    }

    @Override
    public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {
        gestureDetector.onTouchEvent(e);
        // The event is only observed: returning false leaves scrolling and the children's own
        // clicks to the list.
        return false;
    }

    @Override
    public void onTouchEvent(RecyclerView rv, MotionEvent e) {
        gestureDetector.onTouchEvent(e);
    }

    @Override
    public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {
    }

    public abstract void onItemClick(int position);

    public abstract void onItemLongClick(int position);
}
