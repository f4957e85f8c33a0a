/*
 * Shows the user's fleet on a Google map and keeps it current. The vehicle list is fetched with
 * Volley from the logged-in user's domain, parsed into Vehicle objects and drawn by getMarker as
 * two markers per vehicle, while alarm and daily-kilometre requests fill the summary buttons. A
 * java.util.Timer started in onResume re-fetches everything on the UI thread every refreshTime
 * milliseconds, onPause and onDetach stop it, and typing a search term stops it so a plate filter
 * can be drawn. Map setup waits for the asynchronous onMapReady callback, which also starts the
 * EasyPermissions-guarded location registration. mMap, the vehicle lists, the shared RequestQueue
 * and the timer are state shared across these callbacks.
 */
package com.selrelia.foramobil.fragments;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Typeface;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.selrelia.foramobil.ForaApplication;
import com.selrelia.foramobil.R;
import com.selrelia.foramobil.StreetViewActivity;
import com.selrelia.foramobil.datamodel.Alarms;
import com.selrelia.foramobil.datamodel.KMDailyReport;
import com.selrelia.foramobil.datamodel.LoginResult;
import com.selrelia.foramobil.datamodel.Vehicle;
import com.selrelia.foramobil.parser.AlarmsParser;
import com.selrelia.foramobil.parser.KMDailyReportParser;
import com.selrelia.foramobil.parser.VehicleListParser;
import com.selrelia.foramobil.tools.PreferenceUtils;
import com.selrelia.foramobil.tools.Utilities;
import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.maps.android.ui.IconGenerator;

import java.io.BufferedInputStream;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.StringTokenizer;
import java.util.Timer;
import java.util.TimerTask;

import pub.devrel.easypermissions.AfterPermissionGranted;
import pub.devrel.easypermissions.AppSettingsDialog;
import pub.devrel.easypermissions.EasyPermissions;

/**
 * Fragment that is also its own LocationListener, storing the latest fix, and its own
 * EasyPermissions callback target for the location permission flow.
 */
public class HomeFragment extends Fragment implements LocationListener,EasyPermissions.PermissionCallbacks, EasyPermissions.RationaleCallbacks{


    private static final String TAG = "HomeFragment" ;

    /**
     * Stays null until onMapReady assigns it, so every drawing path must tolerate a missing map,
     * as getMarker does by returning early.
     */
    private GoogleMap mMap;
    private Switch switchMapType;
    private ImageButton buttonMyLocation;
    private ImageButton buttonAutoRefresh;
    private Button buttonSummary;
    private Button buttonTotalVehicle;
    private Button buttonTotalKM;
    private Button buttonAlarms;


    /**
     * Latest fix from onLocationChanged; the my-location button ignores taps while it is null.
     */
    private Location mLocation;
    private ImageButton imageButtonClearText;

    /**
     * Created lazily by whichever request method runs first, then shared by all four request
     * methods.
     */
    RequestQueue queue;
    /**
     * Both lists come from parsing the same response twice, so they are separate objects; search
     * filters vehicListSearch while redraws after load use vehicList.
     */
    List<Vehicle> vehicList;
    List<Vehicle> vehicListSearch;
    /**
     * At most one street-view marker exists; it is replaced on each marker click and removed on a
     * map click.
     */
    Marker markerStreetView;
    MarkerOptions markerStreetViewOptions;
    /**
     * Starts at (0,0), which the info-window click handler reads as "no marker chosen yet".
     */
    private LatLng latLngStreetView = new LatLng(0, 0);

    private Marker marker;
    //Global Location Values
    protected LocationManager locationManager;
    protected LocationListener locationListener;
    protected Context context;
    private Context mContext;
    protected String provider;
    private Location lastKnownLocation;
    private static final int MAP_PERMISSION_REQUEST_CODE = 100;

    private static final String[] LOCATION =
            {Manifest.permission.ACCESS_FINE_LOCATION,
                    Manifest.permission.ACCESS_COARSE_LOCATION};
    View view;
    private EditText editTextSearch;
    /**
     * A cancelled Timer cannot accept new tasks, which is why refreshVehicles replaces this object
     * every time it restarts the refresh.
     */
    Timer timer = new Timer();
    /**
     * Rebuilt on every getMarker call, holding per-prefix vehicle counts keyed "B", "GR", "G", "R"
     * and "Y".
     */
    private HashMap<String,Integer> vehicleTypeList;
    private boolean firstRender = true;
    /**
     * Used as both the first delay and the period, in milliseconds, for scheduleAtFixedRate; it
     * stays 0 until onAttach reads it, and Timer rejects a period that is not positive.
     */
    private int refreshTime = 0;
    /**
     * Reset to 0 at the start of getDailyKMReports and summed inside its response listener.
     */
    float totalKM=0;

    /**
     * Reads the refresh interval here so it is set before onResume schedules the first timer task.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.mContext = context;
        refreshTime = Utilities.refreshTimeInterval(mContext);
    }


    /**
     * Starts a fresh periodic refresh on each resume, pairing with the cancel in onPause.
     */
    @Override
    public void onResume() {
        super.onResume();
        if(timer!=null){
            refreshVehicles();

        }
    }

