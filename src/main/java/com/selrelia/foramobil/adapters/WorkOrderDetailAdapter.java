/*
 * ListView adapter that shows the stops of a work order, each with description, name, an
 * underlined phone number and address, and greys out stops already visited. When isStarting is
 * true, every row becomes interactive. Tapping the phone number calls at once if CALL_PHONE is
 * granted, and otherwise asks for that permission. Tapping the row or its van area goes through
 * startNavigation, which lets stops be opened only in list order, asks for confirmation, marks the
 * stop visited, refreshes the list and opens a geo: map intent. The in-order check and the visited
 * flag use ForaApplication.GlobalContainer's current detail list, so positions in this adapter's
 * list are taken to index the same stops there. Permission results are handed to EasyPermissions;
 * only a permanent denial leads to an action, the app settings dialog.
 */
package com.selrelia.foramobil.adapters;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.UnderlineSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.selrelia.foramobil.ForaApplication;
import com.selrelia.foramobil.R;
import com.selrelia.foramobil.datamodel.WorkOrderDetail;
import com.selrelia.foramobil.tools.Utilities;

import java.util.List;

import pub.devrel.easypermissions.AppSettingsDialog;
import pub.devrel.easypermissions.EasyPermissions;

public class WorkOrderDetailAdapter extends BaseAdapter implements View.OnClickListener, EasyPermissions.PermissionCallbacks, EasyPermissions.RationaleCallbacks {

    List<WorkOrderDetail> list;
    LayoutInflater inflater;
    Context context;
    Activity mActivity;
    /**
     * Fixed at construction. When false, rows get no click handlers and the navigation icon is
     * hidden.
     */
    boolean isStarting=false;
    /**
     * Overwritten on every getView call, so it only holds the row currently being bound. The click
     * handlers look items up again through getItem(position).
     */
    WorkOrderDetail workOrderDetail;


    /**
     * Request code passed to EasyPermissions when asking for CALL_PHONE. It comes back in
     * onRequestPermissionsResult.
     */
    private static final int CALL_PHONE_PERMISSION_REQUEST_CODE = 100;
    private static final String[] CALL_PHONE =
            {Manifest.permission.CALL_PHONE};

    /**
     * context is used only to get the LayoutInflater. activity supplies resources, dialogs and the
     * activity that starts intents.
     */
    public WorkOrderDetailAdapter(Activity activity, Context context, List<WorkOrderDetail> list,boolean isStarting) {
        this.mActivity = activity;
        this.context = context;
        this.list = list;
        this.isStarting = isStarting;
    }

    @Override
    public void onClick(View view) {
        // The tag is the Integer row position that getView sets on the van and root layouts. A
        // view without an int tag would fail this cast.
        final int position = (int) view.getTag();
        final WorkOrderDetail currentDetail = (WorkOrderDetail) getItem(position);
        switch (view.getId()) {
            // The root layout and the van layout both lead to the same confirm-then-navigate flow.
            case R.id.relativeLayout_root_detail:
                startNavigation(mActivity,currentDetail,position);
                break;
            case R.id.relativeLayout_van:
                startNavigation(mActivity,currentDetail,position);
                break;
            case R.id.textView_telno:
                // Dials only when a number exists. Spaces are stripped first, so "12 34" becomes
                // "1234".
                if(currentDetail.getTelNo()!= null)
                {
                    callPhone(removeSpaces(currentDetail.getTelNo()), currentDetail.getDefinations() + " " + currentDetail.getName());
                }
                break;
        }
    }

    private String removeSpaces(String phoneNumber){
        // replaceAll takes a regex. A single space only matches space characters, so tabs and
        // dashes stay.
        return phoneNumber.replaceAll(" ","");
    }

    /**
     * ACTION_DIAL opens the dialer with the number filled in and needs no CALL_PHONE permission,
     * unlike the ACTION_CALL used in getView.
     */
    private void callPhone( final String number, String name) {
        showAlertDialog(number, name + " " + mActivity.getResources().getString(R.string.wantToCall), new AlertDialogCallback() {
            @Override
            public void positiveButtonCallback() {
                Uri phoneUri = Uri.parse("tel:" + number);
                Intent intent = new Intent(Intent.ACTION_DIAL, phoneUri);
                mActivity.startActivity(intent);
            }

            @Override
            public void negativeButtonCallback(DialogInterface dialogInterface) {
                dialogInterface.dismiss();
            }
        });
    }

    /**
     * Nothing happens on grant. The user has to tap the number again to place the call.
     */
    @Override
    public void onPermissionsGranted(int requestCode, @NonNull List<String> perms) {

    }

