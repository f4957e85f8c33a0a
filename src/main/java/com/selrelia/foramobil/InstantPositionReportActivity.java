/*
 * Fetches a list of status entries for the logged-in firm and draws it as an eight-column table
 * that can be reloaded. onCreate and refresh both call getReports, which posts to the status
 * report endpoint through one lazily created Volley queue and passes the parsed list to addRow.
 * addRow clears the wrapper before drawing, so each reload replaces the table instead of stacking
 * a second copy under it. onDestroy stops the shared queue. Each fetch gets its own progress
 * dialog, dismissed on success and on error.
 */
package com.selrelia.foramobil;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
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
import com.selrelia.foramobil.datamodel.InstantPositionReport;
import com.selrelia.foramobil.datamodel.LoginResult;
import com.selrelia.foramobil.parser.InstantPositionReportParser;
import com.selrelia.foramobil.tools.Utilities;

import java.util.List;

public class InstantPositionReportActivity extends AppCompatActivity {

    /**
     * Created on the first fetch and reused by every refresh, so all reloads share one queue,
     * which onDestroy stops.
     */
    RequestQueue queue;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_instant_position_report);
        getReports();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (queue != null) {
            queue.stop();
        }
    }

    private void getReports(){

        // A new dialog is made on each call, but it is shown only when a request is sent.
        final ProgressDialog progress = new ProgressDialog(this);
        progress.setTitle(getResources().getString(R.string.waitPlease));
        LoginResult loginResult = ForaApplication.GlobalContainer.getLoginResult();
        // Without a login result or domain, a fetch or refresh does nothing and shows no message.
        if(loginResult != null && loginResult.getDomainName() != null) {
                progress.show();
                String url = "http://"+loginResult.getDomainName()+"/MobilJson/Report/StatusReport.aspx?FirmId="+loginResult.getFirmId();
                if (queue == null) {
                    queue = Volley.newRequestQueue(this);
                }
                StringRequest postRequest = new StringRequest(Request.Method.POST, url,
                        new Response.Listener<String>() {
                            @Override
                            public void onResponse(String response) {
                                Log.d("", "Response is: "+ response);
                                List<InstantPositionReport> instantPositionReports = new InstantPositionReportParser().parseInstantPositionReport(response);
                                // addRow runs only for a non-empty list, so when a refresh returns
                                // an empty list the old rows stay visible under the not-found
                                // toast. A null list shows no message.
                                if (instantPositionReports != null){
                                    if (instantPositionReports.size() > 0)
                                        addRow(instantPositionReports);
                                    else
                                        Utilities.toast(getResources().getString(R.string.reportNotFound),getApplicationContext());
                                }
                                // Closed after addRow, so the dialog stays up while the rows are
                                // rebuilt.
                                progress.dismiss();
                            }
                        },
                        new Response.ErrorListener() {
                            @Override
                            public void onErrorResponse(VolleyError error) {
                                Log.d("", "That didn't work!");
                                // On failure the rows from any earlier fetch stay on screen.
                                progress.dismiss();
                                Utilities.toast(getResources().getString(R.string.errorOccured), getApplicationContext());
                            }
                        }
                );
                queue.add(postRequest);
        }
    }

    /**
     * Replaces the wrapper's content: it removes all views, then adds a row and a divider for each
     * entry, so n entries leave exactly 2n children.
     */
    private void addRow(List<InstantPositionReport> instantPositionReports) {
        LinearLayout linearLayoutForListView = (LinearLayout)findViewById(R.id.LinearLayoutWrapper);
        linearLayoutForListView.removeAllViews();
        for (int i = 0; i < instantPositionReports.size(); i++) {

            InstantPositionReport instantPositionReport = instantPositionReports.get(i);

            LinearLayout linearLayoutForListViewRow = new LinearLayout(this);
            LinearLayout.LayoutParams linearLayoutForListViewRowLayout = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    100,5.0f);
            linearLayoutForListViewRow.setOrientation(LinearLayout.HORIZONTAL);
            linearLayoutForListViewRow.setLayoutParams(linearLayoutForListViewRowLayout);
            // Each row also gets the table_row_background drawable behind its cells.
            linearLayoutForListViewRow.setBackground(getApplicationContext().getDrawable(R.drawable.table_row_background));

            // Seven 3-pixel gray strips separate the eight text columns, 21 pixels in total; each
            // is its own instance because a view can have only one parent.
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

            FrameLayout frameLayoutVertical5 = new FrameLayout(this);
            frameLayoutVertical5.setLayoutParams(new LinearLayout.LayoutParams(
                    3,
                    LinearLayout.LayoutParams.MATCH_PARENT));
            frameLayoutVertical5.setBackgroundColor(getApplication().getResources().getColor(R.color.gray));

            FrameLayout frameLayoutVertical6 = new FrameLayout(this);
            frameLayoutVertical6.setLayoutParams(new LinearLayout.LayoutParams(
                    3,
                    LinearLayout.LayoutParams.MATCH_PARENT));
            frameLayoutVertical6.setBackgroundColor(getApplication().getResources().getColor(R.color.gray));

            FrameLayout frameLayoutVertical7 = new FrameLayout(this);
            frameLayoutVertical7.setLayoutParams(new LinearLayout.LayoutParams(
                    3,
                    LinearLayout.LayoutParams.MATCH_PARENT));
            frameLayoutVertical7.setBackgroundColor(getApplication().getResources().getColor(R.color.gray));

            TextView textView1 = new TextView(this);
            textView1.setPadding(10,0,10,0);
            textView1.setText(instantPositionReport.getPlaka());

            TextView textView2 = new TextView(this);
            textView2.setPadding(10,0,10,0);
            textView2.setText(instantPositionReport.getSonSinyal());

            TextView textView3 = new TextView(this);
            textView3.setPadding(10,0,10,0);
            textView3.setText(instantPositionReport.getRolanti());

            // The variable numbers do not follow display order: textView4 holds the address and is
            // added last, while textView5 to textView8 come before it.
            TextView textView5 = new TextView(this);
            textView5.setPadding(10,0,10,0);
            textView5.setText(instantPositionReport.getHiz());

            TextView textView6 = new TextView(this);
            textView6.setPadding(10,0,10,0);
            textView6.setText(instantPositionReport.getToplamKM());

            TextView textView7 = new TextView(this);
            textView7.setPadding(10,0,10,0);
            textView7.setText(instantPositionReport.getBaglanti());

            TextView textView8 = new TextView(this);
            textView8.setPadding(10,0,10,0);
            textView8.setText(instantPositionReport.getKontak());

            TextView textView4 = new TextView(this);
            textView4.setPadding(10,0,10,0);
            textView4.setText(instantPositionReport.getAdres());

            // The weights sum to 12 (1.5+1.5+1+1+1.5+1+1+3.5). The address column gets 3.5 of 12
            // shares, about 29 percent of the width left after the borders, and each 1.0 column
            // about 8 percent.
            linearLayoutForListViewRow.addView(textView1,new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT,1.5f));
            linearLayoutForListViewRow.addView(frameLayoutVertical1);
            linearLayoutForListViewRow.addView(textView2,new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT,1.5f));
            linearLayoutForListViewRow.addView(frameLayoutVertical2);
            linearLayoutForListViewRow.addView(textView3,new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT,1.0f));
            linearLayoutForListViewRow.addView(frameLayoutVertical3);
            linearLayoutForListViewRow.addView(textView5,new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT,1.0f));
            linearLayoutForListViewRow.addView(frameLayoutVertical4);
            linearLayoutForListViewRow.addView(textView6,new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT,1.5f));
            linearLayoutForListViewRow.addView(frameLayoutVertical5);
            linearLayoutForListViewRow.addView(textView7,new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT,1.0f));
            linearLayoutForListViewRow.addView(frameLayoutVertical6);
            linearLayoutForListViewRow.addView(textView8,new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT,1.0f));
            linearLayoutForListViewRow.addView(frameLayoutVertical7);
            linearLayoutForListViewRow.addView(textView4,new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT,3.5f));

            // The row is added with its own params, 100 pixels high and as wide as the wrapper.
            linearLayoutForListView.addView(linearLayoutForListViewRow,linearLayoutForListViewRowLayout);

            // A 2-pixel light gray divider goes under each row across the full width.
            FrameLayout frameLayoutHorizontal = new FrameLayout(this);
            frameLayoutHorizontal.setLayoutParams(new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    2));
            frameLayoutHorizontal.setBackgroundColor(getApplication().getResources().getColor(R.color.light_gray));

            linearLayoutForListView.addView(frameLayoutHorizontal);





        }
    }

    /**
     * Takes a View so it can serve as a click handler. It ignores the argument and starts a new
     * fetch on the shared queue. The result replaces the current rows, or leaves them in place if
     * the reply is empty or fails.
     */
    public void refresh(View view) {
        getReports();
    }
}
