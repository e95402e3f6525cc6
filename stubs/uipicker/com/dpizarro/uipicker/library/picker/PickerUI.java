/*
 * Stand-in for PickerUI (com.dpizarro.uipicker, not served by any registry): a five-row wheel of
 * text items; the middle row is the selection. Scrolling snaps to an item and a tap selects one;
 * either way the listener hears the new selection. autoDismiss hides the wheel after a choice and
 * slide() shows it again (blur is not drawn).
 */
package com.dpizarro.uipicker.library.picker;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public class PickerUI extends FrameLayout {
    private static final int ROWS = 5;
    private final int rowHeight;
    private final ListView listView;
    private final ItemsAdapter adapter = new ItemsAdapter();
    private PickerUISettings settings = new PickerUISettings();
    private PickerUIItemClickListener listener;
    private int selected = -1;

    public interface PickerUIItemClickListener {
        void onItemClickPickerUI(int which, int position, String valueResult);
    }

    public PickerUI(Context context) {
        this(context, null);
    }

    public PickerUI(Context context, AttributeSet attrs) {
        super(context, attrs);
        rowHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 40, getResources().getDisplayMetrics());
        listView = new ListView(context);
        listView.setDivider(null);
        listView.setVerticalScrollBarEnabled(false);
        // Two blank rows above and below let the first and the last item reach the middle row.
        for (int i = 0; i < 2; i++) {
            listView.addHeaderView(blankRow(context), null, false);
            listView.addFooterView(blankRow(context), null, false);
        }
        listView.setAdapter(adapter);
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                if (scrollState == SCROLL_STATE_IDLE) {
                    snap();
                }
            }

            @Override
            public void onScroll(AbsListView view, int first, int visible, int total) {
                highlight();
            }
        });
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (settings.itemsClickables) {
                    choose(position - 2, true);
                }
            }
        });
        addView(listView, new LayoutParams(LayoutParams.MATCH_PARENT, rowHeight * ROWS));
        View band = new View(context);
        band.setBackgroundColor(0x14000000);
        addView(band, new LayoutParams(LayoutParams.MATCH_PARENT, rowHeight, Gravity.CENTER_VERTICAL));
    }

    private View blankRow(Context context) {
        View row = new View(context);
        row.setLayoutParams(new AbsListView.LayoutParams(LayoutParams.MATCH_PARENT, rowHeight));
        return row;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(rowHeight * ROWS, MeasureSpec.EXACTLY));
    }

    public void setSettings(PickerUISettings pickerUISettings) {
        settings = pickerUISettings;
        if (settings.backgroundColor != -1) {
            try {
                setBackgroundColor(getResources().getColor(settings.backgroundColor));
            } catch (Resources.NotFoundException e) {
                setBackgroundColor(settings.backgroundColor);
            }
        }
        selected = -1;
        adapter.setItems(settings.items);
        listView.setSelectionFromTop(0, 0);
    }

    public void setOnClickItemPickerUIListener(PickerUIItemClickListener listener) {
        this.listener = listener;
    }

    /** Shows the wheel. */
    public void slide() {
        // The wheel appears at once with no slide-in animation, unlike the library, which animates
        // the panel up into view.
        setVisibility(VISIBLE);
    }

    /** Shows the wheel with the given item in the middle row (the listener is not told). */
    public void slide(int position) {
        setVisibility(VISIBLE);
        if (position < 0 || position >= adapter.getCount()) return;
        selected = position;
        listView.setSelectionFromTop(position, 0);
        highlight();
    }

    /** After a scroll: centres the item nearest the middle row and reports it. */
    private void snap() {
        if (adapter.getCount() == 0 || listView.getChildCount() == 0) return;
        int first = listView.getFirstVisiblePosition();
        int top = listView.getChildAt(0).getTop();
        int position = first + (-top > rowHeight / 2 ? 1 : 0);
        position = Math.max(0, Math.min(adapter.getCount() - 1, position));
        if (top != 0 || first != position) {
            listView.smoothScrollToPositionFromTop(position, 0, 100);
        }
        choose(position, false);
    }

    private void choose(int position, boolean scroll) {
        if (position < 0 || position >= adapter.getCount()) return;
        if (scroll) {
            listView.smoothScrollToPositionFromTop(position, 0, 150);
        }
        if (position == selected) return;
        selected = position;
        highlight();
        if (listener != null) {
            listener.onItemClickPickerUI(0, position, adapter.getItem(position));
        }
        if (settings.autoDismiss) {
            // The wheel is hidden at once with no slide-down animation, unlike the library, which
            // animates it out when it dismisses itself.
            setVisibility(GONE);
        }
    }

    private void highlight() {
        for (int i = 0; i < listView.getChildCount(); i++) {
            View child = listView.getChildAt(i);
            if (child instanceof TextView) {
                int centre = (child.getTop() + child.getBottom()) / 2;
                boolean middle = Math.abs(centre - listView.getHeight() / 2) < rowHeight / 2;
                ((TextView) child).setTextColor(middle ? Color.BLACK : Color.GRAY);
                ((TextView) child).setTypeface(null, middle ? Typeface.BOLD : Typeface.NORMAL);
            }
        }
    }

    private class ItemsAdapter extends BaseAdapter {
        private List<String> items = new ArrayList<>();

        void setItems(List<String> items) {
            this.items = items == null ? new ArrayList<String>() : items;
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public String getItem(int position) {
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            TextView row = convertView instanceof TextView ? (TextView) convertView : new TextView(parent.getContext());
            row.setLayoutParams(new AbsListView.LayoutParams(LayoutParams.MATCH_PARENT, rowHeight));
            row.setGravity(Gravity.CENTER);
            row.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
            row.setText(items.get(position));
            return row;
        }
    }
}
