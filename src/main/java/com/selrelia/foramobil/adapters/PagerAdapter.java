/*
 * Lists work orders as coloured rows and drives what happens when one is tapped. getView colours
 * each row by its numeric status and tags the name view with the row position; onClick uses that
 * tag to find the work order and either opens its stop list at once (status 2 or above) or asks
 * through a three-button dialog whether to start it or just show it. Starting posts status "1"
 * with the current location through Volley, and only the server's exact success message opens the
 * stop list with the start flag. openWorkOrderDetailActivity stores the chosen work order in
 * GlobalContainer and empties the shared stop list, which makes WorkOrderDetailActivity load fresh
 * stops.
 */
package com.selrelia.foramobil.adapters;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Location;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.selrelia.foramobil.ForaApplication;
import com.selrelia.foramobil.R;
import com.selrelia.foramobil.WorkOrderDetailActivity;
import com.selrelia.foramobil.datamodel.LoginResult;
import com.selrelia.foramobil.datamodel.WorkOrder;
import com.selrelia.foramobil.datamodel.WorkOrderDetail;
import com.selrelia.foramobil.fragments.TabFragment;

import java.util.ArrayList;
import java.util.List;

public class PagerAdapter extends BaseAdapter implements View.OnClickListener {

    List<WorkOrder> workOrderList;
    Context mContext;
    Activity mActivity;
    LayoutInflater inflater;
    /**
     * Holds whichever work order getView bound last; it is overwritten on every call.
     */
    WorkOrder mWorkOrder;
    /**
     * Created lazily on the first status update and then reused for later ones.
     */
    RequestQueue queue;

    @Override
    public void onClick(View view) {
        // The tag is the row position set in getView, so it always points into the current list.
        final WorkOrder workOrder = (WorkOrder) getItem((Integer) view.getTag());

        if(view.getId() == R.id.textView) {

            // Status is a numeric string; 2 (finished) and 3 (cancelled) can only be viewed, not
            // started again.
            if(Integer.parseInt(workOrder.getStatus()) >= 2) { // tamamlanmış görev
                openWorkOrderDetailActivity(workOrder, false);
            }
            else {

                // Positive "start" posts status "1", negative "show" opens the stops without
                // starting, and the neutral button only closes the dialog.
                showAlertDialog("\"" + workOrder.getDefinations() + "\" " + mContext.getResources().getString
                                (R.string.chooseProcessFor),
                        mContext.getResources().getString(R.string.start), mContext.getResources().getString
                                (R.string.show), new AlertDialogCallback() {

                            @Override
                            public void positiveButtonCallback(DialogInterface dialog) {
                                SetWorkOrderStatus(workOrder, "1");
                            }

                            @Override
                            public void negativeButtonCallback(DialogInterface dialog) {
                                openWorkOrderDetailActivity(workOrder, false);
                            }
                        });
            }
        }
    }

    public PagerAdapter(Activity mActivity, Context mContext, List<WorkOrder> workOrderList) {
        this.mActivity = mActivity;
        this.mContext = mContext;
        this.workOrderList = workOrderList;
    }

    @Override
    public int getCount() {
        return workOrderList.size();
    }

    @Override
    public Object getItem(int position) {
        return workOrderList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        mWorkOrder = (WorkOrder)getItem(position);

        // The inflater is fetched once and kept for later rows.
        if(inflater == null)
            inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        ViewHolder holder;

        // Holder pattern: views are looked up once per inflated row and found again through the
        // row's tag on reuse.
        if(convertView == null)
        {
           holder = new ViewHolder();

            convertView = inflater.inflate(R.layout.model, parent, false);

            holder.root = (LinearLayout)convertView.findViewById(R.id.model_root);
            holder.txtState = (TextView)convertView.findViewById(R.id.textView_state);
            holder.txtName = (TextView)convertView.findViewById(R.id.textView);

            convertView.setTag(holder);
        }
        else
            holder = (ViewHolder)convertView.getTag();

        String strHeader = mWorkOrder.toString();

        int status = Integer.parseInt(mWorkOrder.getStatus());

        // Statuses 0 to 3 each set a label and colours; any other value changes nothing, so the
        // view keeps what it last showed.
        switch (status) {
            case 0: // yeni acildi
                holder.txtState.setText(mContext.getResources().getString(R.string.notStartedWorkOrder));
                holder.txtState.setTextColor(mActivity.getResources().getColor(R.color.white));
                holder.txtName.setTextColor(mActivity.getResources().getColor(R.color.white));
                holder.root.setBackgroundColor(mActivity.getResources().getColor(R.color.dark_green));
                break;
            case 1: // başladı: sarı
                holder.txtState.setText(mContext.getResources().getString(R.string.startedWorkOrder));
                holder.txtState.setTextColor(mActivity.getResources().getColor(R.color.black));
                holder.txtName.setTextColor(mActivity.getResources().getColor(R.color.black));
                holder.root.setBackgroundColor(mActivity.getResources().getColor(R.color.yellow));
                break;
            case 2: // tamamlandı
                holder.txtState.setText(mContext.getResources().getString(R.string.finishedWorkOrder));
                holder.txtState.setTextColor(mActivity.getResources().getColor(R.color.white));
                holder.txtName.setTextColor(mActivity.getResources().getColor(R.color.white));
                holder.root.setBackgroundColor(mActivity.getResources().getColor(R.color.dark_red));
                break;
            // Cancelled uses the same dark red as finished; only the label tells them apart.
            case 3: // iptal edildi kirmizi
                holder.txtState.setText(mContext.getResources().getString(R.string.cancelledWorkOrder));
                holder.txtState.setTextColor(mActivity.getResources().getColor(R.color.white));
                holder.txtName.setTextColor(mActivity.getResources().getColor(R.color.white));
                holder.root.setBackgroundColor(mActivity.getResources().getColor(R.color.dark_red));
                break;
        }

        holder.txtName.setText(strHeader);
        holder.txtName.setOnClickListener(this);
        // onClick reads this position back, so the tag must be set on every bind, including reused
        // views.
        holder.txtName.setTag(position);

        return convertView;
    }

