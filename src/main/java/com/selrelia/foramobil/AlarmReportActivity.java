/*
 * Fetches the firm's alarm list from the logged-in session's server and draws it as a table of
 * rows built in code. onCreate calls getReports, which reads the login result from
 * ForaApplication.GlobalContainer, posts to the GetAlarm endpoint through Volley and, on success,
 * hands the parsed Alarms list to addRow. The RequestQueue field is shared between getReports and
 * onDestroy, which stops it when the activity is torn down. A progress dialog covers the wait and
 * is dismissed on both the success and the error path.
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
import com.selrelia.foramobil.datamodel.Alarms;
import com.selrelia.foramobil.datamodel.LoginResult;
import com.selrelia.foramobil.parser.AlarmsParser;
import com.selrelia.foramobil.tools.Utilities;

import java.util.List;

public class AlarmReportActivity extends AppCompatActivity {

    /**
     * Set by getReports and stays null when no login domain was available, which is why onDestroy
     * checks it before stopping.
     */
    RequestQueue queue;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_alarm_report);
        // Runs once each time the activity is created; this class has no other trigger for a
        // fetch.
        getReports();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (queue != null) {
            // Stops Volley's dispatch threads so queued work does not keep running after the
            // activity is gone.
            queue.stop();
        }
    }

    private void getReports(){

        // Built before the login check but shown only when a request is really sent, so without a
        // domain the screen stays empty with no dialog and no message.
        final ProgressDialog progress = new ProgressDialog(this);
        progress.setTitle(getResources().getString(R.string.waitPlease));
        LoginResult loginResult = ForaApplication.GlobalContainer.getLoginResult();
        if(loginResult != null && loginResult.getDomainName() != null) {
            progress.show();
            try {
                String url = "http://"+loginResult.getDomainName()+"/MobilJson/GetAlarm.aspx?FirmId="+loginResult.getFirmId();
                // A new queue is made on every call; the field keeps only the latest one for
                // onDestroy.
                queue = Volley.newRequestQueue(this);
                StringRequest postRequest = new StringRequest(Request.Method.POST, url,
                        new Response.Listener<String>() {
                            @Override
                            public void onResponse(String response) {
                                Log.d("", "Response is: "+ response);
                                List<Alarms> alarms = new AlarmsParser().parseAlarms(response);
                                // A null list from the parser produces no message at all; only a
                                // non-null empty list leads to the not-found toast.
                                if (alarms != null){
                                    if (alarms.size() > 0)
                                        addRow(alarms);
                                    else
                                        Utilities.toast(getResources().getString(R.string.reportNotFound),getApplicationContext());
                                }
                                // Dismissed after addRow returns, so the dialog stays up while the
                                // rows are being built.
                                progress.dismiss();
                            }
                        },
                        new Response.ErrorListener() {
                            @Override
                            public void onErrorResponse(VolleyError error) {
                                Log.d("", "That didn't work!");
                                // Any Volley failure, such as a network error, timeout or error
                                // status, ends here; the dialog is closed before the toast
                                // appears.
                                progress.dismiss();
                                Utilities.toast(getResources().getString(R.string.errorOccured), getApplicationContext());
                            }
                        }
                );
                queue.add(postRequest);
            } catch (Exception e) {
                // Exceptions while building or queuing the request are only printed; no toast is
                // shown.
                e.printStackTrace();
            }
        }
    }
    /**
     * Appends one row plus one divider per alarm to LinearLayoutWrapper, so n alarms add 2n
     * children. Nothing is removed first, so rows land after whatever the wrapper already holds.
     * Volley delivers responses on the main thread, which lets this method touch views directly.
     */
    private void addRow(List<Alarms> alarms) {
        LinearLayout linearLayoutForListView = (LinearLayout)findViewById(R.id.LinearLayoutWrapper);

        for (int i = 0; i < alarms.size(); i++) {

            Alarms alarm = alarms.get(i);

            LinearLayout linearLayoutForListViewRow = new LinearLayout(this);
            // The row is 100 raw pixels high, not dp, and as wide as the wrapper; the same params
            // object is passed again when the row is added to the wrapper.
            LinearLayout.LayoutParams linearLayoutForListViewRowLayout = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    100,5.0f);
            linearLayoutForListViewRow.setOrientation(LinearLayout.HORIZONTAL);
            linearLayoutForListViewRow.setLayoutParams(linearLayoutForListViewRowLayout);




            // Four 3-pixel gray strips serve as vertical cell borders between the five text
            // columns. Each border needs its own instance because a view can have only one parent.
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

            FrameLayout frameLayoutVertical4 = new FrameLayout(this);
            frameLayoutVertical4.setLayoutParams(new LinearLayout.LayoutParams(
                    3,
                    LinearLayout.LayoutParams.MATCH_PARENT));
            frameLayoutVertical4.setBackgroundColor(getApplication().getResources().getColor(R.color.gray));


            TextView textView1 = new TextView(this);
            textView1.setPadding(10,0,10,0);
            textView1.setText(alarm.getAlarmsPlate());

            TextView textView2 = new TextView(this);
            textView2.setPadding(10,0,10,0);
            textView2.setText(alarm.getAlarmsDate());

            TextView textView3 = new TextView(this);
            textView3.setPadding(10,0,10,0);
            textView3.setText(alarm.getAlarmsType());

            // A null limit or value is shown as a dash instead of the word null; for example limit
            // 90 with no value gives '<limit label>: 90 <value label>: -'.
            TextView textView6 = new TextView(this);
            textView6.setPadding(10,0,10,0);
            textView6.setText(
                    getResources().getString(R.string.limit) + ": " +
                            (alarm.getAlarmsLimit()!=null?alarm.getAlarmsLimit():"-") + " " +
                            getResources().getString(R.string.value) + ": " +
                            (alarm.getAlarmsValue()!=null?alarm.getAlarmsValue():"-"));

            TextView textView7 = new TextView(this);
            textView7.setPadding(10,0,10,0);
            textView7.setText(alarm.getAlarmsAddress());


            // Text columns get width 0 and a weight, so the space left after 12 pixels of borders
            // is split 1:1:1:1:2. The address column takes 2 of 6 shares, a third of that width.
            // Borders added without params keep the LayoutParams set on them above.
            linearLayoutForListViewRow.addView(textView1,new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT,1.0f));
            linearLayoutForListViewRow.addView(frameLayoutVertical1);
            linearLayoutForListViewRow.addView(textView2,new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT,1.0f));
            linearLayoutForListViewRow.addView(frameLayoutVertical2);
            linearLayoutForListViewRow.addView(textView3,new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT,1.0f));
            linearLayoutForListViewRow.addView(frameLayoutVertical3);
            linearLayoutForListViewRow.addView(textView6,new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT,1.0f));
            linearLayoutForListViewRow.addView(frameLayoutVertical4);
            linearLayoutForListViewRow.addView(textView7,new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT,2.0f));

            linearLayoutForListView.addView(linearLayoutForListViewRow,linearLayoutForListViewRowLayout);

            // A divider below each row, 2 pixels high and as wide as the wrapper.
            FrameLayout frameLayoutHorizontal = new FrameLayout(this);
            frameLayoutHorizontal.setLayoutParams(new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    2));
            frameLayoutHorizontal.setBackgroundColor(getApplication().getResources().getColor(R.color.light_gray));

            linearLayoutForListView.addView(frameLayoutHorizontal);


        }
    }
}
