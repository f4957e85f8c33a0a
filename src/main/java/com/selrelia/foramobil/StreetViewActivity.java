/*
 * Shows a Street View panorama at a coordinate passed in through the intent extra "latlngArr",
 * with a back button that closes the screen. The panorama is obtained asynchronously from the
 * layout's fragment and is positioned only on first creation.
 */
package com.selrelia.foramobil;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;

import com.google.android.gms.maps.OnStreetViewPanoramaReadyCallback;
import com.google.android.gms.maps.StreetViewPanorama;
import com.google.android.gms.maps.SupportStreetViewPanoramaFragment;
import com.google.android.gms.maps.model.LatLng;

public class StreetViewActivity extends AppCompatActivity {
    /**
     * Used as the panorama position when no array is found, which gives latitude 0 and longitude
     * 0.
     */
    private LatLng latLng = new LatLng(0, 0);

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_street_view);

        Button buttonBack = (Button) findViewById(R.id.buttonBack);
        buttonBack.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                finish();
            }
        });

        double[] latlngArr = null;

        if (savedInstanceState == null) {
            Bundle extras = getIntent().getExtras();
            if(extras != null) {
                latlngArr = extras.getDoubleArray("latlngArr");
            }
        } else {
            // After the activity is recreated, the array is read from the saved-state bundle under
            // the same key.
            latlngArr = (double[]) savedInstanceState.getSerializable("latlngArr");
        }

        if(latlngArr != null){
            // Index 0 of the array is read as latitude and index 1 as longitude.
            latLng = new LatLng(latlngArr[0], latlngArr[1]);
        }

        SupportStreetViewPanoramaFragment streetViewPanoramaFragment =
                (SupportStreetViewPanoramaFragment)
                        getSupportFragmentManager().findFragmentById(R.id.streetviewpanorama);
        // The panorama object is delivered later to this callback, not returned directly.
        streetViewPanoramaFragment.getStreetViewPanoramaAsync(
                new OnStreetViewPanoramaReadyCallback() {
                    @Override
                    public void onStreetViewPanoramaReady(StreetViewPanorama streetViewPanorama) {
                        // Only set the position on startup (when savedInstanceState is null).
                        if (savedInstanceState == null) {
                            streetViewPanorama.setPosition(latLng);
                        }
                    }
                });
    }
}
