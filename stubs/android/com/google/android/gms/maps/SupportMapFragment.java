/*
 * Stand-in for Google Maps (a renderer and Google's map service, not to be had here): only the members
 * ForaMobil calls. It keeps markers, camera and map type, and shows the marker titles as plain text.
 */
package com.google.android.gms.maps;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.maps.model.Marker;

/** Lists the titles of the map's markers; a tap on one shows its info window below the list. */
public class SupportMapFragment extends Fragment {
    private GoogleMap map;
    /**
     * Unlike Google Maps, which throws IllegalStateException when getMapAsync is called off the
     * main thread, this stub accepts a call from any thread.
     */
    private LinearLayout markerList;
    private FrameLayout infoWindow;

    public void getMapAsync(final OnMapReadyCallback callback) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onMapReady(getMap());
            }
        });
    }

    private GoogleMap getMap() {
        if (map == null) {
            map = new GoogleMap(new Runnable() {
                @Override
                public void run() {
                    render();
                }
            });
        }
        return map;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LinearLayout root = new LinearLayout(inflater.getContext());
        root.setOrientation(LinearLayout.VERTICAL);
        root.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getMap().tapMap();
            }
        });
        markerList = new LinearLayout(inflater.getContext());
        markerList.setOrientation(LinearLayout.VERTICAL);
        infoWindow = new FrameLayout(inflater.getContext());
        root.addView(markerList);
        root.addView(infoWindow);
        render();
        return root;
    }

    private void render() {
        if (markerList == null) {
            return;
        }
        markerList.removeAllViews();
        for (final Marker marker : getMap().getMarkers()) {
            // An untitled marker gets no row here and can't be tapped, while Google Maps draws
            // every marker, titled or not.
            if (marker.getTitle() == null) {
                continue;
            }
            TextView title = new TextView(markerList.getContext());
            title.setText(marker.getTitle());
            title.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showInfoWindow(marker);
                }
            });
            markerList.addView(title);
        }
    }

    private void showInfoWindow(final Marker marker) {
        infoWindow.removeAllViews();
        View window = getMap().tapMarker(marker);
        if (window == null) {
            return;
        }
        window.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getMap().tapInfoWindow(marker);
            }
        });
        infoWindow.addView(window);
    }
}
