/*
 * Shows the work-orders list and records device location fixes. Each onResume posts a Volley
 * request built from the global login result, parses the reply into the global work-order list and
 * sets a new adapter over it. View creation starts location updates when both location permissions
 * are held, and otherwise asks for them through EasyPermissions, which calls
 * registerLocationUpdates again once both are granted. Every fix goes into a static field that
 * other code reads through getmLocation. onDestroyView removes the updates, so they only run while
 * the view exists.
 */
package com.selrelia.foramobil.fragments;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.selrelia.foramobil.ForaApplication;
import com.selrelia.foramobil.R;
import com.selrelia.foramobil.adapters.PagerAdapter;
import com.selrelia.foramobil.datamodel.LoginResult;
import com.selrelia.foramobil.parser.WorkOrderParser;

import java.util.List;

import pub.devrel.easypermissions.AfterPermissionGranted;
import pub.devrel.easypermissions.AppSettingsDialog;
import pub.devrel.easypermissions.EasyPermissions;

/**
 * The work-orders tab: lists the user's work orders and keeps the latest location fix for them.
 */
public class TabFragment extends Fragment implements LocationListener, EasyPermissions.PermissionCallbacks {
    private static final String TAG = "TabFragment";
    private static final int LOCATION_PERMISSION_REQUEST_CODE = 101;
    private static final String[] LOCATION =
            {Manifest.permission.ACCESS_FINE_LOCATION,
                    Manifest.permission.ACCESS_COARSE_LOCATION};

    /**
     * Static, so one fix is shared by every instance and is kept after the fragment is destroyed;
     * it is null until the first fix arrives.
     */
    private static Location mLocation;
    private ListView listView;
    private LocationManager locationManager;
    private RequestQueue queue;

    /**
     * Returns null when no fix has been seen since the process started.
     */
    public static Location getmLocation() {
        return mLocation;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_tab, container, false);
        listView = (ListView) view.findViewById(R.id.listViewWorkOrders);
        // Runs on every view creation, so returning to this tab registers updates again or asks
        // for permission again.
        registerLocationUpdates();
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, so coming back from another screen reloads the list.
        getWorkOrders();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // locationManager is set only after the permissions are held, so it can be null here;
        // removeUpdates stops callbacks to this detached fragment.
        if (locationManager != null) {
            locationManager.removeUpdates(this);
        }
    }

    private void getWorkOrders() {
        LoginResult loginResult = ForaApplication.GlobalContainer.getLoginResult();
        // The queue is created once per fragment instance and reused by later resumes.
        if (queue == null) {
            queue = Volley.newRequestQueue(getContext());
        }
        String url = "http://" + loginResult.getDomainName() + "/MobilJson/Rota/GetWorkOrder.aspx?UserId=" + loginResult.getUserId();
        StringRequest stringRequest = new StringRequest(Request.Method.POST, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        // The reply can arrive after the fragment has left its activity; without
                        // this check, getContext and listView would be used without a host.
                        if (getActivity() == null) {
                            return;
                        }
                        // The parsed list is stored globally first, and the adapter then reads it
                        // back from there.
                        ForaApplication.GlobalContainer.setWorkOrderList(new WorkOrderParser().parseWorkOrder(response));
                        listView.setAdapter(new PagerAdapter(getActivity(), getContext(), ForaApplication.GlobalContainer.getWorkOrderList()));
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // A failed request is only logged, and the list keeps whatever adapter it had.
                Log.d(TAG, "That didn't work!");
            }
        });
        queue.add(stringRequest);
    }

    @AfterPermissionGranted(LOCATION_PERMISSION_REQUEST_CODE)
    @SuppressLint("MissingPermission")
    void registerLocationUpdates() {
        // True only when both entries in LOCATION are granted; a single grant still leads to the
        // request below.
        if (EasyPermissions.hasPermissions(getContext(), LOCATION)) {
            locationManager = (LocationManager) getActivity().getSystemService(Context.LOCATION_SERVICE);
            Criteria criteria = new Criteria();
            criteria.setAccuracy(Criteria.ACCURACY_FINE);
            // With enabledOnly true, the result is null when no enabled provider exists, and the
            // method then returns without any updates.
            String provider = locationManager.getBestProvider(criteria, true);
            if (provider == null) {
                return;
            }
            // A minimum interval of 1 ms and a minimum distance of 1 m let almost every fix
            // through.
            locationManager.requestLocationUpdates(provider, 1, 1, this);
            // The last known fix fills mLocation at once, and a null result leaves an older fix in
            // place.
            Location lastKnownLocation = locationManager.getLastKnownLocation(provider);
            if (lastKnownLocation != null) {
                mLocation = lastKnownLocation;
            }
        } else {
            // The result reaches onRequestPermissionsResult below, which hands it to
            // EasyPermissions.
            EasyPermissions.requestPermissions(this, "Konum Servisleri", LOCATION_PERMISSION_REQUEST_CODE, LOCATION);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // EasyPermissions then calls onPermissionsGranted or onPermissionsDenied and, once every
        // permission is granted, calls the annotated registerLocationUpdates.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    @Override
    public void onPermissionsGranted(int requestCode, @NonNull List<String> perms) {
    }

    @Override
    public void onPermissionsDenied(int requestCode, @NonNull List<String> perms) {
        // Only a permission the user refused permanently opens the app-settings dialog; a plain
        // refusal does nothing, and the next view creation asks again.
        if (EasyPermissions.somePermissionPermanentlyDenied(this, perms)) {
            new AppSettingsDialog.Builder(this).build().show();
        }
    }

    @Override
    public void onLocationChanged(Location location) {
        // Each update replaces the shared fix.
        mLocation = location;
    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {
    }

    @Override
    public void onProviderEnabled(String provider) {
    }

    @Override
    public void onProviderDisabled(String provider) {
    }
}
