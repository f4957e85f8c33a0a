/*
 * Requests a temperature report for one vehicle over a date and hour range and lays out the result
 * as a table built in code. onCreate reads the vehicle ID and the range bounds from the intent
 * extras. getReports then builds the request URL from the domain stored in
 * ForaApplication.GlobalContainer's LoginResult and sends it through Volley. A non-empty parsed
 * list goes to addRow, which clears the table container and adds one row per entry. An empty or
 * unparsable reply shows a "report not found" toast, and onDestroy stops the queue.
 */
package com.selrelia.foramobil;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.selrelia.foramobil.datamodel.LoginResult;
import com.selrelia.foramobil.datamodel.TemperatureMonitoringReportList;
import com.selrelia.foramobil.parser.TemperatureMonitoringReportListParser;
import com.selrelia.foramobil.tools.Utilities;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.List;

public class TemperatureAlarmReportActivity extends AppCompatActivity {
    /**
     * Holds the list most recently rendered by addRow.
     */
    List<TemperatureMonitoringReportList> mTemperatureMonitoringReportListList;

    String firstDate, firstHour, lastDate, lastHour;
    int vehicleId;

    String plate;

    LinearLayout linearLayoutTableWrapper;
    FrameLayout frameLayoutMapWrapper;
    RequestQueue queue;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_temperature_report);

        Bundle extra = getIntent().getExtras();
        // Without extras, the screen shows a fixed message and returns early. No views are looked
        // up, no request is sent, and the empty layout stays on screen.
        if (extra == null) {
            String infoGetError = "Araç bilgileri alınamadı";
            Utilities.toast(infoGetError, getApplicationContext());
            return;
        } else {
            // getInt returns 0 when "VehicleId" is absent, and the string getters return null for
            // missing keys.
            vehicleId = extra.getInt("VehicleId");
            firstDate = extra.getString("FirstDate");
            firstHour = extra.getString("FirstHour");
            lastDate = extra.getString("LastDate");
            lastHour = extra.getString("LastHour");

        }

        linearLayoutTableWrapper = (LinearLayout) findViewById(R.id.linearLayoutTableWrapper);
        frameLayoutMapWrapper = (FrameLayout) findViewById(R.id.frameLayoutMapWrapper);

        getReports();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the queue's dispatchers when the activity is destroyed. The queue is null if no
        // request was ever built.
        if (queue != null) {
            queue.stop();
        }
    }

    private void getReports() {
        // The dialog is shown only once a domain name is available. If the login result or its
        // domain is missing, the method returns without sending a request or giving any feedback.
        final ProgressDialog progress = new ProgressDialog(this);
        String strWaitPlease = getResources().getString(R.string.waitPlease);
        progress.setTitle(strWaitPlease);

        LoginResult loginResult = ForaApplication.GlobalContainer.getLoginResult();
        if (loginResult != null) {
            String domainName = loginResult.getDomainName();
            if (domainName != null) {
                progress.show();
                try {
                    // Each date and hour is form-encoded as UTF-8 before it is appended. For
                    // example, the hour "12:30" becomes "12%3A30" and a space becomes "+".
                    // vehicleId is appended as a plain integer.
                    String encodedFirstDate = URLEncoder.encode(firstDate, "utf-8");
                    String encodedFirstHour = URLEncoder.encode(firstHour, "utf-8");
                    String encodedLastDate = URLEncoder.encode(lastDate, "utf-8");
                    String encodedLastHour = URLEncoder.encode(lastHour, "utf-8");

                    String url = "http://" + loginResult.getDomainName() + "/MobilJson/Report/TemperatureReport.aspx?VehicleId=" + vehicleId + "&FirstDate=" + encodedFirstDate + "&FirstHour=" + encodedFirstHour + "&LastDate=" + encodedLastDate + "&LastHour=" + encodedLastHour;

                    // A new queue is created on every call and kept in the field so that onDestroy
                    // can stop it.
                    queue = Volley.newRequestQueue(this);

                    StringRequest stringRequest = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {
                            TemperatureMonitoringReportListParser parser = new TemperatureMonitoringReportListParser();
                            List<TemperatureMonitoringReportList> reportList = parser.parseTemperatureMonitoringReportList(response);

                            // A null list and an empty list are handled the same way, as no report
                            // found.
                            if (reportList != null && reportList.size() > 0) {
                                addRow(reportList);
                            } else {
                                String strWarningNotFound = getResources().getString(R.string.reportNotFound);
                                Utilities.toast(strWarningNotFound, getApplicationContext());
                            }
                            // The dialog is dismissed on both branches.
                            progress.dismiss();
                        }
                    }, new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            Log.d("", "That didn't work!");
                            progress.dismiss();
                            Utilities.toast(getResources().getString(R.string.errorOccured), getApplicationContext());
                        }
                    });

                    queue.add(stringRequest);
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }

            }
        }
    }

    /**
     * Replaces the table's contents with one row per report, and follows each row with a 2-pixel
     * light gray divider.
     */
    private void addRow(List<TemperatureMonitoringReportList> reportList) {
        mTemperatureMonitoringReportListList = reportList;
        LinearLayout linearLayoutWrapper = (LinearLayout) findViewById(R.id.LinearLayoutWrapper);
        linearLayoutWrapper.removeAllViews(); // clear table list before add rows

        for (int i = 0; i < reportList.size(); i++) {
            TemperatureMonitoringReportList item = reportList.get(i);

            LinearLayout linearLayoutRow = new LinearLayout(this);
            // Each row is 120 pixels tall and spans the full width. The same params object is set
            // on the row and passed again when the row is added to the wrapper.
            LinearLayout.LayoutParams rowParam = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 120, 5);
            linearLayoutRow.setOrientation(LinearLayout.HORIZONTAL);
            linearLayoutRow.setLayoutParams(rowParam);

            // FrameLayout is used as separator
            FrameLayout separator1 = new FrameLayout(this);
            // Three 3-pixel gray vertical bars separate the four cells of a row.
            separator1.setLayoutParams(new LinearLayout.LayoutParams(3, LinearLayout.LayoutParams.MATCH_PARENT));
            separator1.setBackgroundColor(getApplication().getResources().getColor(R.color.gray));

            FrameLayout separator2 = new FrameLayout(this);
            separator2.setLayoutParams(new LinearLayout.LayoutParams(3, LinearLayout.LayoutParams.MATCH_PARENT));
            separator2.setBackgroundColor(getApplication().getResources().getColor(R.color.gray));

            FrameLayout separator3 = new FrameLayout(this);
            separator3.setLayoutParams(new LinearLayout.LayoutParams(3, LinearLayout.LayoutParams.MATCH_PARENT));
            separator3.setBackgroundColor(getApplication().getResources().getColor(R.color.gray));

            // Set TextView in row

            TextView textPlate = new TextView(this);
            // Each cell gets 10 pixels of padding on the left and right.
            textPlate.setPadding(10, 0, 10, 0);
            textPlate.setText(item.getPlate());
            TextView textDriverName = new TextView(this);
            textDriverName.setPadding(10, 0, 10, 0);
            textDriverName.setText(item.getDriverName());
            TextView textLastReportDate = new TextView(this);
            textLastReportDate.setPadding(10, 0, 10, 0);
            textLastReportDate.setText(item.getDate());
            TextView textValue = new TextView(this);
            textValue.setPadding(10, 0, 10, 0);
            textValue.setText(item.getValue());


            // Cells have width 0 and weights 0.8, 1.2, 1.5 and 1.5, which sum to 5. After the 9
            // pixels of separators, the plate takes 0.8/5 = 16 percent of the remaining width, the
            // driver name 24 percent, and the date and value 30 percent each.
            linearLayoutRow.addView(textPlate, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 0.8f));
            linearLayoutRow.addView(separator1);
            linearLayoutRow.addView(textDriverName, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1.2f));
            linearLayoutRow.addView(separator2);
            linearLayoutRow.addView(textLastReportDate, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1.5f));
            linearLayoutRow.addView(separator3);
            linearLayoutRow.addView(textValue, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1.5f));

            // Rows are added in list order, so the first report appears at the top.
            linearLayoutWrapper.addView(linearLayoutRow, rowParam);

            // add separator for rows
            FrameLayout separatorTemp = new FrameLayout(this);
            separatorTemp.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 2));
            separatorTemp.setBackgroundColor(getApplication().getResources().getColor(R.color.light_gray));

            linearLayoutWrapper.addView(separatorTemp);
        }
    }
}
