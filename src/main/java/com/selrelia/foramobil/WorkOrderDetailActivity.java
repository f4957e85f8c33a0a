/*
 * Shows the stops of one route work order in a list and lets the user report the whole work order
 * as finished. onCreate reads the header, route definition id and start flag from the intent, and
 * onStart fetches the stops with a Volley GET whose response fills the list. The stop list is
 * shared through ForaApplication.GlobalContainer: it is parsed from the server only while that
 * shared list is empty, and otherwise reused with its visited marks. onResume shows the finish
 * button once every shared stop is visited, and a tap posts status "2" with the current location
 * through the request queue that GetWorkOrderDetail created during onStart.
 */
package com.selrelia.foramobil;

import android.location.Location;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.selrelia.foramobil.adapters.WorkOrderDetailAdapter;
import com.selrelia.foramobil.datamodel.LoginResult;
import com.selrelia.foramobil.datamodel.WorkOrder;
import com.selrelia.foramobil.datamodel.WorkOrderDetail;
import com.selrelia.foramobil.fragments.TabFragment;
import com.selrelia.foramobil.parser.WorkOrderDetailParser;

import java.util.ArrayList;
import java.util.List;

public class WorkOrderDetailActivity extends AppCompatActivity {

    ListView listViewWorkOrder;
    List<WorkOrderDetail> workOrderDetailList;

    // volley
    RequestQueue queue;

    TextView textViewHeader;

    RelativeLayout relativeLayoutFinishWorkOrder;

    /**
     * Route definition sent to the server; stays 0 when the intent carried no extras, and
     * Bundle.getInt also gives 0 when the key is absent.
     */
    int rotaDefinationId = 0;

    /**
     * Passed unchanged to WorkOrderDetailAdapter; it is true when the list was opened right after
     * a successful start.
     */
    boolean isStarting = false;