    @Override
    public void onPermissionsDenied(int requestCode, @NonNull List<String> perms) {
        Log.d("", "onPermissionsDenied:" + requestCode + ":" + perms.size());
        // Only a permanent denial sends the user to the app settings screen. An ordinary denial
        // does nothing more.
        if (EasyPermissions.somePermissionPermanentlyDenied(mActivity, perms)) {
            new AppSettingsDialog.Builder(mActivity).build().show();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Runs only when the host passes results in. EasyPermissions then calls
        // onPermissionsGranted or onPermissionsDenied on this object.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }


    @Override
    public void onRationaleAccepted(int requestCode) {

    }

    @Override
    public void onRationaleDenied(int requestCode) {

    }


    /**
     * Caches a row's child views in the row's tag, so findViewById runs once per inflated row
     * instead of on every bind.
     */
    private static class ViewHolder
    {
        RelativeLayout relativeLayoutRoot;
        RelativeLayout relativeLayoutVan;
        TextView txtDefinition;
        TextView txtName;
        TextView txtTelno;
        TextView txtAddress;

    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
       // The position doubles as the id, so ids are not stable when the list changes.
       return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        workOrderDetail = (WorkOrderDetail) getItem(position);
        View rowView;

        // The inflater is fetched lazily on the first getView and reused afterwards.
        if (inflater == null) {
            inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        ViewHolder viewHolder;
        if (convertView == null) {

            viewHolder = new ViewHolder();
            rowView = inflater.inflate(R.layout.model_detail, parent, false);

            viewHolder.txtDefinition = (TextView) rowView
                    .findViewById(R.id.textView_definition);

            viewHolder.txtName = (TextView) rowView
                    .findViewById(R.id.textView_name);

            viewHolder.txtTelno= (TextView) rowView
                    .findViewById(R.id.textView_telno);

            viewHolder.txtAddress= (TextView) rowView
                    .findViewById(R.id.textView_address);

            viewHolder.relativeLayoutVan = (RelativeLayout) rowView
                    .findViewById(R.id.relativeLayout_van);

            viewHolder.relativeLayoutRoot = (RelativeLayout) rowView
                    .findViewById(R.id.relativeLayout_root_detail);


            // A recycled convertView must come from this adapter, because its tag is cast back to
            // ViewHolder below.
            rowView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
            rowView = convertView;
        }


        // Setting all values in listview
        String definition = mActivity.getResources().getString(R.string.description) + ": " + workOrderDetail.getDefinations();
        viewHolder.txtDefinition.setText(definition);

        String name = mActivity.getResources().getString(R.string.name) + ": " + workOrderDetail.getName();
        viewHolder.txtName.setText(name);

        // set tel no
        SpannableString content = new SpannableString(Utilities.getSafeText(workOrderDetail.getTelNo()));
        // Underlines the whole number so it reads as tappable. The "Tel No: " label added next
        // stays plain.
        content.setSpan(new UnderlineSpan(), 0, content.length(), 0);

        CharSequence telno = TextUtils.concat("Tel No: ", content);
        viewHolder.txtTelno.setText(telno);

        String address = mActivity.getResources().getString(R.string.address) + ": " + workOrderDetail.getAddres();
        viewHolder.txtAddress.setText(address);

        // Both branches set colours because a recycled row keeps the colour of the stop it last
        // showed.
        if(workOrderDetail.isVisited())
        {
            viewHolder.txtDefinition.setTextColor(rowView.getResources().getColor(R.color.gray));
            viewHolder.txtName.setTextColor(rowView.getResources().getColor(R.color.gray));
            viewHolder.txtTelno.setTextColor(rowView.getResources().getColor(R.color.gray));
            viewHolder.txtAddress.setTextColor(rowView.getResources().getColor(R.color.gray));
        }
        else
        {
            viewHolder.txtDefinition.setTextColor(rowView.getResources().getColor(R.color.text_black));
            viewHolder.txtName.setTextColor(rowView.getResources().getColor(R.color.text_black));
            viewHolder.txtTelno.setTextColor(rowView.getResources().getColor(R.color.text_black));
            viewHolder.txtAddress.setTextColor(rowView.getResources().getColor(R.color.text_black));
        }

        // isStarting never changes, so every row of one adapter takes the same branch here.
        if(!isStarting)
        {
            ImageView imageView = (ImageView) rowView.findViewById(R.id.imageButton_nav);
            imageView.setVisibility(View.GONE);

        }
        else {
            viewHolder.txtTelno.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    // position is the final parameter captured when the row was bound. With the
                    // permission, ACTION_CALL places the call straight away.
                    if (EasyPermissions.hasPermissions(mActivity.getApplicationContext(), CALL_PHONE)) {
                        Intent callIntent = new Intent(Intent.ACTION_CALL);
                        callIntent.setData(Uri.parse("tel:" + Utilities.getSafeText(((WorkOrderDetail) getItem(position)).getTelNo())));
                        mActivity.startActivity(callIntent);
                    } else {
                        // Without the permission it only requests it. The call is not retried
                        // after a grant.
                        EasyPermissions.requestPermissions(mActivity, "Konum Servisleri", CALL_PHONE_PERMISSION_REQUEST_CODE, CALL_PHONE);
                    }
                }
            });
            viewHolder.relativeLayoutVan.setOnClickListener(this);

            viewHolder.relativeLayoutRoot.setOnClickListener(this);
        }
        // Tags are reset on every bind, so a recycled row always reports its current position to
        // onClick.
        viewHolder.relativeLayoutVan.setTag(position);
        viewHolder.relativeLayoutRoot.setTag(position);
        return rowView;
    }

