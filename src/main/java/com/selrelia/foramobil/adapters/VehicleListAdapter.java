/*
 * RecyclerView adapter that shows one row per vehicle with its plate, speed with unit, driver
 * name, phone number and address, and colours a status frame according to the first letters of the
 * vehicle's image url. Rows read from the list given to the constructor. updateData refills that
 * same list object and then asks the RecyclerView to rebind every row. The click listener is
 * handed to every RowViewHolder this adapter creates.
 */
package com.selrelia.foramobil.adapters;

import android.annotation.SuppressLint;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.selrelia.foramobil.R;
import com.selrelia.foramobil.datamodel.Vehicle;
import com.selrelia.foramobil.tools.Utilities;

import java.util.List;

public class VehicleListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * This is the caller's own list object and is not copied, so changes made here or by the
     * caller show up in both places.
     */
    List<Vehicle> mVehicles;
    Context mContext;
    private RecyclerViewClickListener mListener;

    public VehicleListAdapter(Context context, List<Vehicle> vehicles, RecyclerViewClickListener listener) {
        mContext = context;
        mListener = listener;
        mVehicles = vehicles;
    }

    public void updateData(List<Vehicle> vehicles) {
        // Clears and refills the existing list in place instead of replacing the reference, so any
        // other holder of that list sees the new contents too.
        mVehicles.clear();
        mVehicles.addAll(vehicles);
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.vehicle_item, parent, false);
        return new RowViewHolder(view, mListener);
    }

    @Override
    @SuppressLint("ResourceAsColor")
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        // onCreateViewHolder only ever builds RowViewHolder, so this check passes for every holder
        // this adapter creates.
        if (holder instanceof RowViewHolder) {

            Vehicle vehicle = mVehicles.get(position);
            RowViewHolder rowViewHolder = (RowViewHolder) holder;
            // The speed is shown as a whole number, a space, then the localized unit string, for
            // example 87 becomes "87 " followed by that unit.
            int speed = vehicle.getSpeed();
            String unitText = mContext.getString(R.string.km_per_hour);
            ((TextView) rowViewHolder.itemView.findViewById(R.id.textViewPlate)).setText(Utilities.getSafeText(vehicle.getPlate()));
            ((TextView) rowViewHolder.itemView.findViewById(R.id.textViewSpeed)).setText(speed + " " + unitText);
            ((TextView) rowViewHolder.itemView.findViewById(R.id.textViewDriverName)).setText(Utilities.getSafeText(vehicle.getDriverName()));
            ((TextView) rowViewHolder.itemView.findViewById(R.id.textViewPhoneNumber)).setText(Utilities.getSafeText(vehicle.getPhone()));
            ((TextView) rowViewHolder.itemView.findViewById(R.id.textViewAddress)).setText(Utilities.getSafeText(vehicle.getAddress()));

            // The status background is chosen by the prefix of the image url
            String imgUrl= vehicle.getImgUrl();
            // The order of the checks matters. "GR" is tested before "G" because every "GR…" url
            // also starts with "G", so "GR…" gets ignition_false_bg and any other "G…" gets
            // ignition_true_bg.
            if(imgUrl.startsWith("B"))
            {
                rowViewHolder.itemView.findViewById(R.id.frameLayoutStatus).setBackgroundResource(R.drawable.no_connection_bg);

            }
            else if(imgUrl.startsWith("GR"))
            {
                rowViewHolder.itemView.findViewById(R.id.frameLayoutStatus).setBackgroundResource(R.drawable.ignition_false_bg);
            }
            else if(imgUrl.startsWith("G"))
            {
                rowViewHolder.itemView.findViewById(R.id.frameLayoutStatus).setBackgroundResource(R.drawable.ignition_true_bg);
            }
            else if(imgUrl.startsWith("R"))
            {
                rowViewHolder.itemView.findViewById(R.id.frameLayoutStatus).setBackgroundResource(R.drawable.speed_limit_bg);
            }
            else if(imgUrl.startsWith("Y"))
            {
                rowViewHolder.itemView.findViewById(R.id.frameLayoutStatus).setBackgroundResource(R.drawable.rolanti_bg);
            }
            else
            {
                // Any prefix not matched above falls back to the default background.
                rowViewHolder.itemView.findViewById(R.id.frameLayoutStatus).setBackgroundResource(R.drawable.default_bg);
            }
        }
    }

    @Override
    public int getItemCount() {
        return mVehicles.size();
    }

    /**
     * Implemented by the caller. It receives the clicked view and its adapter position.
     */
    public interface RecyclerViewClickListener {
        void onClick(View view, int position);
    }
}