    private static class ViewHolder{
        LinearLayout root;
        TextView txtName;
        TextView txtState;
    }

    private void showAlertDialog(String message, String firstButtonTitle, String secondButtonTitle,
                                 final AlertDialogCallback callback) {

        AlertDialog.Builder adb = new AlertDialog.Builder(mActivity);


        adb.setMessage(message).setPositiveButton(firstButtonTitle, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if(callback != null)
                    callback.positiveButtonCallback(dialog);
            }
        }).setNegativeButton(secondButtonTitle, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if(callback != null)
                    callback.negativeButtonCallback(dialog);
            }
        }).setNeutralButton(mContext.getString(R.string.cancel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        adb.create();
        adb.show();
    }

    private void SetWorkOrderStatus(final WorkOrder workOrder, final String status) {
        // Parsed once here and used later in the response to pick which success message to expect.
        final int intStatus = Integer.parseInt(status);
        Location location = TabFragment.getmLocation();
        // A missing location or exactly 0,0 counts as no fix, and nothing is changed or sent.
        if(location == null || (location.getLatitude() == 0 && location.getLongitude() == 0)) {
            Toast.makeText(mContext, mContext.getResources().getString(R.string.couldntgetlocationInfo), Toast.LENGTH_SHORT).show();
            return;
        }
        // The status changes locally before sending, and the URL reads it back from the work
        // order; the change remains even if the server rejects it.
        workOrder.setStatus(status);

        // Closed in both the success and the error listener.
        final ProgressDialog progress = new ProgressDialog(this.mContext);
        progress.setTitle(this.mContext.getResources().getString(R.string.waitPlease));
        progress.setMessage(this.mContext.getResources().getString(R.string.carListChecking));
        progress.show();

        LoginResult loginResult = ForaApplication.GlobalContainer.getLoginResult();

        if(queue == null)
        {
            queue = Volley.newRequestQueue(this.mContext);
        }

        String url = "http://" + loginResult.getDomainName() +
                "/MobilJson/Rota/SetWorkOrderStatus.aspx?WorkOrderId=" + workOrder.getWorkOrderId() + "&Status=" + workOrder.getStatus() + "&Latitude=" + location.getLatitude() + "&Longitude=" + location.getLongitude();

        // Request a string response from the provided URL.
        StringRequest stringRequest = new StringRequest(Request.Method.POST, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Log.d("", "Response is: "+ response);
                        if(response !=  null)
                        {
                            if(!response.equals("[ ]"))
                            {
                                String responseMessage = response.replaceAll("\"", "");
                                Toast.makeText(mContext, responseMessage, Toast.LENGTH_SHORT).show();

                                // Example: for status 1 the body "Göreve Başarı ile Başladı."
                                // opens the stops with the start flag; for status 2 "Görev Başarı
                                // ile Tamamlandı." closes the host activity. Other statuses show
                                // the message a second time.
                                switch (intStatus) {
                                    case 1: // durum başladı olursa
                                        if(responseMessage.equals("Göreve Başarı ile Başladı.")) {
                                            openWorkOrderDetailActivity(workOrder, true);
                                        }
                                        break;
                                    case 2: // durum tamamlandı olursa
                                        if(responseMessage.equals("Görev Başarı ile Tamamlandı.")) {
                                            mActivity.onBackPressed();
                                        }
                                        break;
                                    default:
                                        Toast.makeText(mContext, responseMessage, Toast.LENGTH_SHORT).show();
                                        break;
                                }
                            }
                        }
                        else
                        {
                            Toast.makeText(mContext, mContext.getResources().getString(R.string.workOrderStatuCannotUpdated), Toast.LENGTH_SHORT).show();
                        }
                        progress.dismiss();
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.d("", "That didn't work!" );
                // A network error only closes the progress dialog; the user gets no message.
                progress.dismiss();
            }
        });

        queue.add(stringRequest);
    }

    private void openWorkOrderDetailActivity(WorkOrder workOrder, boolean forceStart) {
        ForaApplication.GlobalContainer.setCurrentWorkorder(workOrder);
        // An empty shared stop list makes WorkOrderDetailActivity parse the stops again instead of
        // reusing another work order's stops.
        ForaApplication.GlobalContainer.setCurrentWorkOrderDetailList(new ArrayList<WorkOrderDetail>());
        Intent intent = new Intent();
        intent.setClass(mContext, WorkOrderDetailActivity.class);
        intent.putExtra("header", workOrder.getDefinations());
        // The route id is a numeric string and is sent as an int, matching getInt on the receiving
        // side.
        intent.putExtra("rotaDefinationId", Integer.parseInt(workOrder.getRotaDefinationId()));
        intent.putExtra("isStarting",forceStart);
        // Needed because mContext may not be an Activity, and starting an activity from another
        // kind of context requires a new task.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        mContext.startActivity(intent);
    }

    /**
     * Lets showAlertDialog hand button presses back to the caller; the neutral cancel button is
     * handled inside the dialog.
     */
    interface AlertDialogCallback {
        void positiveButtonCallback(DialogInterface dialog);
        void negativeButtonCallback(DialogInterface dialog);
    }
}