    /**
     * Stops periodic network refreshes while the fragment is not in the foreground.
     */
    @Override
    public void onPause() {
        super.onPause();
        if(timer!=null){
            timer.cancel();
        }
    }

    /**
     * Also removes location updates, because the fragment itself was registered as the listener
     * and would otherwise keep receiving fixes after detaching.
     */
    @Override
    public void onDetach() {
        super.onDetach();
        if(timer!=null){
            timer.cancel();
        }
        if (locationManager != null) {
            locationManager.removeUpdates(this);
        }
    }

    public HomeFragment() {

    }
    /**
     * setUI runs before this returns and assigns switchMapType and imageButtonClearText, which the
     * onMapReady callback below reads when it runs later.
     */
    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_home, container, false);

        // Built once and reused; only its position is changed on each marker click before the
        // marker is added again.
        markerStreetViewOptions = new MarkerOptions()
                .icon(BitmapDescriptorFactory.fromResource(R.drawable.street_view))
                .title("Sokak görünümü için tıkla");

        ((SupportMapFragment) getChildFragmentManager().findFragmentById(R.id.map_view)).getMapAsync(new OnMapReadyCallback() {
            @Override
            public void onMapReady(GoogleMap googleMap) {
                // The only place mMap is assigned, so map listeners, saved map type and location
                // registration all wait for this callback.
                if (googleMap != null) {

                    mMap=googleMap;
                    mMap.setMaxZoomPreference(20.0f);
                    // My Map Settings
                    mMap.getUiSettings().setZoomControlsEnabled(false);
                    mMap.getUiSettings().setMyLocationButtonEnabled(true);
                    mMap.getUiSettings().setCompassEnabled(true);
                    mMap.getUiSettings().setRotateGesturesEnabled(true);
                    mMap.getUiSettings().setZoomGesturesEnabled(true);
                    mMap.setTrafficEnabled(true);

                    mMap.setInfoWindowAdapter(new GoogleMap.InfoWindowAdapter() {

                        // Use default InfoWindow frame
                        @Override
                        public View getInfoWindow(Marker marker) {
                            // Returning null keeps the default window frame, so the map calls
                            // getInfoContents for the body.
                            return null;
                        }

                        // Defines the contents of the InfoWindow
                        @Override
                        public View getInfoContents(Marker marker) {

                            // Stacks the marker title above its snippet; the snippet is the
                            // multi-line status text built in getMarker.
                            LinearLayout content = new LinearLayout(mContext);
                            content.setOrientation(LinearLayout.VERTICAL);
                            //Title....
                            TextView title = new TextView(mContext);
                            title.setTextColor(Color.BLACK);
                            title.setGravity(Gravity.CENTER);
                            title.setTypeface(null, Typeface.BOLD);
                            title.setText(marker.getTitle());


                            //Describe the window
                            TextView describe = new TextView(mContext);
                            // Limits the snippet to 500 pixels wide so long addresses wrap instead
                            // of widening the window.
                            describe.setMaxWidth(500);
                            describe.setTextColor(Color.GRAY);
                            describe.setText(marker.getSnippet());

                            content.addView(title);
                            content.addView(describe);

                            return content;
                        }
                    });

                    mMap.setOnInfoWindowClickListener(new GoogleMap.OnInfoWindowClickListener() {
                        @Override
                        public void onInfoWindowClick(Marker marker) {

                            // Latitude 0 means no marker has been clicked yet; a marker lying
                            // exactly on the equator is ignored the same way.
                            if(latLngStreetView.latitude==0){
                                return;
                            }


                            // StreetViewActivity receives the chosen position as a two-element
                            // double array under the "latlngArr" extra, latitude first.
                            double latlngArr[]=new double[2];
                            latlngArr[0]=latLngStreetView.latitude;
                            latlngArr[1]=latLngStreetView.longitude;

                            Intent intent = new Intent();

                            intent.setClass(mContext,StreetViewActivity.class);
                            intent.putExtra("latlngArr",latlngArr);

                            startActivity(intent);
                        }
                    });
                    // Moves the street-view marker onto the clicked marker's position; returning
                    // false keeps the map's default behaviour of centring on the marker and
                    // opening its info window.
                    mMap.setOnMarkerClickListener(new GoogleMap.OnMarkerClickListener() {
                        @Override
                        public boolean onMarkerClick(Marker marker) {
                            if(markerStreetView!=null)
                            markerStreetView.remove();
                            latLngStreetView=marker.getPosition();
                            markerStreetView=mMap.addMarker(markerStreetViewOptions.position(latLngStreetView));
                            return false;
                        }
                    });
                    // Tapping empty map removes the street-view marker, but latLngStreetView keeps
                    // the last position, so a later info-window click still opens that spot.
                    mMap.setOnMapClickListener(new GoogleMap.OnMapClickListener() {
                        @Override
                        public void onMapClick(LatLng latLng) {
                            if(markerStreetView!=null)
                            markerStreetView.remove();
                        }
                    });

                    // Restores the saved map type; setting the switch to match fires its listener
                    // when the state changes, which re-saves the same type and updates the switch
                    // label.
                    mMap.setMapType(PreferenceUtils.getPreferencesValueInteger(mContext,"MAP_TYPE"));
                    if (PreferenceUtils.getPreferencesValueInteger(mContext,"MAP_TYPE")==GoogleMap.MAP_TYPE_HYBRID)
                        switchMapType.setChecked(true);
                    else
                        switchMapType.setChecked(false);


                    // Finds the same EditText setUI already bound; the watcher is attached only
                    // once the map exists, because it draws markers.
                    editTextSearch=(EditText)view.findViewById(R.id.editTextSearch);
                    TextWatcher textWatcher=new TextWatcher() {
                        @Override
                        public void beforeTextChanged(final CharSequence charSequence, final int i, final int i1, final int i2) {

                        }

                        @Override
                        public void onTextChanged(final CharSequence charSequence, final int i, final int i1, final int i2) {

                        }

                        @Override
                        public void afterTextChanged(final Editable editable) {
                            // Empty text hides the clear button and keyboard, a single character
                            // does nothing, and two or more characters filter the markers.
                            String text = editTextSearch.getText().toString();
                            if (text.length() == 0) {
                                imageButtonClearText.setVisibility(View.GONE);
                                InputMethodManager imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
                                if (imm != null) {
                                    imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
                                }

                            } else if (text.length() > 1) {
                                // Stops auto refresh so the next tick does not redraw all vehicles
                                // over the filtered result; the clear button, the auto-refresh
                                // button or the next onResume starts it again.
                                timer.cancel();
                                imageButtonClearText.setVisibility(View.VISIBLE);
                                List<Vehicle> searchResults = new ArrayList<Vehicle>();
                                // The vehicle list may not have been loaded yet
                                for (int i = 0; vehicListSearch != null && i < vehicListSearch.size(); i++) {
                                    // Case-insensitive substring match on the plate, so typing
                                    // "ab" keeps a vehicle whose plate contains "AB".
                                    if (vehicListSearch.get(i).getPlate().toLowerCase().contains(text.toLowerCase()))

                                        searchResults.add(vehicListSearch.get(i));
                                }

                                // Passing false makes getMarker fit the camera to the matches, or
                                // show a no-record toast when nothing matched.
                                getMarker(searchResults,false);


                            }
                        }
                    };
                    editTextSearch.addTextChangedListener(textWatcher);
                    // Redraws a vehicle list that arrived before the map was ready, since
                    // getMarker returned early at that time.
                    if (vehicList != null && vehicList.size() > 0) {
                        getMarker(vehicList,false);
                    }

                    // Called only here, after mMap is set, because registration turns on the map's
                    // my-location layer.
                    registerLocationUpdates();

                }
            }
        });
        setUI(view);
        return view;
    }

    @Override
    public void onLocationChanged(Location location) {
        // Only stores the fix; the camera moves only when the my-location button is tapped.
        mLocation=location;
    }

    @Override
    public void onStatusChanged(String s, int i, Bundle bundle) {
        Log.i(TAG, "Provider " + s + " has now status: " + i);
    }

    @Override
    public void onProviderEnabled(String s) {
        Log.i(TAG, "Provider " + s + " is enabled");
    }

    @Override
    public void onProviderDisabled(String s) {
        Log.i(TAG, "Provider " + s + " is disabled");
    }
    /**
     * True only when both fine and coarse location permissions are held.
     */
    private boolean hasLocationPermissions() {
        return EasyPermissions.hasPermissions(mContext, LOCATION);
    }

    /**
     * When permissions are missing this asks for them; after both are granted EasyPermissions
     * calls this method again through the annotation, and this time the registration branch runs.
     */
    @AfterPermissionGranted(MAP_PERMISSION_REQUEST_CODE)
    @SuppressLint("MissingPermission")
    void registerLocationUpdates() {

        if (hasLocationPermissions()) {

            // Asks for a fine-accuracy, low-power provider; getBestProvider with true considers
            // only enabled providers and returns null when none fits, which shows the warning
            // dialog and skips registration.
            Criteria crit = new Criteria();
            crit.setAccuracy(Criteria.ACCURACY_FINE);
            crit.setPowerRequirement(Criteria.POWER_LOW);
            crit.setAltitudeRequired(false);
            crit.setBearingRequired(false);
            locationManager = (LocationManager) getActivity().getSystemService(Context.LOCATION_SERVICE);
            provider = locationManager.getBestProvider(crit, true);
            if (provider==null){
                showWarning(null,"Provider is null");
                return;

            }
            Log.v(TAG, "Provider: "+provider);

            /*
               requestLocationUpdates
              (java.lang.String provider,//PASSIVE_PROVIDER, NETWORK_PROVIDER, GPS_PROVIDER, etc
                          long minTime,//the minimum time interval for notifications, in milliseconds. This field is only used as a hint to conserve power, and actual time between location updates may be greater or lesser than this value.
                          float minDistance,//the minimum distance interval for notifications, in meters
              LocationListener listener)//a LocationListener whose onLocationChanged(Location) method will be called for each location update

              */
            locationListener=this;
            // A 1 ms minimum time and a 1 m minimum distance ask for updates about as often as the
            // provider delivers them.
            locationManager.requestLocationUpdates(provider, 1, 1, locationListener);
            // The last known fix is kept in its own field; mLocation stays null until the first
            // onLocationChanged, so the my-location button has no effect until then.
            lastKnownLocation = locationManager.getLastKnownLocation(provider);
            // Shows the device location dot but hides the map's own location button, overriding
            // the earlier setting so the custom buttonMyLocation is used instead.
            mMap.setMyLocationEnabled(true);
            mMap.getUiSettings().setMyLocationButtonEnabled(false);

        } else {
            // Ask for the location permissions
            EasyPermissions.requestPermissions(
                    this,
                    "Konum Servisleri",
                    MAP_PERMISSION_REQUEST_CODE,
                    LOCATION);
        }
    }

    /**
     * Hands the result to EasyPermissions so it can call the granted and denied callbacks and the
     * annotated registerLocationUpdates.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    @Override
    public void onPermissionsGranted(int requestCode, @NonNull List<String> perms) {
        Log.d(TAG, "onPermissionsGranted:" + requestCode + ":" + perms.size());
    }

    /**
     * A permanent denial opens the app settings dialog, whose result comes back to
     * onActivityResult with DEFAULT_SETTINGS_REQ_CODE.
     */
    @Override
    public void onPermissionsDenied(int requestCode, @NonNull List<String> perms) {
        Log.d(TAG, "onPermissionsDenied:" + requestCode + ":" + perms.size());

        // Check whether the user denied any permissions and checked "NEVER ASK AGAIN."
        // This will display a dialog directing them to enable the permission in app settings.
        if (EasyPermissions.somePermissionPermanentlyDenied(this, perms)) {
            new AppSettingsDialog.Builder(this).build().show();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Checks again because the user may come back from settings without granting anything.
        if (requestCode == AppSettingsDialog.DEFAULT_SETTINGS_REQ_CODE) {
            // User returned from the app settings screen
            if(hasLocationPermissions())
            {
                registerLocationUpdates();


            }
        }
    }

    @Override
    public void onRationaleAccepted(int requestCode) {
        Log.d(TAG, "onRationaleAccepted:" + requestCode);
    }

    @Override
    public void onRationaleDenied(int requestCode) {
        Log.d(TAG, "onRationaleDenied:" + requestCode);
    }

    /**
     * Binds the overlay controls, then starts the first vehicle, daily-kilometre and alarm
     * requests without waiting for the map.
     */
    private void setUI(View view) {
        switchMapType=(Switch)view.findViewById(R.id.switchMapType);

        switchMapType.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, final boolean isChecked) {
                // Switch on means hybrid and off means normal; the chosen type is saved under
                // "MAP_TYPE", which onMapReady reads on the next start.
                int mapType=GoogleMap.MAP_TYPE_NORMAL;
                if (mMap!=null) {
                    if (!isChecked) {
                        mapType = GoogleMap.MAP_TYPE_NORMAL;
                        switchMapType.setText(switchMapType.getTextOff());

                    }
                    else {
                        mapType = GoogleMap.MAP_TYPE_HYBRID;
                        switchMapType.setText(switchMapType.getTextOn());


                    }
                    mMap.setMapType(mapType);

                }
                PreferenceUtils.writePreferenceValue(mContext,"MAP_TYPE",mapType);

            }
        });

        // The summary panel is shown and hidden with slide animations, and its INVISIBLE state is
        // what the summary button checks before opening it.
        final LinearLayout frameLayoutTableWrapper=(LinearLayout) view.findViewById(R.id.frameLayoutTableWrapper);
        Button btn_close = (Button) view.findViewById(R.id.buttonClose);
        btn_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                hideKeyboardFrom(mContext, view);
                // Hides the keyboard first, then slides the panel down, hides it, and brings back
                // the summary button only when the animation ends.
                Animation animBottomDown = AnimationUtils.loadAnimation(getContext(), R.anim.bottom_down);

                animBottomDown.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {

                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        frameLayoutTableWrapper.setVisibility(View.INVISIBLE);
                        buttonSummary.setVisibility(View.VISIBLE);

                    }
                });
                frameLayoutTableWrapper.startAnimation(animBottomDown);
            }
        });


         buttonSummary = (Button) view.findViewById(R.id.buttonSummary);
        buttonSummary.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {


                // Opens only from the hidden state; the summary button hides itself as the
                // animation starts, so it cannot be tapped again mid-slide.
                if (frameLayoutTableWrapper.getVisibility() == View.INVISIBLE) {
                    Animation animBottomUp = AnimationUtils.loadAnimation(getContext(), R.anim.bottom_up);
                    animBottomUp.setAnimationListener(new Animation.AnimationListener() {
                        @Override
                        public void onAnimationStart(Animation animation) {

                            buttonSummary.setVisibility(View.INVISIBLE);
                        }

                        @Override
                        public void onAnimationRepeat(Animation animation) {

                        }

                        @Override
                        public void onAnimationEnd(Animation animation) {
                            // The panel is marked VISIBLE only after the slide-up finishes.
                            frameLayoutTableWrapper.setVisibility(View.VISIBLE);

                        }
                    });
                    frameLayoutTableWrapper.startAnimation(animBottomUp);

                }
            }
        });

        buttonMyLocation = (ImageButton) view.findViewById(R.id.buttonMyLocation);
        buttonMyLocation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                // Ignores taps until a fix has arrived, because animateCurrentLocation reads
                // mLocation directly.
                if (mLocation == null){
                    return;
                }else{
                    animateCurrentLocation();
                }
            }
        });

        buttonAutoRefresh = (ImageButton) view.findViewById(R.id.buttonAutoRefresh);
        buttonAutoRefresh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Restarts the periodic refresh, for example after a search stopped it, and hides
                // the button until something shows it again.
                refreshVehicles();
                view.setVisibility(View.GONE);

            }
        });

        // These three buttons only display text filled by the vehicle, kilometre and alarm
        // responses, so clicks are disabled.
        buttonTotalVehicle = (Button) view.findViewById(R.id.buttonTotalVehicle);
        buttonTotalVehicle.setClickable(false);
        buttonTotalKM=(Button)view.findViewById(R.id.buttonTotalKM);
        buttonTotalKM.setClickable(false);
        buttonAlarms=(Button) view.findViewById(R.id.buttonAlarms);
        buttonAlarms.setClickable(false);

        editTextSearch=(EditText)view.findViewById(R.id.editTextSearch);
        imageButtonClearText = (ImageButton) view.findViewById(R.id.imageButtonClearText);
        imageButtonClearText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Clearing the text triggers the watcher's empty-text branch; refreshVehicles then
                // restarts the timer, and its first tick redraws all vehicles.
                editTextSearch.setText("");
                view.setVisibility(View.GONE);
                InputMethodManager imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
                if (imm != null) {
                    imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
                }
                refreshVehicles();
            }
        });


        // The three requests run in parallel; if the vehicle response arrives before the map,
        // getMarker skips drawing and onMapReady draws the stored list later.
        getVehicleListMap();
        getDailyKMReports();
        getAlarmReports();



    }

    /**
     * Initial vehicle load: shows a progress dialog, fetches the list, draws it with isTimerRun
     * false so the camera fits every marker, and dismisses the dialog on success or error.
     */
    public  void getVehicleListMap()
    {
        final ProgressDialog progress = new ProgressDialog(mContext);
        progress.setTitle(getResources().getString(R.string.waitPlease));
        progress.setMessage(getResources().getString(R.string.carListChecking));
        progress.show();
        LoginResult loginResult = ForaApplication.GlobalContainer.getLoginResult();
        if (queue == null) {

            queue = Volley.newRequestQueue(mContext);
        }
        // POST to the firm's vehicle endpoint with FirmId, an empty FirmName and UserId in the
        // query string and no body.
        String url = "http://" + loginResult.getDomainName() + "/MobilJson/GetVehicleInfoData.aspx?FirmId=" + loginResult.getFirmId()+"&FirmName=&UserId="+loginResult.getUserId();
        // Request a string response from the provided URL.

        StringRequest stringRequest = new StringRequest(Request.Method.POST, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Log.d("", "Response is: " + response);
                        // The literal text "[ ]" is treated as an empty list, which leaves the map
                        // and the stored lists as they were.
                        if (response!=null && !response.equals("[ ]")){
                            VehicleListParser vlp = new VehicleListParser();
                            // Parsing twice gives the search its own list object, separate from
                            // the one used for redraws.
                            vehicList = vlp.parseVehicleList(response);
                            vehicListSearch = vlp.parseVehicleList(response);
                            if (vehicList != null && vehicList.size() > 0) {
                                getMarker(vehicList,false);
                            }
                        }
                        progress.dismiss();
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.d("", "That didn't work!");
                progress.dismiss();
            }
        });

        // Add the request to the RequestQueue.

        queue.add(stringRequest);

    }


    /**
     * Timer variant of getVehicleListMap: no progress dialog, and isTimerRun true keeps the camera
     * where the user left it; each tick also refreshes alarms and daily kilometres.
     */
    public  void getVehicleListMapTimer()
    {

        LoginResult loginResult = ForaApplication.GlobalContainer.getLoginResult();
        if (queue == null) {
            queue = Volley.newRequestQueue(mContext);
        }

        String url = "http://" + loginResult.getDomainName() + "/MobilJson/GetVehicleInfoData.aspx?FirmId=" + loginResult.getFirmId()+"&FirmName=&UserId="+loginResult.getUserId();

        // Request a string response from the provided URL.

        StringRequest stringRequest = new StringRequest(Request.Method.POST, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Log.d("", "Response is: " + response);
                        if (response!=null && !response.equals("[ ]")){
                            VehicleListParser vlp = new VehicleListParser();
                            vehicList = vlp.parseVehicleList(response);
                            vehicListSearch = vlp.parseVehicleList(response);
                            if (vehicList != null && vehicList.size() > 0) {
                                getMarker(vehicList,true);
                            }
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.d("", "That didn't work!");
            }
        });

        // Add the request to the RequestQueue.

        queue.add(stringRequest);

        getAlarmReports();
        getDailyKMReports();
    }

    /**
     * Clears the map and rebuilds every marker: per vehicle it loads the status bitmap from assets
     * at getImgUrl, picks the kilometre text, styles a text label by the path's prefix and adds a
     * label marker plus a bitmap marker at the same spot. An exception for one vehicle is logged
     * and only that vehicle is skipped, while the others are still drawn.
     */
    private void  getMarker(List<Vehicle> vehicles, boolean isTimerRun){

        if (mMap == null) {
            return;
        }
        vehicleTypeList=new HashMap<>();
        // clear also removes the street-view marker, so a redraw hides it.
        mMap.clear();
        AssetManager assetManager = mContext.getAssets();
        String basePath;
        InputStream basePathIs = null;
        Marker markerVehicle;
        Marker markerStatus;
        Bitmap stramBitmap;
        MarkerOptions markerOptions;

        IconGenerator iconFactory;
        Bitmap iconBit;
        ArrayList<Marker> list = new ArrayList<Marker>();
        String totalKmValue="";
        // Per-prefix counters shown in the vehicle summary; paths starting with "H" or any other
        // letter get a style but are not counted.
        int b=0,g=0,gr=0,r=0,y=0;
        for (Vehicle vh:vehicles){
            try {
                basePath=vh.getImgUrl();
                basePathIs = assetManager.open(basePath);
                stramBitmap = BitmapFactory.decodeStream(new BufferedInputStream(basePathIs));
                // Without CAN data the total is cut at the first '.', so "12345.67" shows as
                // "12345"; an empty total leaves no token, and the exception that follows skips
                // the vehicle.
                if(!vh.isCanStatus()) {
                    totalKmValue=vh.getTotalKM();
                   StringTokenizer st=new StringTokenizer(totalKmValue,".");
                    totalKmValue = st.nextToken();
                }
                else{

                    totalKmValue = vh.getCanTotalKM();


                }


                markerOptions = new MarkerOptions();
                iconFactory = new IconGenerator(mContext);


                // "GR" must be tested before "G" because every "GR..." path also starts with "G";
                // a path beginning "GR" counts only in gr.
                if (basePath.startsWith("B")) {
                    b++;
                    vehicleTypeList.put("B",b);
                    iconFactory.setStyle(IconGenerator.STYLE_DEFAULT);
                }
                else if (basePath.startsWith("GR")) {
                    gr++;
                    vehicleTypeList.put("GR",gr);
                    iconFactory.setStyle(IconGenerator.STYLE_WHITE);
                }
                else if (basePath.startsWith("G")) {
                    g++;
                    vehicleTypeList.put("G",g);
                    iconFactory.setStyle(IconGenerator.STYLE_GREEN);
                }
                else if (basePath.startsWith("H")) {

                    iconFactory.setStyle(IconGenerator.STYLE_PURPLE);
                }
                else if (basePath.startsWith("R")) {
                    r++;
                    vehicleTypeList.put("R",r);
                    iconFactory.setStyle(IconGenerator.STYLE_RED);
                }
                else if (basePath.startsWith("Y")){
                    y++;
                    vehicleTypeList.put("Y", y);
                    iconFactory.setStyle(IconGenerator.STYLE_BLUE);
                }
                else{
                    iconFactory.setStyle(IconGenerator.STYLE_WHITE);
                }



                // Rebuilt on every pass, so after the last vehicle the button shows the final
                // counts, with 0 for prefixes that never appeared.
                StringBuilder buttonText=new StringBuilder();

                buttonText.append(mContext.getResources().getString(R.string.vehicle_no_conn)+" ("+b+") \n");
                buttonText.append(mContext.getResources().getString(R.string.vehicle_park)+" ("+gr+") \n");
                buttonText.append(mContext.getResources().getString(R.string.vehicle_active)+" ("+g+") \n");
                buttonText.append(mContext.getResources().getString(R.string.vehicle_speed_limit)+" ("+r+") \n");
                buttonText.append(mContext.getResources().getString(R.string.vehicle_rolanti)+" ("+y+") \n");
                buttonTotalVehicle.setText(buttonText.toString());

                // Label and title use the plate, or the driver name when the plate is empty.
                iconBit = iconFactory.makeIcon(!vh.getPlate().isEmpty()?vh.getPlate():vh.getDriverName());
                markerOptions.icon(BitmapDescriptorFactory.fromBitmap(iconBit));
                markerOptions.anchor(iconFactory.getAnchorU(), iconFactory.getAnchorV());
                markerOptions.title(!vh.getPlate().isEmpty()?vh.getPlate():vh.getDriverName());
                // Info-window body with one field per line; a null temperature and a false idle
                // flag both show the R.string.yok text.
                String formattedString =
                        getResources().getString(R.string.lastGPSTime)+" : "+vh.getGpsTime()+"\n"+
                                getResources().getString(R.string.speed)+" : "+vh.Speed+"\n" +
                                getResources().getString(R.string.temperature)+": "+(vh.getTemperature()==null?getResources().getString(R.string.yok):vh.getTemperature())+"\n" +
                                getResources().getString(R.string.rolanti)+": "+(vh.getRolanti()?getResources().getString(R.string.var):getResources().getString(R.string.yok))+"\n" +
                                getResources().getString(R.string.drivername)+ ": "+ vh.getDriverName() +"\n" +
                                getResources().getString(R.string.total_km) + ": "+ totalKmValue +"\n" +
                                getResources().getString(R.string.kontak) +": "+ (vh.getIgnition()?getResources().getString(R.string.open):getResources().getString(R.string.closed)) +"\n" +
                                getResources().getString(R.string.address)+ ": "+ vh.getAddress();

                markerOptions.snippet(
                        formattedString
                );
                LatLng position = new LatLng(vh.Latitude, vh.Longitude);
                markerOptions.position(position);
                markerVehicle = mMap.addMarker(markerOptions);

                //Add both markers to the list for centering onto the map
                list.add(markerVehicle);

                // Second marker with the asset status bitmap at the same position; both markers go
                // into the bounds list, and the duplicate positions leave the bounds unchanged.
                markerStatus=mMap.addMarker(new MarkerOptions()
                        .position(position)
                        .icon(BitmapDescriptorFactory.fromBitmap(stramBitmap)));
                list.add(markerStatus);


            } catch (Exception e) {
                e.printStackTrace();
            }
            finally {
                try {
                    // Closes the asset stream for each vehicle whether or not drawing succeeded.
                    basePathIs.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

        }

        // Only loads the user started move the camera, so timer ticks do not pull the view away
        // from where the user panned.
        if (!isTimerRun) {


            LatLngBounds.Builder builder = new LatLngBounds.Builder();
            if (list.size() > 0) {
                for (Marker mark : list) {
                    builder.include(mark.getPosition());
                }
                LatLngBounds bounds = builder.build();

                // Keeps markers 100 pixels away from the map edges when fitting the bounds.
                int padding = 100; // offset from edges of the map in pixels
                CameraUpdate cu = CameraUpdateFactory.newLatLngBounds(bounds, padding);
                mMap.animateCamera(cu);

            } else {
                // Reached when no marker was added, for example a search with no matching plate.
                Utilities.toast(mContext.getResources().getString(R.string.no_record_found), mContext);

            }
        }

    }

    /**
     * Fetches the firm's alarms and writes them into buttonAlarms; without a login result or
     * domain it returns before sending anything.
     */
    private void getAlarmReports(){
        LoginResult loginResult = ForaApplication.GlobalContainer.getLoginResult();
        if (loginResult==null || loginResult.getDomainName()==null)
            return;
        try {
            String url = "http://" + loginResult.getDomainName() + "/MobilJson/GetAlarm.aspx?FirmId=" + loginResult.getFirmId();

            if (queue == null) {
                queue = Volley.newRequestQueue(mContext);
            }

            // prepare the Request
            StringRequest getRequest = new StringRequest(Request.Method.POST, url,
                    new Response.Listener<String>()
                    {
                        @Override
                        public void onResponse(String response) {
                            // response
                            AlarmsParser aparser = new AlarmsParser();
                            List<Alarms> alarmList=aparser.parseAlarms(response);
                            // Reverses the parsed order, so the server's last alarm is listed
                            // first.
                            Collections.reverse(alarmList);

                            if (alarmList.size() > 0) {

                                StringBuilder alarms = new StringBuilder();
                                for (Alarms alarm : alarmList)
                                {
                                    // An alarm with a type and a plate becomes "(plate) limit
                                    // value" on its own line; one with a type but an empty plate
                                    // is skipped; one with no type adds only its plate text, with
                                    // no newline.
                                    if (alarm.getAlarmsType()!=null) {
                                        if (!alarm.getAlarmsPlate().isEmpty()) {
                                            alarms.append("(");
                                            alarms.append(alarm.getAlarmsPlate());
                                            alarms.append(") ");
                                            alarms.append(alarm.getAlarmsLimit());
                                            alarms.append(" ");
                                            alarms.append(alarm.getAlarmsValue());
                                            alarms.append("\n");
                                        }
                                    }
                                    else{
                                        alarms.append(alarm.getAlarmsPlate());

                                    }
                                }

                                // When the list is empty the button keeps its previous text.
                                buttonAlarms.setText(alarms.toString());

                            }



                        }
                    },
                    new Response.ErrorListener()
                    {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            // Network failures show a generic error toast and leave the button
                            // unchanged.
                            Utilities.toast(mContext.getString(R.string.errorOccured), mContext);
                        }
                    }
            );
// add it to the RequestQueue
            queue.add(getRequest);
        }

        catch (Exception e){
            e.printStackTrace();
        }
    }


    /**
     * Sums kilometres over the last day and shows the total on buttonTotalKM.
     */
    private void getDailyKMReports() {
        // Reset before the request is sent; the response listener then adds every report's value
        // to this field.
        totalKM=0;
        LoginResult loginResult = ForaApplication.GlobalContainer.getLoginResult();
        if (loginResult==null || loginResult.getDomainName()==null)
            return;
        try {
            // The window runs from one calendar day back to now, both formatted as dd-MM-yyyy
            // HH:mm and URL-encoded, so the space becomes "+" and the colon "%3A".
            SimpleDateFormat sdf=new SimpleDateFormat("dd-MM-yyyy HH:mm");
            Date todayDate = Calendar.getInstance().getTime();
            Calendar cal = Calendar.getInstance();
            cal.setTime(todayDate);
            cal.add(Calendar.DAY_OF_MONTH,-1);
            Date yesterdayDate = cal.getTime();


            String lastDate=sdf.format(yesterdayDate);
            String toDay=sdf.format(todayDate);
            String params = new StringBuilder("FirstDate=").append(URLEncoder.encode(lastDate, "utf-8")).append("&LastDate=").append(URLEncoder.encode(toDay, "utf-8")).toString();

            String url = "http://" + loginResult.getDomainName() + "/MobilJson/Report/KMReport.aspx?FirmId=" + loginResult.getFirmId() + "&" + params;

            if (queue == null) {
                queue = Volley.newRequestQueue(mContext);
            }

            // prepare the Request
            StringRequest getRequest = new StringRequest(Request.Method.POST, url,
                    new Response.Listener<String>()
                    {
                        @Override
                        public void onResponse(String response) {
                            // response
                            Log.d("", "Response is: " + response);
                            KMDailyReportParser kmDailyReportParser = new KMDailyReportParser();
                            List<KMDailyReport> kmDailyReports = kmDailyReportParser.parseKMDailyReport(response);
                            if (kmDailyReports != null && kmDailyReports.size() > 0) {

                                for (KMDailyReport kmDailyReport : kmDailyReports)
                                {
                                    // Each report's total is parsed as a float and added to the
                                    // field reset at the top of this method.
                                    totalKM+=Float.parseFloat(kmDailyReport.getToplamKM());
                                }
                                // At most three decimals and no forced integer digit: 1234.5678
                                // shows as "1234.568" and 0.5 as ".5".
                                DecimalFormat df=new DecimalFormat(".###");

                                String kmStr=mContext.getResources().getString(R.string.total_km)+"\n"+df.format(totalKM);
                                buttonTotalKM.setText(kmStr);
                            }



                        }
                    },
                    new Response.ErrorListener()
                    {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            Utilities.toast(mContext.getString(R.string.errorOccured), mContext);
                        }
                    }
            );
// add it to the RequestQueue
            queue.add(getRequest);
        } catch (UnsupportedEncodingException exception) {

            exception.printStackTrace();

        }
    }


    /**
     * Cancels the current timer and creates a new one, because a cancelled Timer rejects new
     * tasks; the first tick comes after one full refreshTime.
     */
    private void  refreshVehicles(){
        timer.cancel();
        timer = new Timer();

        timer.scheduleAtFixedRate(
                new TimerTask()
                {
                    public void run()
                    {
                        // Timer tasks run on the timer's background thread; a tick that arrives
                        // after detaching has no activity and is skipped, and the others hop to
                        // the UI thread because the refresh touches views and the map.
                        if(getActivity()==null)
                            return;
                        getActivity().runOnUiThread(new Runnable() {
                            public void run() {
                                getVehicleListMapTimer();
                            }
                        });
                    }
                },
                refreshTime,refreshTime);
    }

    /**
     * Zooms to street level (18) on the last fix; the only shown caller checks that mLocation is
     * not null first.
     */
    private void animateCurrentLocation(){
        // Center on the current location
        LatLng latLng= new LatLng(mLocation.getLatitude(), mLocation.getLongitude());
        CameraUpdate center = CameraUpdateFactory.newLatLngZoom(latLng, 18);
        mMap.animateCamera(center);
    }
    /**
     * Non-cancellable dialog with a single OK button; a null title falls back to the
     * R.string.error text.
     */
    private void showWarning(@Nullable String title,String message){
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        builder.setTitle(title==null? getResources().getString(R.string.error):title);
        builder.setMessage(message);
        builder.setCancelable(false)
                .setPositiveButton(getResources().getString(R.string.okay),
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                dialog.dismiss();
                            }
                        });
        AlertDialog alert = builder.create();
        alert.show();
    }
    /**
     * Static helper used by the close button to hide the keyboard for the given view's window.
     */
    public static void hideKeyboardFrom(Context context, View view) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }


}
