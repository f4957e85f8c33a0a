/*
 * Fetches one vehicle's motion report for a chosen date and time range and shows it either as a
 * table or as map markers. The list can also be replayed on the map one point at a time.
 * getReports posts a request to the logged-in domain; its response fills the table through addRow
 * and, once the map is ready, draws markers through addMap. The map callback and the network
 * response can finish in either order, and whichever arrives second draws the markers and applies
 * the initial view. Playback copies the report into a working list that a repeating handler task
 * consumes from the front about once a second.
 */
package com.selrelia.foramobil;

import android.app.ProgressDialog;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.selrelia.foramobil.datamodel.LoginResult;
import com.selrelia.foramobil.datamodel.VehicleMonitoringReportList;
import com.selrelia.foramobil.parser.VehicleMonitoringReportListParser;
import com.selrelia.foramobil.tools.Utilities;
import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

public class VehicleTrackingReportActivity extends AppCompatActivity {

    /**
     * Set only by addRow, which runs only for a non-empty response, so null here means no report
     * has arrived yet; toggleMapView, onMapReady and playback all read it.
     */
    List<VehicleMonitoringReportList> mVehicleMonitoringReportListList;
    FrameLayout frameLayoutMapWrapper;
    LinearLayout linearLayoutTableWrapper;
    Button buttonMap;
    LinearLayout linearLayoutButtonMap;
    private GoogleMap googleMap;

    String plate;
    int vehicleId;
    String firstDate, endDate;
    boolean reportType; // false -> Table, true -> Map
    ImageButton imageButtonPlay, imageButtonPause;
    /**
     * Collects every marker added, by the full plot in addMap and by playback alike; map clear
     * calls do not empty it.
     */
    ArrayList<Marker> mList = new ArrayList<>();

    Boolean isPlaying = false;

