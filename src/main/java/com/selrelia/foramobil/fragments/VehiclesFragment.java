/*
 * Lists the signed-in user's vehicles from a server and opens a detail dialog for a tapped
 * vehicle, where the engine block can be switched remotely. onCreateView and swipe-to-refresh both
 * call getVehicleListMap. That method builds a POST URL from the global login result and sends it
 * through a lazily created Volley queue. It parses the reply with VehicleListParser and hands the
 * list to displayVehicleListView. Tapping a row runs displayVehicleInfo, which records
 * currentVehicleId and wires the on/off buttons to setEngineBlock. setEngineBlock reads the shared
 * queue, currentVehicleId, dialogView and button fields, so it only works after a dialog has been
 * built.
 */
package com.selrelia.foramobil.fragments;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.design.widget.BottomNavigationView;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.selrelia.foramobil.ForaApplication;
import com.selrelia.foramobil.R;
import com.selrelia.foramobil.adapters.VehicleListAdapter;
import com.selrelia.foramobil.datamodel.LoginResult;
import com.selrelia.foramobil.datamodel.States;
import com.selrelia.foramobil.datamodel.Vehicle;
import com.selrelia.foramobil.parser.VehicleListParser;
import com.selrelia.foramobil.tools.Utilities;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;

/**
 * Implementing OnRefreshListener lets the pull-to-refresh layout call onRefresh on this fragment
 * directly.
 */
public class VehiclesFragment extends Fragment implements SwipeRefreshLayout.OnRefreshListener{
    private static final String TAG = "VehiclesFragment";

    ArrayList<Vehicle> vehicles;
    View view,dialogView;
    SwipeRefreshLayout swipeRefreshLayout;
    RecyclerView recyclerView;
    /**
     * Holds the last non-empty parsed list; the row click listener indexes into it by adapter
     * position, and it is the same list given to the adapter.
     */
    List<Vehicle> vehicList;
    VehicleListAdapter adapter;
    ProgressDialog progress;
    RequestQueue queue;
    VehicleListAdapter.RecyclerViewClickListener listener;
    List<States> stateList = new ArrayList<>();
    private Context mContext;
    int refreshTime;
    /**
     * Stays -1 until a vehicle dialog has been opened; setEngineBlock sends it as the VehicleId
     * query value.
     */
    int currentVehicleId = -1;
    Timer timer = new Timer();
    ViewGroup viewGroup;
    AlertDialog.Builder builder;