    private void startNavigation(Activity activity, WorkOrderDetail detail, int position) {

        // Navigation is only allowed in order: the previous task must be visited first
        if(position==0) {
            // The first stop has no earlier stop, so it only needs confirmation.
            showAlertDialog(detail.getDefinations() + " " + detail.getName(), mActivity.getResources().getString(R.string.wantToNavigate), new AlertDialogCallback() {
                @Override
                public void positiveButtonCallback() {
                    visitAndNavigate(activity, detail, position);
                }

                @Override
                public void negativeButtonCallback(DialogInterface dialogInterface) {
                    if (dialogInterface != null) {
                        dialogInterface.dismiss();
                    }
                }
            });
        }
        else {
            // The previous stop is read from the global list, not from this adapter's list. For
            // example, tapping position 2 requires global entry 1 to be visited, otherwise the
            // toast below is shown and nothing changes.
            WorkOrderDetail previousDetail = ForaApplication.GlobalContainer.getCurrentWorkOrderDetailList().get(position-1);
            if(previousDetail.isVisited()) {
                showAlertDialog(detail.getDefinations() + " " + detail.getName(), mActivity.getResources().getString(R.string.wantToNavigate), new AlertDialogCallback() {
                    @Override
                    public void positiveButtonCallback() {
                        visitAndNavigate(activity, detail, position);
                    }
                    @Override
                    public void negativeButtonCallback(DialogInterface dialogInterface) {
                        if (dialogInterface != null) {
                            dialogInterface.dismiss();
                        }
                    }
                });
            }
            else
            {
                Toast.makeText(mActivity,mActivity.getResources().getString(R.string.prev_task_not_done),Toast.LENGTH_SHORT).show();
            }

        }
    }

    private void visitAndNavigate(Activity activity, WorkOrderDetail detail, int position) {
        // A stop without numeric coordinates can't be navigated to, so it stays unvisited.
        double latitude, longitude;
        try {
            // Double.parseDouble throws NullPointerException for a null string and
            // NumberFormatException for text such as "" or "abc". Both end in the toast and return
            // before anything is marked.
            latitude = Double.parseDouble(detail.getLatitude());
            longitude = Double.parseDouble(detail.getLongitude());
        } catch (NumberFormatException | NullPointerException e) {
            Toast.makeText(mActivity, mActivity.getResources().getString(R.string.couldntgetlocationInfo), Toast.LENGTH_SHORT).show();
            return;
        }
        // Marks the entry at the same position in the global list. notifyDataSetChanged then
        // rebinds the rows, so the stop greys out when this adapter shows that same object.
        WorkOrderDetail visitedDetail = ForaApplication.GlobalContainer.getCurrentWorkOrderDetailList().get(position);
        visitedDetail.setVisited(true);
        notifyDataSetChanged();
        // The stop is already marked visited before the map intent is sent.
        openGoogleMapsActivity(activity, latitude, longitude, detail.getDefinations());
    }

    /**
     * Lets showAlertDialog's callers decide what the Yes and No buttons do.
     */
    interface AlertDialogCallback {

        void positiveButtonCallback();

        void negativeButtonCallback(DialogInterface dialogInterface);
    }

    private void showAlertDialog(String title, String message, final AlertDialogCallback callback) {

        AlertDialog.Builder alertDialog = new AlertDialog.Builder(mActivity);
        alertDialog.setTitle(title);

        // setCancelable(false) stops the back button and outside taps from closing the dialog, so
        // the user must press Yes or No.
        alertDialog.setMessage(message).setCancelable(false).setPositiveButton(mActivity.getResources().getString(R.string.yes),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        // With a null callback, neither button does more than the dialog's own
                        // closing.
                        if (callback != null)
                            callback.positiveButtonCallback();
                    }
                });
        alertDialog.setNegativeButton(mActivity.getResources().getString(R.string.no),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {

                        if (callback != null)
                            callback.negativeButtonCallback(dialog);


                    }
                });

        alertDialog.create();
        alertDialog.show();

    }



    private void openGoogleMapsActivity(Activity context, double lat, double lng, String definition) {
        // For lat 41.0, lng 29.0 and definition "Depot", the uri becomes
        // "geo:41.0,29.0?q=41.0%2C29.0(Depot)&z=16". Uri.encode escapes the comma but leaves the
        // parentheses, and z=16 is the requested zoom.
        String location = "geo:"+lat+","+lng;
        String query = lat+","+lng+"("+definition+")";
        Uri gmmIntentUri = Uri.parse(location + "?q=" + Uri.encode(query) + "&z=16");

        Intent mapIntent = new Intent(Intent.ACTION_VIEW, gmmIntentUri);

        // FLAG_ACTIVITY_NEW_TASK starts the map app in its own task, separate from this app's back
        // stack.
        mapIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
// Attempt to start an activity that can handle the Intent
        context.startActivity(mapIntent);

    }
}