    /**
     * Created when the activity is constructed, so it is bound to the main thread and every
     * runnable posted to it runs on the UI thread; removing its callbacks is what stops playback.
     */
    private Handler mHandler = new Handler();
    RequestQueue requestQueue;
    /**
     * Working copy consumed from index 0 during playback, so the table's list keeps all its
     * entries while the replay shrinks this one to zero.
     */
    List<VehicleMonitoringReportList> tempVehicleMonitoringReportListList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_vehicle_tracking_report);

        // Without extras the method returns before any view is wired, the request is sent or the
        // map is set up, so the screen stays empty apart from the toast.
        Bundle extras = getIntent().getExtras();
        if (extras == null) {
            Utilities.toast("Araç bilgileri alınamadı", getApplicationContext());
            return;
        }
        plate = extras.getString("VehiclePlate");
        vehicleId = extras.getInt("VehiclePlateId");
        // Date and time extras are joined with one space; getReports URL-encodes the result,
        // turning that space into a plus sign.
        firstDate = extras.getString("FirstDate") + " " + extras.getString("FirstTime");
        endDate = extras.getString("EndDate") + " " + extras.getString("EndTime");
        reportType = extras.getBoolean("report_type", false);

        linearLayoutTableWrapper = (LinearLayout) findViewById(R.id.linearLayoutTableWrapper);
        frameLayoutMapWrapper = (FrameLayout) findViewById(R.id.frameLayoutMapWrapper);
        buttonMap = (Button) findViewById(R.id.buttonMap);
        // Both this button and its surrounding layout flip between map and table by checking
        // whether the map wrapper is currently visible.
        buttonMap.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (frameLayoutMapWrapper.getVisibility() == View.VISIBLE)
                    toggleMapView(false);
                else
                    toggleMapView(true);
            }
        });

        imageButtonPlay = (ImageButton) findViewById(R.id.imageButtonPlay);
        imageButtonPlay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Starting playback wipes every marker, including the full plot from addMap, so
                // the replay begins on an empty map.
                if (googleMap != null)
                    googleMap.clear();
                tempVehicleMonitoringReportListList = new ArrayList<>();
                tempVehicleMonitoringReportListList.addAll(mVehicleMonitoringReportListList);
                // Calling run directly performs the first tick at once instead of waiting a
                // second; later ticks are posted by the runnable itself.
                mStatusChecker.run();
                v.setVisibility(View.GONE);
                imageButtonPause.setVisibility(View.VISIBLE);
            }
        });

        imageButtonPause = (ImageButton) findViewById(R.id.imageButtonPause);
        imageButtonPause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (googleMap != null)
                    googleMap.clear();
                // Passing null removes every pending runnable on this handler, both the repeating
                // checker and any queued marker step, which stops playback.
                mHandler.removeCallbacksAndMessages(null);
                v.setVisibility(View.GONE);
                imageButtonPlay.setVisibility(View.VISIBLE);
            }
        });
        linearLayoutButtonMap = (LinearLayout) findViewById(R.id.linearLayoutButtonMap);
        linearLayoutButtonMap.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (frameLayoutMapWrapper.getVisibility() == View.VISIBLE)
                    toggleMapView(false);
                else
                    toggleMapView(true);
            }
        });

        // The request starts before the map is requested, so its response may arrive before or
        // after onMapReady.
        getReports();

        // Map Configuration
        SupportMapFragment mapFragment = (SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.map);
        if (mapFragment != null) {
            mapFragment.getMapAsync(new OnMapReadyCallback() {
                @Override
                public void onMapReady(GoogleMap map) {
                    googleMap = map;
                    // Caps zooming at level 20; playback later zooms to 14 and the table-to-map
                    // switch to 10.
                    googleMap.setMaxZoomPreference(20);

                    googleMap.getUiSettings().setZoomControlsEnabled(false);
                    googleMap.getUiSettings().setMyLocationButtonEnabled(true);

                    googleMap.getUiSettings().setCompassEnabled(true);
                    googleMap.getUiSettings().setRotateGesturesEnabled(true);
                    googleMap.getUiSettings().setZoomGesturesEnabled(true);
                    googleMap.setTrafficEnabled(true);

                    // Returning null from getInfoWindow keeps the default window frame and uses
                    // getInfoContents for its body: a bold centred title over a grey snippet
                    // limited to 600 pixels wide, so the newline-separated snippet lines wrap
                    // inside it.
                    googleMap.setInfoWindowAdapter(new GoogleMap.InfoWindowAdapter() {
                        @Override
                        public View getInfoWindow(Marker marker) {
                            return null;
                        }

                        @Override
                        public View getInfoContents(Marker marker) {
                            LinearLayout info = new LinearLayout(getApplicationContext());
                            info.setOrientation(LinearLayout.VERTICAL);

                            TextView title = new TextView(getApplicationContext());
                            title.setTextColor(Color.BLACK);
                            title.setGravity(Gravity.CENTER);
                            title.setTypeface(null, Typeface.BOLD);
                            title.setText(marker.getTitle());

                            TextView snippet = new TextView(getApplicationContext());
                            snippet.setMaxWidth(600);
                            snippet.setTextColor(Color.GRAY);
                            snippet.setText(marker.getSnippet());

                            info.addView(title);
                            info.addView(snippet);

                            return info;
                        }
                    });
                    // The map buttons become clickable here, once the map object exists for
                    // toggleMapView to move.
                    linearLayoutButtonMap.setClickable(true);
                    buttonMap.setClickable(true);
                    // A non-null list means the response came first and skipped drawing because
                    // the map was missing, so the markers and the initial table or map view are
                    // applied here instead.
                    if (mVehicleMonitoringReportListList != null) {
                        addMap(mVehicleMonitoringReportListList);
                        toggleMapView(reportType);
                    }
                }
            });
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops any playback ticks and pending requests so no callback touches the map or views
        // after the activity is gone.
        mHandler.removeCallbacksAndMessages(null);
        if (requestQueue != null) {
            requestQueue.stop();
        }
    }

    /**
     * Each tick schedules one marker step a second later and, if entries remain, schedules itself
     * a second later, so roughly one point is drawn per second until the working list is empty.
     */
    Runnable mStatusChecker = new Runnable() {
        @Override
        public void run() {
            try {
                if (tempVehicleMonitoringReportListList.size() > 0)
                    displayReportListViewPlay();
            } finally {
                // The finally block re-checks the size so the loop still continues if the
                // scheduling call above throws.
                if (tempVehicleMonitoringReportListList.size() > 0)
                    mHandler.postDelayed(mStatusChecker, 1000);
            }
        }
    };

    /**
     * Posts a one-second delayed step that turns the first entry of the working list into a
     * marker, removes it and centres the camera on it.
     */
    private void displayReportListViewPlay() {
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // The list may have been emptied between scheduling and running; in that case the
                // step only shows a report-not-found toast.
                if (tempVehicleMonitoringReportListList == null || tempVehicleMonitoringReportListList.size() == 0) {
                    try {
                        runOnUiThread(new Runnable() {
                            public void run() {
                                Toast.makeText(getApplicationContext(), getResources().getString(R.string.reportNotFound), Toast.LENGTH_SHORT).show();
                            }
                        });
                    } catch (Exception e) {
                        e.printStackTrace();
                    } finally {
                        // Returning from finally ends the step whatever happened in the try, so
                        // nothing below runs for an empty list.
                        return;
                    }
                }
                double latitude;
                double longitude;
                Marker marker;
                InputStream istr = null;
                try {
                    latitude = Double.parseDouble(tempVehicleMonitoringReportListList.get(0).getLatitude());
                    longitude = Double.parseDouble(tempVehicleMonitoringReportListList.get(0).getLongitude());

                    AssetManager assetManager = getAssets();
                    // The marker icon is read from the app's assets, using the entry's image field
                    // as the asset path.
                    istr = assetManager.open(tempVehicleMonitoringReportListList.get(0).getImgUrl());
                    BufferedInputStream bis = new BufferedInputStream(istr);
                    Bitmap myBitmap = BitmapFactory.decodeStream(bis);

                    marker = googleMap.addMarker(
                            new MarkerOptions()
                                    .icon(BitmapDescriptorFactory.fromBitmap(myBitmap))
                                    .position(new LatLng(latitude, longitude))
                                    .title(tempVehicleMonitoringReportListList.get(0).getVehiclePlate())
                                    .snippet(getResources().getString(R.string.lastGPSTime) + " : " + tempVehicleMonitoringReportListList.get(0).getGpsTime() + "\n" +
                                            getResources().getString(R.string.speed) + "                         : " + tempVehicleMonitoringReportListList.get(0).getSpeed() + "\n" +
                                            getResources().getString(R.string.rolanti) + "                         : " + tempVehicleMonitoringReportListList.get(0).getRolanti() + "\n" +
                                            getResources().getString(R.string.kontak) + "                         : " + tempVehicleMonitoringReportListList.get(0).getIgnition() + "\n" +
                                            getResources().getString(R.string.address) + "                         : " + tempVehicleMonitoringReportListList.get(0).getAddress())
                    );
                    mList.add(marker);
                    // The entry is removed only after its marker is added, so if parsing, asset
                    // loading or marker creation throws, it stays at the front and is tried again
                    // on the next tick.
                    tempVehicleMonitoringReportListList.remove(0);

                    CameraUpdate center = CameraUpdateFactory.newLatLng(new LatLng(latitude, longitude));
                    // Each step recentres on the new point at once and then animates to zoom 14.
                    CameraUpdate zoom = CameraUpdateFactory.zoomTo(14);
                    googleMap.moveCamera(center);
                    googleMap.animateCamera(zoom);
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    if (istr != null)
                        try {
                            istr.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                }
            }
        }, 1000);
    }

    private void getReports() {
        final ProgressDialog progress = new ProgressDialog(this);
        progress.setTitle(getResources().getString(R.string.waitPlease));

        // Without a logged-in domain the method returns before showing the dialog, so no request
        // is sent and the table stays empty.
        LoginResult loginResult = ForaApplication.GlobalContainer.getLoginResult();
        if (loginResult == null || loginResult.getDomainName() == null)
            return;
        progress.show();
        try {
            String domainName = "http://" + loginResult.getDomainName();
            String vehicleIdParameter = "?VehicleId=" + vehicleId;
            String firstDateParameter = "&FirstDate=" + URLEncoder.encode(firstDate, "utf-8");
            String endDateParameter = "&LastDate=" + URLEncoder.encode(endDate, "utf-8");
            String reportURL = domainName + "/MobilJson/Report/VehicleMotionReport.aspx" + vehicleIdParameter + firstDateParameter + endDateParameter;

            requestQueue = Volley.newRequestQueue(this);
            // A POST with all parameters in the query string and no body; the Volley listeners
            // below run on the main thread.
            StringRequest postRequest = new StringRequest(Request.Method.POST, reportURL,
                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {
                            VehicleMonitoringReportListParser vehicleMonitoringReportListParser = new VehicleMonitoringReportListParser();
                            List<VehicleMonitoringReportList> list = vehicleMonitoringReportListParser.parseVehicleMonitoringReportList(response);

                            // A null parse result shows no message; the dialog is still dismissed
                            // below.
                            if (list != null) {
                                if (list.size() > 0) {
                                    for (int i = 0; i < list.size(); i++) {
                                        VehicleMonitoringReportList item = list.get(i);
                                        // Every entry gets the plate passed in the extras, so the
                                        // table rows and marker titles all show the same plate.
                                        item.setvehiclePlate(plate);
                                    }
                                    addRow(list);
                                    // If the map is not ready yet, drawing waits for onMapReady,
                                    // which finds the list that addRow just stored.
                                    if (googleMap != null)
                                        addMap(list);
                                } else {
                                    Utilities.toast(getResources().getString(R.string.reportNotFound), getApplicationContext());
                                }
                            }
                            progress.dismiss();
                            // Applies the view chosen by the report_type extra; toggleMapView
                            // returns at once if no list was stored.
                            if (googleMap != null)
                                toggleMapView(reportType);
                        }
                    },
                    new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            // On any error the dialog is closed and a generic error toast is
                            // shown; no retry is made.
                            Log.d("", "That didn't work!");
                            progress.dismiss();
                            Utilities.toast(getResources().getString(R.string.errorOccured), getApplicationContext());
                        }
                    });
            requestQueue.add(postRequest);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }

    /**
     * Switches between the table and the map and moves the camera to a point near the middle of
     * the report.
     */
    private void toggleMapView(boolean isMapVisible) {
        // Until a non-empty report has arrived, every toggle request is ignored.
        if (mVehicleMonitoringReportListList == null) return;
        if (isMapVisible) {
            linearLayoutTableWrapper.setVisibility(View.GONE);
            frameLayoutMapWrapper.setVisibility(View.VISIBLE);

            // Even sizes pick index size/2 and odd sizes above one pick size/2 + 1: with 4 entries
            // the centre is index 2, with 5 it is index 3, with 3 it is the last entry, index 2.
            int listSize = mVehicleMonitoringReportListList.size();
            if (listSize > 0) {
                int modNumber = listSize % 2;
                Double latitude, longitude;
                // Centre the camera on an entry near the middle of the report
                latitude = (modNumber == 0) ? (Double.parseDouble(mVehicleMonitoringReportListList.get(listSize / 2).getLatitude()))
                        : ((listSize == 1) ? (Double.parseDouble(mVehicleMonitoringReportListList.get(0).getLatitude()))
                        : (Double.parseDouble(mVehicleMonitoringReportListList.get((listSize / 2) + 1).getLatitude())));

                longitude = (modNumber == 0) ? (Double.parseDouble(mVehicleMonitoringReportListList.get(listSize / 2).getLongitude()))
                        : ((listSize == 1) ? (Double.parseDouble(mVehicleMonitoringReportListList.get(0).getLongitude()))
                        : (Double.parseDouble(mVehicleMonitoringReportListList.get((listSize / 2) + 1).getLongitude())));

                LatLng position = new LatLng(latitude, longitude);
                googleMap.animateCamera(CameraUpdateFactory.newLatLngZoom(position, 10.0f));
            } else {
                googleMap.animateCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(32.777388, 39.811205), 15.0f));
            }
            buttonMap.setText(getResources().getString(R.string.listele));
            ((ImageView) findViewById(R.id.imageViewMap)).setImageDrawable(this.getResources().getDrawable(R.drawable.ic_list));

            // Playback is offered only in map mode; the pause button is not shown here, so the
            // play button appears whatever state playback is in.
            imageButtonPlay.setVisibility(View.VISIBLE);
        } else {
            frameLayoutMapWrapper.setVisibility(View.GONE);
            linearLayoutTableWrapper.setVisibility(View.VISIBLE);
            buttonMap.setText(getResources().getString(R.string.map));
            ((ImageView) findViewById(R.id.imageViewMap)).setImageDrawable(this.getResources().getDrawable(R.drawable.ic_map));

            // Both playback buttons are hidden in table mode; this does not remove the handler's
            // pending runnables.
            imageButtonPlay.setVisibility(View.GONE);
            imageButtonPause.setVisibility(View.GONE);
        }
    }

    /**
     * Stores the list as the shared report list, then rebuilds the table from scratch, so calling
     * it again replaces all rows.
     */
    private void addRow(List<VehicleMonitoringReportList> list) {
        mVehicleMonitoringReportListList = list;
        LinearLayout tableLayout = (LinearLayout) findViewById(R.id.LinearLayoutWrapper);
        tableLayout.removeAllViews();

        for (int i = 0; i < list.size(); i++) {
            VehicleMonitoringReportList report = list.get(i);

            LinearLayout linearLayout = new LinearLayout(this);
            // Each row is 120 pixels high, with layout weight 5 inside the table container.
            LinearLayout.LayoutParams ll = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 120, 5);
            linearLayout.setOrientation(LinearLayout.HORIZONTAL);
            linearLayout.setLayoutParams(ll);

            FrameLayout verticalDivider1 = new FrameLayout(this);
            LinearLayout.LayoutParams dividerLayoutParam0 = new LinearLayout.LayoutParams(3, LinearLayout.LayoutParams.MATCH_PARENT);
            verticalDivider1.setLayoutParams(dividerLayoutParam0);
            verticalDivider1.setBackgroundColor(getApplication().getResources().getColor(R.color.gray));

            FrameLayout verticalDivider2 = new FrameLayout(this);
            LinearLayout.LayoutParams dividerLayoutParam1 = new LinearLayout.LayoutParams(3, LinearLayout.LayoutParams.MATCH_PARENT);
            verticalDivider2.setLayoutParams(dividerLayoutParam1);
            verticalDivider2.setBackgroundColor(getApplication().getResources().getColor(R.color.gray));

            FrameLayout verticalDivider3 = new FrameLayout(this);
            LinearLayout.LayoutParams dividerLayoutParam2 = new LinearLayout.LayoutParams(3, LinearLayout.LayoutParams.MATCH_PARENT);
            verticalDivider3.setLayoutParams(dividerLayoutParam2);
            verticalDivider3.setBackgroundColor(getApplication().getResources().getColor(R.color.gray));

            TextView textView1 = new TextView(this);
            textView1.setPadding(10, 0, 10, 0);
            textView1.setText(report.getVehiclePlate());
            TextView textView2 = new TextView(this);
            textView2.setPadding(10, 0, 10, 0);
            textView2.setText(report.getGpsTime());
            TextView textView3 = new TextView(this);
            textView3.setPadding(10, 0, 10, 0);
            textView3.setText(report.getSpeed());
            TextView textView5 = new TextView(this);
            textView5.setPadding(10, 0, 10, 0);
            textView5.setText(report.getAddress());

            // The four columns split the row width in ratios 0.8, 1.2, 0.5 and 2.5, that is 16%,
            // 24%, 10% and 50% of the space left after the three 3-pixel dividers.
            LinearLayout.LayoutParams param1 = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 0.8f);
            linearLayout.addView(textView1, param1);
            linearLayout.addView(verticalDivider1);

            LinearLayout.LayoutParams param2 = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1.2f);
            linearLayout.addView(textView2, param2);
            linearLayout.addView(verticalDivider2);

            LinearLayout.LayoutParams param3 = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 0.5f);
            linearLayout.addView(textView3, param3);
            linearLayout.addView(verticalDivider3);

            LinearLayout.LayoutParams param5 = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 2.5f);
            linearLayout.addView(textView5, param5);

            tableLayout.addView(linearLayout, ll);

            // A 2-pixel light grey line follows every row, including the last.
            FrameLayout horizontaleDivider = new FrameLayout(this);
            LinearLayout.LayoutParams dividerLayoutParam = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 2);
            horizontaleDivider.setLayoutParams(dividerLayoutParam);
            horizontaleDivider.setBackgroundColor(getApplication().getResources().getColor(R.color.light_gray));
            tableLayout.addView(horizontaleDivider);
        }
    }

    /**
     * Adds one marker per report entry, each with its own asset icon and a snippet of GPS time,
     * speed, idle, ignition and address.
     */
    private void addMap(List<VehicleMonitoringReportList> list) {
        AssetManager assetManager = getAssets();
        for (int i = 0; i < list.size(); i++) {
            VehicleMonitoringReportList report = list.get(i);

            // Coordinates are parsed before the try block, so the catch below covers only asset
            // loading and marker creation.
            double latitude = Double.parseDouble(report.getLatitude());
            double longitude = Double.parseDouble(report.getLongitude());
            InputStream istr = null;
            Marker marker;
            String imgUrl = report.getImgUrl();
            try {
                istr = assetManager.open(imgUrl);
                BufferedInputStream bis = new BufferedInputStream(istr);
                Bitmap myBitmap = BitmapFactory.decodeStream(bis);

                marker = googleMap.addMarker(new MarkerOptions()
                        .position(new LatLng(latitude, longitude))
                        .title(list.get(0).getVehiclePlate())
                        .snippet(getResources().getString(R.string.lastGPSTime) + ": " + report.getGpsTime() + "\n" +
                                getResources().getString(R.string.speed) + ": " + report.getSpeed() + "\n" +
                                getResources().getString(R.string.rolanti) + ": " + report.getRolanti() + "\n" +
                                getResources().getString(R.string.kontak) + ": " + report.getIgnition() + "\n" +
                                getResources().getString(R.string.address) + ": " + report.getAddress())
                        .icon(BitmapDescriptorFactory.fromBitmap(myBitmap)));

                mList.add(marker);
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (istr != null)
                    try {
                        istr.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
            }
        }
    }
}
