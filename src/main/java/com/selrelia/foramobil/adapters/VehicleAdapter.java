/*
 * Feeds a spinner with vehicles, showing each vehicle's plate. Both the closed view and the
 * drop-down rows inflate custom_spinner_item in black text, with extra padding only on the closed
 * view. Item ids are vehicle ids, so the spinner's selected id is a vehicle id. The context must
 * be an Activity because its layout inflater is used.
 */
package com.selrelia.foramobil.adapters;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.SpinnerAdapter;
import android.widget.TextView;

import com.selrelia.foramobil.R;
import com.selrelia.foramobil.datamodel.Vehicle;

import java.util.List;

public class VehicleAdapter extends BaseAdapter implements SpinnerAdapter {

    private List<Vehicle> listVehicle;
    private Context mContext;
    /**
     * Stored but not used by the views, which always inflate custom_spinner_item.
     */
    private int resource;

    public VehicleAdapter(List<Vehicle> listVehicle, Context mContext, int resource) {
        this.listVehicle = listVehicle;
        this.mContext = mContext;
        this.resource = resource;
    }

    @Override
    public int getCount() {
        return listVehicle.size();
    }

    @Override
    public Vehicle getItem(int position) {
        return listVehicle.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Returns the vehicle id instead of the position, so getSelectedItemId yields the chosen
        // vehicle's id.
        return listVehicle.get(position).getVehicleId();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // The cast fails for a context that is not an Activity; a new view is inflated on every
        // call.
        View spinView = ((Activity)mContext).getLayoutInflater().inflate(R.layout.custom_spinner_item, parent, false);

        TextView textView = (TextView) spinView.findViewById(R.id.textView);
        textView.setTextColor(mContext.getResources().getColor(R.color.text_black));
        textView.setPadding(0, 16, 16, 16);

        // Any exception while reading the plate is printed and the row keeps its layout's default
        // text.
        try {
            textView.setText(getItem(position).getPlate());
        }
        catch (Exception e) {
            e.printStackTrace();
        }
        return spinView;
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        View spinView = ((Activity)mContext).getLayoutInflater().inflate(R.layout.custom_spinner_item, parent, false);

        TextView textView = (TextView) spinView.findViewById(R.id.textView);
        textView.setTextColor(mContext.getResources().getColor(R.color.text_black));

        try {
            textView.setText(getItem(position).getPlate());
        }
        catch (Exception e) {
            e.printStackTrace();
        }

        return spinView;
    }

    public void setData(List<Vehicle> listVehicle) {
        // Only the backing list is replaced; getCount and the views read the new list on their
        // next call.
        this.listVehicle = listVehicle;
    }
}