    Button buttonSwitchOn,buttonSwitchOff;
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The stored context serves the request queue, dialogs and string lookups, so those paths
        // expect the fragment to be attached.
        mContext = context;
        refreshTime = Utilities.refreshTimeInterval(mContext);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Cancelling and then nulling the timer lets a later onPause or onDetach skip it through
        // the null check instead of touching a cancelled instance.
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }

    /**
     * The first load passes false so a blocking progress dialog is shown, since no swipe spinner
     * is visible yet.
     */
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Inflate the layout for this fragment
        view = inflater.inflate(R.layout.fragment_vehicles, container, false);

        recyclerView = (RecyclerView) view.findViewById(R.id.recycleViewVehicles);
        swipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.pullToRefresh);
        swipeRefreshLayout.setOnRefreshListener(this);

        getVehicleListMap(false);

        return view;
    }

    @Override
    public void onRefresh() {
        // Passes true because the swipe spinner is already showing; a modal progress dialog on top
        // of it is skipped.
        getVehicleListMap(true);
    }

    /**
     * Each call replaces the progress field with a new dialog, and the callbacks use the captured
     * isRefresh to decide whether to dismiss it. Both the success and error callbacks reset the
     * swipe spinner, so a refresh always ends whether or not data arrived.
     */
    public void getVehicleListMap(final boolean isRefresh) {

        // The dialog is built even on refresh so the field is never null, but it is only shown on
        // the initial load.
        progress = new ProgressDialog(mContext);
        progress.setTitle(getResources().getString(R.string.waitPlease));
        progress.setMessage(getResources().getString(R.string.carListChecking));
        if (!isRefresh) {
            progress.show();
        }

        //get FirmId and UserId from the global container
        LoginResult loginResult = ForaApplication.GlobalContainer.getLoginResult();

        //using volley library, send a request to server
        if (queue == null) {
            // Created once and reused, including by setEngineBlock, so repeated loads do not open
            // new queues.
            queue = Volley.newRequestQueue(mContext);
        }
        String url = "http://" + loginResult.getDomainName() + "/MobilJson/GetVehicleInfoData.aspx?FirmId=" + loginResult.getFirmId() + "&FirmName=&UserId=" + loginResult.getUserId();

        // Request a string response from the provided URL.
        StringRequest stringRequest = new StringRequest(Request.Method.POST, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Log.d("", "Response is: "+ response);

                        // Only the exact text "[ ]" with a space is treated as an empty reply; any
                        // other text, such as "[]", is passed to the parser.
                        if (response != null && !response.equals("[ ]")) {

                            VehicleListParser vehicleListParser = new VehicleListParser();

                            vehicList = vehicleListParser.parseVehicleList(response);

                            // A null or empty parse result leaves the current list and adapter on
                            // screen unchanged.
                            if(vehicList != null && vehicList.size() > 0) {
                                displayVehicleListView(vehicList);
                            }
                        }

                        //Progress to close if progress showed before
                        if (!isRefresh) {
                            progress.dismiss();
                        }
                        // Runs on every successful reply, even when the parsed list was empty, so
                        // the spinner never stays stuck.
                        swipeRefreshLayout.setRefreshing(false);
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Failures are only logged; the previously shown list remains.
                Log.d("", "That didn't work!");
                //Progress to close if progress showed before
                if (!isRefresh) {
                    progress.dismiss();
                }
                swipeRefreshLayout.setRefreshing(false);
            }
        });

        // Add the request to the RequestQueue.
        queue.add(stringRequest);

    }

    private void displayVehicleListView(List<Vehicle> vList)
    {
        // A fresh listener is made on each successful load; a tap cancels the timer if one exists,
        // then opens the detail dialog for that position.
        listener = new VehicleListAdapter.RecyclerViewClickListener() {
            @Override
            public void onClick(View view, final int position){

                if(timer!=null){
                    timer.cancel();
                }

                displayVehicleInfo(vehicList.get(position));

            }
        };

        //initialize adapter
        //custom adapter is used to bind data to the screen
        adapter = new VehicleListAdapter(mContext,vList,listener);

        //connect the layout manager to recycler view
        recyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        // A new adapter replaces the old one on each successful load instead of updating it in
        // place.
        recyclerView.setAdapter(adapter);

    }

    /**
     * Fills the dialog layout from the vehicle and stores its id for setEngineBlock. Speed is
     * shown as the number, a space and the km_per_hour string, for example 60 plus that unit text.
     * Exactly one of the two engine buttons ends up visible, chosen by isEngineIsactive.
     */
    private void displayVehicleInfo(Vehicle vehicle){

        currentVehicleId = vehicle.getVehicleId();

        // The builder is kept across taps; setView and both buttons are set again on every call,
        // so each dialog shows the newly chosen vehicle.
        if(builder == null)
            builder = new AlertDialog.Builder(mContext);

        // This container is only the parent for layout parameters; the layout is inflated with
        // attachToRoot false and added to the dialog through setView.
        viewGroup = (ViewGroup) view.findViewById(android.R.id.content);
        dialogView = LayoutInflater.from(mContext).inflate(R.layout.vehicle_info_dialog,viewGroup, false);

        ((TextView)dialogView.findViewById(R.id.textViewPlate)).setText(Utilities.getSafeText(vehicle.getPlate()));
        ((TextView)dialogView.findViewById(R.id.textViewGPSTime)).setText(Utilities.getSafeText(vehicle.getGpsTime()));
        ((TextView)dialogView.findViewById(R.id.textViewSpeed)).setText(Utilities.getSafeText(vehicle.getSpeed() + " " + mContext.getString(R.string.km_per_hour) ));
        ((TextView)dialogView.findViewById(R.id.textViewIgnition)).setText(Utilities.getSafeText(vehicle.isIgnition()?mContext.getString(R.string.open):mContext.getString(R.string.closed)));
        ((TextView)dialogView.findViewById(R.id.textViewRolanti)).setText(Utilities.getSafeText(vehicle.isRolanti()?mContext.getString(R.string.yes):mContext.getString(R.string.no)));

        ((TextView)dialogView.findViewById(R.id.textViewDriverName)).setText(Utilities.getSafeText(vehicle.getDriverName()));
        ((TextView)dialogView.findViewById(R.id.textViewTotalKM)).setText(Utilities.getSafeText(vehicle.getTotalKM()));
        ((TextView)dialogView.findViewById(R.id.textViewAddress)).setText(Utilities.getSafeText(vehicle.getAddress().trim()));
        ((TextView)dialogView.findViewById(R.id.textViewTemperature)).setText(Utilities.getSafeText(vehicle.getTemperature()));


        buttonSwitchOn = (Button)dialogView.findViewById(R.id.buttonSwitchOn);
        buttonSwitchOff = (Button)dialogView.findViewById(R.id.buttonSwitchOff);

        //EngineStatus Info
        if(!vehicle.isEngineIsactive()) {
            buttonSwitchOn.setVisibility(View.GONE);
            buttonSwitchOff.setVisibility(View.VISIBLE);
            ((TextView)dialogView.findViewById(R.id.textViewIgnitionDescription)).setText(mContext.getResources().getText(R.string.lockTheEngine));
        } else {
            buttonSwitchOff.setVisibility(View.GONE);
            buttonSwitchOn.setVisibility(View.VISIBLE);
            ((TextView)dialogView.findViewById(R.id.textViewIgnitionDescription)).setText(mContext.getResources().getText(R.string.unlockTheEngine));
        }

        // engine can only be blocked/unblocked remotely when the vehicle supports it
        if (vehicle.getEngineStop()) {
            buttonSwitchOn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // setEngineBlock only checks for "Kapat", so this value takes its other
                    // branch.
                    setEngineBlock("Ac");
                }
            });

            buttonSwitchOff.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    setEngineBlock("Kapat");
                }
            });

        }else{
            dialogView.findViewById(R.id.textViewIgnitionError).setVisibility(View.VISIBLE);
            dialogView.findViewById(R.id.textViewIgnitionDescription).setVisibility(View.GONE);
        }


        builder.setView(dialogView);
        // The builder is reused, so both buttons must be set again here to bind to the current
        // dialog.
        builder.setPositiveButton(getResources().getString(R.string.okay), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        dialogInterface.dismiss();
                    }
                });

        builder.setNegativeButton(mContext.getResources().getString(R.string.show_on_map), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                // Switching the bottom navigation item moves the user to the map tab; the dialog
                // itself closes through the AlertDialog button handling.
                BottomNavigationView navigationView = (BottomNavigationView) getActivity().findViewById(R.id.navigationView);
                navigationView.setSelectedItemId(R.id.navigation_map);
            }
        });

        AlertDialog alertDialog = builder.create();
        // Back and outside taps cannot close it, so only the two dialog buttons end it.
        alertDialog.setCancelable(false);
        alertDialog.show();

    }

    /**
     * The local progress dialog shadows the field, so an engine request never dismisses the
     * list-loading dialog. The URL puts the given state in Type and currentVehicleId in VehicleId,
     * on the domain from the login result.
     */
    private void setEngineBlock(final String state) {
        //BUTONA BASILDIGINDA ILK CAGRINI YAPAN FONKSIYON
        //progress to display while connection to server
        final ProgressDialog progress = new ProgressDialog(view.getContext());
        progress.setTitle(getResources().getString(R.string.waitPlease));
        progress.show();

        //using volley library, send a request to server
        if (queue == null) {
            // This reuses the queue made by getVehicleListMap when it exists.
            queue = Volley.newRequestQueue(mContext);
        }
        //getterlardan degerlere ulasarak servisi call edetcek urlyi olusturmak
        String url = "http://" + ForaApplication.GlobalContainer.getLoginResult().getDomainName() + "/MobilJson/EngineStop.aspx?Type=" + state + "&VehicleId=" + currentVehicleId;
        // Request a string response from the provided URL.
        StringRequest stringRequest = new StringRequest(Request.Method.POST, url,
        new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.d("", "Response is: "+ response);

                // A reply other than "[ ]" is shown with all double quotes removed, so a reply of
                // "Done" in quotes is shown as Done.
                if (!response.equals("[ ]")) {
                    Utilities.toast(response.replace("\"",""), view.getContext());
                }

                try {
                    // The buttons flip after any successful HTTP reply, whatever its text. "Kapat"
                    // leaves the on button visible with the unlock text, and any other state
                    // leaves the off button visible with the lock text, matching the rule in
                    // displayVehicleInfo. If getActivity() returns null, the exception is caught
                    // so the progress dialog is still dismissed.
                    if (state.equals("Kapat"))
                    {
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                buttonSwitchOff.setVisibility(View.GONE);
                                buttonSwitchOn.setVisibility(View.VISIBLE);
                                ((TextView) dialogView.findViewById(R.id.textViewIgnitionDescription)).setText(mContext.getResources().getText(R.string.unlockTheEngine));
                            }
                        });
                    }
                    else
                    {
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                buttonSwitchOn.setVisibility(View.GONE);
                                buttonSwitchOff.setVisibility(View.VISIBLE);
                                ((TextView) dialogView.findViewById(R.id.textViewIgnitionDescription)).setText(mContext.getResources().getText(R.string.lockTheEngine));

                            }
                        });
                    }
                } catch (Exception e)
                {
                }
                //Close the progress dialog
                progress.dismiss();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // On failure the buttons keep their current state and a generic error toast is
                // shown.
                Log.d("", "That didn't work!");
                //Close the progress dialog
                progress.dismiss();
                //toast failed message
                Utilities.toast(view.getContext().getString(R.string.errorOccured), view.getContext());
            }
        });

        //add request call to the queue
        queue.add(stringRequest);

    }

}
