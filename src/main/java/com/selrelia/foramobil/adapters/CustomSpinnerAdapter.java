/*
 * Feeds a spinner with a list of strings, in practice language names. The closed spinner shows a
 * plain text view, white on the login screen and black elsewhere, while each drop-down row
 * inflates lang_item and picks a flag by comparing the item text with the tr, en, ru and uk string
 * resources. The constructor keeps the caller's list itself, so later changes to it are visible
 * here.
 */
package com.selrelia.foramobil.adapters;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.SpinnerAdapter;
import android.widget.TextView;

import com.selrelia.foramobil.R;

import java.util.ArrayList;

public class CustomSpinnerAdapter extends BaseAdapter implements SpinnerAdapter{
    private ArrayList<String> items;
    /**
     * Selects white text for the closed spinner, matching the login screen's background.
     */
    private boolean isLoginActivity = false;
    private final Context activity;

    public CustomSpinnerAdapter(Context context, ArrayList<String> items, boolean isLoginActivity) {
        this.items = items;
        this.activity = context;
        this.isLoginActivity = isLoginActivity;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Position doubles as the id, since items are plain strings.
        return position;
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        // Stays null, and null is returned, when the inflater service cannot be obtained.
        View row= null;

        LayoutInflater inflator = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        if(inflator!=null)
        {
            // A fresh row is inflated on every call; convertView is not reused.
            row=inflator.inflate(R.layout.lang_item,parent,false);
            TextView label=(TextView)row.findViewById(R.id.textview);
            label.setText(items.get(position));
            // The flag is chosen by comparing the item with the localized language names, so items
            // must hold exactly those resource strings; an item matching none hides the icon.
            ImageView icon=(ImageView)row.findViewById(R.id.imageview);
            // TODO burada uygulama dili değiştirilecek bir tabloda tutulabilir veri
            if (activity.getResources().getString(R.string.tr)
                    .equals(items.get(position)))
                icon.setImageResource(R.drawable.flag_tr);
            else if (activity.getResources().getString(R.string.en)
                    .equals(items.get(position)))
                icon.setImageResource(R.drawable.flag_uk);
            else if (activity.getResources().getString(R.string.ru)
                    .equals(items.get(position)))
                icon.setImageResource(R.drawable.flag_ru);
            else if (activity.getResources().getString(R.string.uk)
                    .equals(items.get(position)))
                icon.setImageResource(R.drawable.flag_ukr);
            else
                icon.setVisibility(View.GONE);

        }

        return row;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A new text view is built on each call, so the colour follows isLoginActivity every time.
        TextView txt = new  TextView(activity);
        txt.setTextColor(Color.BLACK);
        if (isLoginActivity) {
            txt.setTextColor(Color.WHITE);
        }
        txt.setText(items.get(position));
        return  txt;
    }
}
