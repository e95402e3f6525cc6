/*
 * Shows a single blank row in a RecyclerView: getItemCount always returns 1, each holder wraps a
 * fresh empty View built from the parent's context, and binding does nothing, so the list holds
 * one empty placeholder.
 */
package com.jallario.kidstuff.hardware.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

public class LoadingAdapter extends RecyclerView.Adapter<LoadingAdapter.ViewHolder> {

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(new View(parent.getContext()));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {

    }

    @Override
    public int getItemCount() {
        return 1;
    }

    class ViewHolder extends RecyclerView.ViewHolder {

        public ViewHolder(View itemView) {
            super(itemView);
        }
    }

}
