/*
 * Fetches report entries for a date-time range given by the starting intent and draws each entry
 * as a table row. onCreate copies the plate and the start and end extras into fields, then calls
 * getReports. getReports posts the URL-encoded range to the KM report endpoint and passes the
 * parsed KMDailyReport list to addRow. The queue field links getReports to onDestroy, which stops
 * it. Without extras only a toast appears and no request is made.
 */
package com.selrelia.foramobil;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.selrelia.foramobil.datamodel.KMDailyReport;
import com.selrelia.foramobil.datamodel.LoginResult;
import com.selrelia.foramobil.parser.KMDailyReportParser;
import com.selrelia.foramobil.tools.Utilities;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.List;

public class DailyKMReportActivity extends AppCompatActivity {

    String plate;
    /**
     * Each end of the range is built as '<date> <time>' with one space between. If an extra is
     * missing, Java string concatenation puts the text null in its place.
     */
    String firstDate;
    String endDate;
    RequestQueue queue;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_daily_kmreport);

        Bundle extras = getIntent().getExtras();
        if (extras == null) {
            // The activity stays open with an empty table, and getReports is never called.
            Utilities.toast("Araç bilgileri alınamadı",getApplicationContext());
        }else {
            plate = extras.getString("VehiclePlate");
            firstDate = extras.getString("FirstDate") + " " + extras.getString("FirstTime");
            endDate = extras.getString("EndDate") + " " + extras.getString("EndTime");
            getReports();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (queue != null) {
            queue.stop();
        }
    }

    private void getReports(){
        final ProgressDialog progress = new ProgressDialog(this);
        progress.setTitle(getResources().getString(R.string.waitPlease));
        LoginResult loginResult = ForaApplication.GlobalContainer.getLoginResult();
        // Without a login result or domain there is no dialog, no request and no message.
        if(loginResult != null && loginResult.getDomainName() != null) {
            progress.show();
            try {
                // URLEncoder turns the space between date and time into '+', so date D and time T
                // are sent as D+T. The domain and firm id are inserted unencoded. Naming the
                // 'utf-8' charset is what can raise the UnsupportedEncodingException caught below.
                String url = "http://"+loginResult.getDomainName()+"/MobilJson/Report/KMReport.aspx?FirmId="+loginResult.getFirmId()+"&FirstDate="+ URLEncoder.encode(firstDate,"utf-8") +"&LastDate="+URLEncoder.encode(endDate,"utf-8");
                // A new queue is made on every call; the field keeps the latest one so onDestroy
                // can stop it.
                queue = Volley.newRequestQueue(this);
                StringRequest postRequest = new StringRequest(Request.Method.POST, url,
                        new Response.Listener<String>() {
                            @Override
                            public void onResponse(String response) {
                                Log.d("", "Response is: "+ response);
                                List<KMDailyReport> reports = new KMDailyReportParser().parseKMDailyReport(response);
                                // A null parse result shows nothing; only an empty non-null list
                                // triggers the not-found toast.
                                if (reports != null){
                                    if (reports.size() > 0)
                                        addRow(reports);
                                    else
                                        Utilities.toast(getResources().getString(R.string.reportNotFound),getApplicationContext());
                                }
                                // The dialog closes only after addRow has finished building the
                                // rows.
                                progress.dismiss();
                            }
                        },
                        new Response.ErrorListener() {
                            @Override
                            public void onErrorResponse(VolleyError error) {
                                Log.d("", "That didn't work!");
                                progress.dismiss();
                                Utilities.toast(getResources().getString(R.string.errorOccured), getApplicationContext());
                            }
                        }
                );
                queue.add(postRequest);
            } catch (UnsupportedEncodingException e) {
                // Reached only if the charset name is rejected; in that case no request is queued.
                e.printStackTrace();
            }
        }
    }

    /**
     * For each entry, appends a 100-pixel row and a 2-pixel divider to LinearLayoutWrapper without
     * clearing it first, so n entries add 2n children.
     */
    private void addRow(List<KMDailyReport> reports) {
        LinearLayout linearLayoutForListView = (LinearLayout)findViewById(R.id.LinearLayoutWrapper);

        for (int i = 0; i < reports.size(); i++) {

            KMDailyReport report = reports.get(i);

            LinearLayout linearLayoutForListViewRow = new LinearLayout(this);
            LinearLayout.LayoutParams linearLayoutForListViewRowLayout = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    100,5.0f);
            linearLayoutForListViewRow.setOrientation(LinearLayout.HORIZONTAL);
            linearLayoutForListViewRow.setLayoutParams(linearLayoutForListViewRowLayout);

            // Three 3-pixel gray strips separate the four text columns; each is a separate
            // instance because a view can have only one parent.
            FrameLayout frameLayoutVertical1 = new FrameLayout(this);
            frameLayoutVertical1.setLayoutParams(new LinearLayout.LayoutParams(
                    3,
                    LinearLayout.LayoutParams.MATCH_PARENT));
            frameLayoutVertical1.setBackgroundColor(getApplication().getResources().getColor(R.color.gray));

            FrameLayout frameLayoutVertical2 = new FrameLayout(this);
            frameLayoutVertical2.setLayoutParams(new LinearLayout.LayoutParams(
                    3,
                    LinearLayout.LayoutParams.MATCH_PARENT));
            frameLayoutVertical2.setBackgroundColor(getApplication().getResources().getColor(R.color.gray));

            FrameLayout frameLayoutVertical3 = new FrameLayout(this);
            frameLayoutVertical3.setLayoutParams(new LinearLayout.LayoutParams(
                    3,
                    LinearLayout.LayoutParams.MATCH_PARENT));
            frameLayoutVertical3.setBackgroundColor(getApplication().getResources().getColor(R.color.gray));


            TextView textView1 = new TextView(this);
            textView1.setPadding(10,0,10,0);
            textView1.setText(report.getPlaka());

            TextView textView2 = new TextView(this);
            textView2.setPadding(10,0,10,0);
            textView2.setText(report.getSoforAdi());

            TextView textView3 = new TextView(this);
            textView3.setPadding(10,0,10,0);
            textView3.setText(report.getToplamKM());

            TextView textView4 = new TextView(this);
            textView4.setPadding(10,0,10,0);
            textView4.setText(report.getAdres());

            // Weights 1:1:1:2 split the width left after 9 pixels of borders, so the last column
            // gets 2 of 5 shares, which is 40 percent.
            linearLayoutForListViewRow.addView(textView1,new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT,1.0f));
            linearLayoutForListViewRow.addView(frameLayoutVertical1);
            linearLayoutForListViewRow.addView(textView2,new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT,1.0f));
            linearLayoutForListViewRow.addView(frameLayoutVertical2);
            linearLayoutForListViewRow.addView(textView3,new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT,1.0f));
            linearLayoutForListViewRow.addView(frameLayoutVertical3);
            linearLayoutForListViewRow.addView(textView4,new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT,2.0f));

            linearLayoutForListView.addView(linearLayoutForListViewRow,linearLayoutForListViewRowLayout);

            // Full-width, 2-pixel light gray divider added under each row.
            FrameLayout frameLayoutHorizontal = new FrameLayout(this);
            frameLayoutHorizontal.setLayoutParams(new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    2));
            frameLayoutHorizontal.setBackgroundColor(getApplication().getResources().getColor(R.color.light_gray));

            linearLayoutForListView.addView(frameLayoutHorizontal);


    }
}
}
