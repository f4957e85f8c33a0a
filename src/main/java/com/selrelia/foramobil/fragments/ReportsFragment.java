/*
 * Shows a menu of report buttons and, for the reports that need it, a modal filter dialog that
 * collects a date-time range and a vehicle, then launches the report screen with those values as
 * intent extras. Two buttons start their activity directly, and the other three open a dialog
 * first. Each dialog re-inflates its layout and rebinds the shared button, spinner and switch
 * fields, so the picker callbacks, isValidate and the apply handler act on the dialog built last.
 * Opening a dialog also calls getVehicleListMap, which posts an asynchronous Volley request and
 * fills whichever spinner the field holds when the answer arrives. A selection in that spinner
 * writes the plate and vehicleId fields that the apply handler copies into the intent.
 */
package com.selrelia.foramobil.fragments;

import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.TimePicker;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.selrelia.foramobil.AlarmReportActivity;
import com.selrelia.foramobil.DailyKMReportActivity;
import com.selrelia.foramobil.ForaApplication;
import com.selrelia.foramobil.InstantPositionReportActivity;
import com.selrelia.foramobil.R;
import com.selrelia.foramobil.TemperatureAlarmReportActivity;
import com.selrelia.foramobil.VehicleTrackingReportActivity;
import com.selrelia.foramobil.adapters.VehicleAdapter;
import com.selrelia.foramobil.datamodel.LoginResult;
import com.selrelia.foramobil.datamodel.Vehicle;
import com.selrelia.foramobil.parser.VehicleListParser;
import com.selrelia.foramobil.tools.Utilities;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;

public class ReportsFragment extends Fragment {

    /**
     * Root of the fragment layout. The dialog apply handlers also use it as the context for their
     * toast.
     */
    View view;
    /**
     * Set in onAttach, which runs before onCreateView, so it is available to the view setup and to
     * both dialogs.
     */
    Context mContext;
    /**
     * Replaced each time a dialog opens. getVehicleListMap builds its adapter with the context of
     * whichever instance is current when the response arrives.
     */
    View dialogView;
    ViewGroup viewGroup;

    /**
     * Points at the spinner of the most recently built dialog, and the vehicle list response is
     * applied to it.
     */
    Spinner spinnerVehicle;
    Switch switchReportType;
    VehicleAdapter adapter;
    /**
     * Captured when a dialog opens. The pickers start from this moment, not from the date or time
     * already shown on their button.
     */
    Calendar calendar;
    /**
     * The selected vehicle is kept in fields, so plate and vehicleId keep their values across
     * dialogs until a new spinner selection replaces them. Before any selection, vehicleId is 0
     * and plate is null.
     */
    String plate;
    int vehicleId;
    boolean isVehicle = false;
    /**
     * Mirrors the switch state, but the apply handler reads the switch itself.
     */
    boolean reportTypeIsMap = false;
    Button buttonFirstDay;
    Button buttonFirstTime;
    Button buttonEndDay;
    Button buttonEndTime;
    LinearLayout linearLayoutFilterToggle;
    /**
     * Created on the first vehicle list request and reused for every later one.
     */
    RequestQueue queue;

