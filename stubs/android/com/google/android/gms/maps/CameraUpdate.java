/*
 * Stand-in for Google Maps (a renderer and Google's map service, not to be had here): only the members
 * ForaMobil calls. It keeps markers, camera and map type, and shows the marker titles as plain text.
 */
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.LatLng;

public final class CameraUpdate {
    final LatLng target;
    final Float zoom;

    CameraUpdate(LatLng target, Float zoom) {
        this.target = target;
        this.zoom = zoom;
    }
}