    // region Activity Life Cycle
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Default title used only when there are no extras; if extras exist without a "header"
        // key, Bundle.getString returns null and the header is set to null.
        String header = "Görevler";
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_work_order_detail);
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            header = extras.getString("header");
            rotaDefinationId = extras.getInt("rotaDefinationId");
            isStarting = extras.getBoolean("isStarting");
        }

        workOrderDetailList = new ArrayList<>();
        listViewWorkOrder = (ListView) findViewById(R.id.list);

        textViewHeader = (TextView) findViewById(R.id.textView_header);
        textViewHeader.setText(header);

        relativeLayoutFinishWorkOrder = (RelativeLayout) findViewById(R.id.relativeLayout_finishWorkOrder);
        relativeLayoutFinishWorkOrder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finishTask();
            }
        });
    }

    private void finishTask() {
        // The current work order is the one PagerAdapter stored before opening this screen;
        // without it the tap does nothing.
        WorkOrder workOrder = ForaApplication.GlobalContainer.getCurrentWorkorder();
        if (workOrder != null) {
            SetWorkOrderStatus(workOrder, "2");
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onStart() {
        super.onStart();
        GetWorkOrderDetail();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (queue != null) {
            // Stops the queue's dispatch threads when the activity ends so no queued request is
            // sent after that.
            queue.stop();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The GET answer arrives asynchronously, so on the first resume the shared list may still
        // be empty and the button stays as laid out; it appears on a later resume, for example
        // after returning from a stop screen that marked the last stop visited.
        if (checkAllWorkordersAreFinished()) {
            relativeLayoutFinishWorkOrder.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Counts visited stops in the shared list and compares with its size: 3 of 3 visited gives
     * true, 2 of 3 gives false, and an empty list gives false so an unloaded list never offers the
     * finish button.
     */
    private boolean checkAllWorkordersAreFinished() {
        boolean result = false;
        int i = 0;
        for (WorkOrderDetail detail : ForaApplication.GlobalContainer.getCurrentWorkOrderDetailList()) {
            if (detail.isVisited())
                i++;
        }
        if (ForaApplication.GlobalContainer.getCurrentWorkOrderDetailList().size() != 0 &&
                i == ForaApplication.GlobalContainer.getCurrentWorkOrderDetailList().size()) {
            result = true;
        }

        return result;
    }

    public void GetWorkOrderDetail()
    {
        LoginResult loginResult = ForaApplication.GlobalContainer.getLoginResult();

        if(queue == null)
        {
            queue = Volley.newRequestQueue(getApplicationContext());
        }

        // Example: rotaDefinationId 7 ends the URL in "?RotaDefinationId=7".
        String url = "http://" + loginResult.getDomainName() + "/MobilJson/Rota/GetWorkOrderDetail.aspx?RotaDefinationId=" + rotaDefinationId;

        // Request a string response from the provided URL.
        StringRequest stringRequest = new StringRequest(Request.Method.GET, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Log.d("", "Response is: "+ response);
                        // A literal "null" body is treated like no data and leaves the list as it
                        // is.
                        if (response != null && !response.equals("null")) {
                            // An empty JSON array, with or without a space, means the route has no
                            // stops: the user is told and the screen is closed.
                            if(response.equals("[ ]") || response.equals("[]"))
                            {
                                Toast.makeText(WorkOrderDetailActivity.this.getApplicationContext(), getResources().getString(R.string.workOrderNotFound), Toast.LENGTH_SHORT).show();
                                WorkOrderDetailActivity.this.onBackPressed();
                                return;
                            }
                            WorkOrderDetailParser workOrderDetailParser = new WorkOrderDetailParser();

                            // Empty shared list means a first load for this work order, since
                            // PagerAdapter resets it before opening this screen; visited flags are
                            // cleared and the parsed list becomes the shared one. Later onStart
                            // calls reuse the shared list so visited marks made meanwhile are not
                            // lost.
                            if(ForaApplication.GlobalContainer.getCurrentWorkOrderDetailList().isEmpty()) {
                                workOrderDetailList = workOrderDetailParser.parseWorkOrderDetail(response);
                                // first time
                                for (WorkOrderDetail detail : workOrderDetailList) {
                                    detail.setVisited(false);
                                }
                                ForaApplication.GlobalContainer.setCurrentWorkOrderDetailList(workOrderDetailList);
                            }
                            else {
                                workOrderDetailList = ForaApplication.GlobalContainer.getCurrentWorkOrderDetailList();
                            }

                            // A new adapter is built on each successful response, so the list
                            // always shows the current shared list.
                            WorkOrderDetailAdapter workOrderDetailAdapter = new WorkOrderDetailAdapter(WorkOrderDetailActivity.this, WorkOrderDetailActivity.this.getApplicationContext(), workOrderDetailList, isStarting);
                            listViewWorkOrder.setAdapter(workOrderDetailAdapter);
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.d("", "That didn't work!" );
                // On a network error only a toast is shown; any adapter set by an earlier response
                // stays in place.
                Toast.makeText(WorkOrderDetailActivity.this.getApplicationContext(), getResources().getString(R.string.errorOccured), Toast.LENGTH_SHORT).show();
            }
        });

        queue.add(stringRequest);
    }

    private void SetWorkOrderStatus(final WorkOrder workOrder, final String status) {
        // Location comes from TabFragment's static value; with no fix no request is sent.
        Location location = TabFragment.getmLocation();
        if(location == null) {
            Toast.makeText(getApplicationContext(), getResources().getString(R.string.couldntgetlocationInfo), Toast.LENGTH_SHORT).show();
            return;
        }

        LoginResult loginResult = ForaApplication.GlobalContainer.getLoginResult();

        // Status and coordinates travel in the query string even though the request is a POST.
        String url = "http://" + loginResult.getDomainName() +
                "/MobilJson/Rota/SetWorkOrderStatus.aspx?WorkOrderId=" + workOrder.getWorkOrderId() + "&Status=" + status + "&Latitude=" + location.getLatitude() + "&Longitude=" + location.getLongitude();

        // Request a string response from the provided URL.
        StringRequest stringRequest = new StringRequest(Request.Method.POST, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Log.d("", "Response is: "+ response);
                        if(response !=  null) {
                            // A "[ ]" body is ignored silently; any other body is shown to the
                            // user as is.
                            if(!response.equals("[ ]")) {
                                Toast.makeText(WorkOrderDetailActivity.this.getApplicationContext(), response, Toast.LENGTH_SHORT).show();
                                // Quotes are stripped first, so a JSON string body such as
                                // "\"Görev Başarı ile Tamamlandı.\"" matches; only this exact
                                // message updates the local status and closes the screen.
                                if (response.replaceAll("\"", "").equals("Görev Başarı ile Tamamlandı.")) {
                                    workOrder.setStatus(status);
                                    WorkOrderDetailActivity.this.onBackPressed();
                                }
                            }
                        }
                        else
                        {
                            Toast.makeText(WorkOrderDetailActivity.this.getApplicationContext(), getResources().getString(R.string.workOrderCannotDone), Toast.LENGTH_SHORT).show();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.d("", "That didn't work!" );
                Toast.makeText(WorkOrderDetailActivity.this.getApplicationContext(), getResources().getString(R.string.workOrderCannotDone), Toast.LENGTH_SHORT).show();
            }
        });

        // Uses the queue created by GetWorkOrderDetail, which onStart has already run before the
        // finish button can be tapped.
        queue.add(stringRequest);
    }
    // endregion
    // region Callback
    public interface WorkOrderDetailActivityCallback {
        /**
         * Listener contract that carries one boolean telling whether all work orders are finished.
         */
        void allWorkordersFinished(boolean result);
    }
    // endregion
}