    public ReportsFragment() {
        // Gives calendar a value before any dialog exists; each dialog replaces it with a fresh
        // instance.
        calendar = Calendar.getInstance();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mContext = context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with attachToRoot false, because the fragment manager attaches the returned
        // view itself.
        view = inflater.inflate(R.layout.fragment_reports, container, false);
        viewGroup = (ViewGroup) view.findViewById(android.R.id.content);
        // Only a placeholder: each dialog inflates its own fresh copy and replaces this one.
        dialogView = LayoutInflater.from(mContext).inflate(R.layout.report_filter_dialog, viewGroup, false);
        Button buttonVehicleMonitoring = (Button) view.findViewById(R.id.buttonVehicleMonitoring);

        buttonVehicleMonitoring.setOnClickListener(view -> {

            //Starting a new Intent
            Intent nextScreen = new Intent(getActivity(), VehicleTrackingReportActivity.class);

            // The class name decides which rows the dialog hides. This report keeps both the
            // vehicle row and the list/map row.
            showFilterDialog(nextScreen, VehicleTrackingReportActivity.class.getName());
        });
        Button buttonDailyKmReport = (Button) view.findViewById(R.id.buttonDailyKmReport);

        buttonDailyKmReport.setOnClickListener(view -> {

            //Starting a new Intent
            Intent nextScreen = new Intent(getActivity(), DailyKMReportActivity.class);

            // For this report the dialog hides the vehicle and report type rows, yet the intent
            // still receives the plate and id fields as they stand.
            showFilterDialog(nextScreen, DailyKMReportActivity.class.getName());
        });

        Button buttonInstantPositionReport = (Button) view.findViewById(R.id.buttonInstantPositionReport);

        buttonInstantPositionReport.setOnClickListener(view -> {

            //Starting a new Intent
            Intent nextScreen = new Intent(getActivity(), InstantPositionReportActivity.class);

            // No filter is collected for this report, so the activity starts with no extras.
            startActivity(nextScreen);
        });

        Button buttonAlarmReport = (Button) view.findViewById(R.id.buttonAlarmReport);

        buttonAlarmReport.setOnClickListener(view -> {

            //Starting a new Intent
            Intent nextScreen = new Intent(getActivity(), AlarmReportActivity.class);

            startActivity(nextScreen);
        });


        Button buttonTemperatureAlarmReport = (Button) view.findViewById(R.id.buttonTemperatureAlarmReport);

        buttonTemperatureAlarmReport.setOnClickListener(view -> {

            //Starting a new Intent
            Intent nextScreen = new Intent(getActivity(), TemperatureAlarmReportActivity.class);

            // Uses the variant dialog, which hides the list/map choice and sends differently named
            // extras.
            showTemperatureAlarmReportFilterDialog(nextScreen, TemperatureAlarmReportActivity.class.getName());
        });

        return view;
    }

    /**
     * Returns true only when all four range buttons carry non-empty text. It checks start date,
     * start time, end date and end time in that order and stops at the first empty one. The
     * dialogs prefill all four when they open.
     */
    private boolean isValidate() {

        if (buttonFirstDay.getText().toString().isEmpty()) {
            return false;
        }
        if (buttonFirstTime.getText().toString().isEmpty()) {
            return false;
        }
        if (buttonEndDay.getText().toString().isEmpty()) {
            return false;
        }

        if (buttonEndTime.getText().toString().isEmpty()) {
            return false;
        }
        return true;
    }

    /**
     * Shows a blocking progress dialog and requests the firm's vehicle list. A non-empty result
     * becomes a VehicleAdapter on spinnerVehicle. The progress dialog is closed on both success
     * and error.
     */
    public void getVehicleListMap() {
        ProgressDialog progress = new ProgressDialog(this.view.getContext());
        progress.setTitle(this.getResources().getString(R.string.waitPlease));
        progress.setMessage(this.getResources().getString(R.string.carListChecking));
        progress.show();
        // A login result must already be stored, because its domain, firm id and user id build the
        // request address.
        LoginResult loginResult = ForaApplication.GlobalContainer.getLoginResult();
        // Instantiate the RequestQueue.
        if (queue == null) {
            queue = Volley.newRequestQueue(this.view.getContext());
        }
        // The query values are inserted directly into the address, and FirmName is sent with no
        // value.
        String url = "http://" + loginResult.getDomainName() + "/MobilJson/GetVehicleInfoData.aspx?FirmId=" + loginResult.getFirmId() + "&FirmName=&UserId=" + loginResult.getUserId();
        // Request a string response from the provided URL.
        StringRequest stringRequest = new StringRequest(Request.Method.POST, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Log.d("", "Response is: " + response);
                        // A body of exactly "[ ]" counts as an empty list and skips parsing. The
                        // progress dialog is still dismissed at the end of this callback.
                        if (response != null && !response.equals("[ ]")) {
                            VehicleListParser vehicleListParser = new VehicleListParser();
                            List<Vehicle> vehicleList = vehicleListParser.parseVehicleList(response);


                            // A null or empty parse result leaves the spinner as it was, so plate
                            // and vehicleId keep their previous values.
                            if (vehicleList != null && vehicleList.size() > 0) {
                                // The context comes from the current dialogView, which is the
                                // dialog that opened most recently.
                                adapter = new VehicleAdapter(vehicleList,
                                        dialogView.getContext(), 0);

                                if (spinnerVehicle != null) {
                                    // Giving the spinner an adapter gives it a selection. That
                                    // selection first fills plate and vehicleId through the
                                    // dialog's listener.
                                    spinnerVehicle.setAdapter(adapter);
                                }
                            }
                        }
                        progress.dismiss();
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.d("", "That didn't work!");
                // On failure the spinner gets no adapter. The user only sees the error toast.
                progress.dismiss();
                Utilities.toast(mContext.getString(R.string.errorOccured), mContext);
            }
        });
