/*
 * Binds a list row's view to a click listener and reports each tap with the row's adapter
 * position.
 */
package com.selrelia.foramobil.adapters;

import android.support.v7.widget.RecyclerView;
import android.view.View;

public class RowViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
    private final VehicleListAdapter.RecyclerViewClickListener mListener;

    public RowViewHolder(View itemView, VehicleListAdapter.RecyclerViewClickListener listener) {
        super(itemView);
        mListener = listener;
        itemView.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // getAdapterPosition can be RecyclerView.NO_POSITION (-1) while the adapter is updating,
        // and that value is passed on unchanged.
        mListener.onClick(view, getAdapterPosition());
    }
}
