/*
 * Stand-in for Google Maps (a renderer and Google's map service, not to be had here): only the members
 * ForaMobil calls. It keeps markers, camera and map type, and shows the marker titles as plain text.
 */
package com.google.android.gms.maps;

import android.widget.TextView;

import com.google.android.gms.maps.model.LatLng;

/** Shows the position it was given as text. */
public final class StreetViewPanorama {
    private final TextView view;

    StreetViewPanorama(TextView view) {
        this.view = view;
    }

    public void setPosition(LatLng position) {
        view.setText(position.latitude + ", " + position.longitude);
    }
}