// Add the request to the RequestQueue.
        queue.add(stringRequest);
    }

    /**
     * Builds the filter dialog used by the tracking and daily km reports. On apply it copies the
     * vehicle, the four range texts and the switch state into the given intent and starts it.
     */
    private void showFilterDialog(Intent intent, String activityName) {

        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        viewGroup = (ViewGroup) view.findViewById(android.R.id.content);
        // A fresh view is inflated for every dialog because a view can belong to only one dialog.
        // The fields below are rebound to it.
        dialogView = LayoutInflater.from(mContext).inflate(R.layout.report_filter_dialog, viewGroup, false);
        calendar = Calendar.getInstance();
        // Defaults run from the start of today to now. For example, a dialog opened at 14:35 shows
        // today 00:00 to today 14:35.
        String dateFirst = new SimpleDateFormat("dd.MM.yyyy").format(calendar.getTime());
        String timeEnd = new SimpleDateFormat("HH:mm").format(calendar.getTime());


        buttonFirstDay = (Button) dialogView.findViewById(R.id.buttonFirstDay);
        buttonFirstTime = (Button) dialogView.findViewById(R.id.buttonFirstTime);
        buttonEndDay = (Button) dialogView.findViewById(R.id.buttonEndDay);
        buttonEndTime = (Button) dialogView.findViewById(R.id.buttonEndTime);

        buttonFirstDay.setText(dateFirst);
        buttonEndDay.setText(dateFirst);
        buttonFirstTime.setText("00:00");
        buttonEndTime.setText(timeEnd);

        buttonFirstDay.setOnClickListener(view -> {
            new DatePickerDialog(view.getContext(), (views, year, monthOfYear, dayOfMonth) -> {
                // DatePicker months are zero-based, so 1 is added. For example, day 5 and month
                // index 2 give "05.03." followed by the year, matching the dd.MM.yyyy prefill.
                buttonFirstDay.setText(formatDate(dayOfMonth) + "." + formatDate(monthOfYear + 1) + "." + year);
            }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH),
                    calendar.get(Calendar.DAY_OF_MONTH)).show();
        });

        buttonFirstTime.setOnClickListener(view -> {
            // The true argument makes the picker 24-hour. Hour 9 and minute 5 are written as
            // "09:05", matching the HH:mm prefill.
            new TimePickerDialog(view.getContext(), (timePicker, hour, minutes) -> {
                buttonFirstTime.setText(formatDate(hour) + ":" + formatDate(minutes));
            }, calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE), true).show();
        });


        buttonEndDay.setOnClickListener(view -> {
            new DatePickerDialog(view.getContext(), (views, year, monthOfYear, dayOfMonth) -> {
                buttonEndDay.setText(formatDate(dayOfMonth) + "." + formatDate(monthOfYear + 1) + "." + year);
            }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH),
                    calendar.get(Calendar.DAY_OF_MONTH)).show();
        });

        buttonEndTime.setOnClickListener(view -> {
            new TimePickerDialog(view.getContext(), (timePicker, hour, minutes) -> {
                buttonEndTime.setText(formatDate(hour) + ":" + formatDate(minutes));
            }, calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE), true).show();
        });


        spinnerVehicle = (Spinner) dialogView.findViewById(R.id.spinnerVehicle);

        // setDropDownVerticalOffset exists only from API level 16, which is why the version check
        // is needed.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            spinnerVehicle.setDropDownVerticalOffset(100);
        }

        spinnerVehicle.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                // The adapter is read from the spinner rather than the adapter field, so the
                // values come from the list actually displayed.
                VehicleAdapter adapter = (VehicleAdapter) parent.getAdapter();
                plate = adapter.getItem(position).getPlate();
                vehicleId = adapter.getItem(position).getVehicleId();
                isVehicle = true;
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });


        switchReportType = (Switch) dialogView.findViewById(R.id.switchReportType);

        // Only the label changes here. The apply handler reads isChecked directly when building
        // the intent.
        switchReportType.setOnCheckedChangeListener((buttonView, isChecked) -> {
            reportTypeIsMap = isChecked;
            if (isChecked) {
                TextView textViewSwitchLabel = (TextView) dialogView.findViewById(R.id.textViewReportTypeSwitchLabel);
                textViewSwitchLabel.setText(mContext.getResources().getString(R.string.map));
            } else {
                TextView textViewSwitchLabel = (TextView) dialogView.findViewById(R.id.textViewReportTypeSwitchLabel);
                textViewSwitchLabel.setText(mContext.getResources().getString(R.string.list));
            }
        });

        // The daily km report hides the vehicle and report type rows. The spinner still exists and
        // can still be filled.
        if (activityName.equals(DailyKMReportActivity.class.getName())) {

            LinearLayout linearLayoutVehiclePlate = (LinearLayout) dialogView.findViewById(R.id.linearLayoutVehiclePlateWrapper);
            linearLayoutVehiclePlate.setVisibility(View.GONE);
            LinearLayout linearLayoutReportType = (LinearLayout) dialogView.findViewById(R.id.linearLayoutReportTypeWrapper);
            linearLayoutReportType.setVisibility(View.GONE);
        }

        builder.setView(dialogView);
        builder.setNegativeButton(this.getResources().getString(R.string.cancel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                dialogInterface.dismiss();
            }
        });
        // The texts go into the intent as CharSequence extras taken straight from the buttons.
        // report_type is true when the switch shows the map label.
        builder.setPositiveButton(this.getResources().getString(R.string.apply), (dialogInterface, i) -> {
            if (!isValidate()) {
                Utilities.toast("Eksik bilgileri giriniz", view.getContext());
                return;
            }
            dialogInterface.dismiss();
            //Sending data to another Activity
            intent.putExtra("VehiclePlate", plate);
            intent.putExtra("VehiclePlateId", vehicleId);
            intent.putExtra("FirstDate", buttonFirstDay.getText());
            intent.putExtra("FirstTime", buttonFirstTime.getText());
            intent.putExtra("EndDate", buttonEndDay.getText());
            intent.putExtra("EndTime", buttonEndTime.getText());
            intent.putExtra("report_type", switchReportType.isChecked());
            startActivity(intent);
        });
        // Sent before the dialog is shown. Volley delivers the response later, so the spinner
        // stays empty until it arrives.
        getVehicleListMap();
        AlertDialog alert = builder.create();
        // Back presses and outside touches do not close the dialog; only the cancel and apply
        // buttons do.
        alert.setCancelable(false);
        alert.show();

    }

    /**
     * Builds the same dialog as showFilterDialog, except that the list/map row is always hidden.
     * Its apply handler sends only the vehicle id and the range, under the keys VehicleId,
     * FirstDate, FirstHour, LastDate and LastHour, which the receiving activity must read.
     */
    private void showTemperatureAlarmReportFilterDialog(Intent nextScreen, String activityName) {

        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        viewGroup = (ViewGroup) view.findViewById(android.R.id.content);
        dialogView = LayoutInflater.from(mContext).inflate(R.layout.report_filter_dialog, viewGroup, false);
        calendar = Calendar.getInstance();
        String dateFirst = new SimpleDateFormat("dd.MM.yyyy").format(calendar.getTime());
        String timeEnd = new SimpleDateFormat("HH:mm").format(calendar.getTime());


        buttonFirstDay = (Button) dialogView.findViewById(R.id.buttonFirstDay);
        buttonFirstTime = (Button) dialogView.findViewById(R.id.buttonFirstTime);
        buttonEndDay = (Button) dialogView.findViewById(R.id.buttonEndDay);
        buttonEndTime = (Button) dialogView.findViewById(R.id.buttonEndTime);

        buttonFirstDay.setText(dateFirst);
        buttonEndDay.setText(dateFirst);
        buttonFirstTime.setText("00:00");
        buttonEndTime.setText(timeEnd);

        buttonFirstDay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                new DatePickerDialog(view.getContext(), new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {

                        buttonFirstDay.setText(formatDate(dayOfMonth) + "." + formatDate(monthOfYear + 1) + "." + year);
                    }
                }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH),
                        calendar.get(Calendar.DAY_OF_MONTH)).show();
            }
        });

        buttonFirstTime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TimePickerDialog timePickerDialog = new TimePickerDialog(v.getContext(), new TimePickerDialog.OnTimeSetListener() {
                    @Override
                    public void onTimeSet(TimePicker timePicker, int hour, int minutes) {
                        buttonFirstTime.setText(formatDate(hour) + ":" + formatDate(minutes));
                    }
                }, calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE), true);
                timePickerDialog.show();
            }
        });


        buttonEndDay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                new DatePickerDialog(view.getContext(), new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {

                        buttonEndDay.setText(formatDate(dayOfMonth) + "." + formatDate(monthOfYear + 1) + "." + year);
                    }
                }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH),
                        calendar.get(Calendar.DAY_OF_MONTH)).show();
            }
        });

        buttonEndTime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TimePickerDialog timePickerDialog = new TimePickerDialog(v.getContext(), new TimePickerDialog.OnTimeSetListener() {
                    @Override
                    public void onTimeSet(TimePicker timePicker, int hour, int minutes) {
                        buttonEndTime.setText(formatDate(hour) + ":" + formatDate(minutes));
                    }
                }, calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE), true);
                timePickerDialog.show();
            }
        });


        spinnerVehicle = (Spinner) dialogView.findViewById(R.id.spinnerVehicle);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            spinnerVehicle.setDropDownVerticalOffset(100);
        }

        spinnerVehicle.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                VehicleAdapter adapter = (VehicleAdapter) parent.getAdapter();
                plate = adapter.getItem(position).getPlate();
                vehicleId = adapter.getItem(position).getVehicleId();
                isVehicle = true;
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });


        // The switch field is rebound so that it points into this dialog, although its row is
        // hidden below and its state is not sent.
        switchReportType = (Switch) dialogView.findViewById(R.id.switchReportType);

        LinearLayout linearLayoutReportType = (LinearLayout) dialogView.findViewById(R.id.linearLayoutReportTypeWrapper);
        linearLayoutReportType.setVisibility(View.GONE);


        if (activityName.equals(DailyKMReportActivity.class.getName())) {

            LinearLayout linearLayoutVehiclePlate = (LinearLayout) dialogView.findViewById(R.id.linearLayoutVehiclePlateWrapper);
            linearLayoutVehiclePlate.setVisibility(View.GONE);
            LinearLayout linearLayout = (LinearLayout) dialogView.findViewById(R.id.linearLayoutReportTypeWrapper);
            linearLayout.setVisibility(View.GONE);
        }

        builder.setView(dialogView);
        builder.setNegativeButton(this.getResources().getString(R.string.cancel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                dialogInterface.dismiss();
            }
        });
        builder.setPositiveButton(this.getResources().getString(R.string.apply), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                 if (!isValidate()) {
                    Utilities.toast("Eksik bilgileri giriniz", view.getContext());
                    return;
                }
                dialogInterface.dismiss();
                // Only the id is sent. If no spinner selection happened in this or an earlier
                // dialog, it is 0.
                nextScreen.putExtra("VehicleId", vehicleId);
                nextScreen.putExtra("FirstDate", buttonFirstDay.getText());
                nextScreen.putExtra("FirstHour", buttonFirstTime.getText());
                nextScreen.putExtra("LastDate", buttonEndDay.getText());
                nextScreen.putExtra("LastHour", buttonEndTime.getText());
                startActivity(nextScreen);
            }
        });
        // As in the other dialog, the vehicle list loads asynchronously after the dialog is built.
        getVehicleListMap();
        AlertDialog alert = builder.create();
        alert.setCancelable(false);
        alert.show();

    }

    /**
     * Left-pads a one-character number with "0": 7 becomes "07", and 12 stays "12". The callers
     * pass day, month, hour and minute values, all between 0 and 99, so the result is always two
     * digits.
     */
    private String formatDate(int time) {
        String formattedDate = "";
        if (String.valueOf(time).length() < 2) {
            formattedDate = "0" + String.valueOf(time);
        } else {
            formattedDate = String.valueOf(time);
        }
        return formattedDate;
    }
}
