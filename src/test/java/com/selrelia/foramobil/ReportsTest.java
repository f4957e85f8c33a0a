/*
 * Drives the report screens through MainActivity, using helpers inherited from AppTest. For each
 * report it opens the screen, fills the filter dialog where there is one and applies it. It then
 * waits for the report activity to list its rows and compares them and the request URL with
 * expected values. The expected dates are built relative to today, so they match data given for
 * "yesterday" or "two days ago". The vehicle tracking test also steps the main looper to time the
 * playback and checks that no callback is left posted once playback ends or the screen closes.
 */
package com.selrelia.foramobil;

import android.app.Activity;
import android.app.Dialog;
import android.os.Handler;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.Spinner;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class ReportsTest extends AppTest {

    /**
     * Gives the date offset days from today in the day.month.year form that the reports show and
     * send; an offset of -1 gives yesterday.
     */
    private static String day(int offset) {
        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.DAY_OF_MONTH, offset);
        return new SimpleDateFormat("dd.MM.yyyy").format(calendar.getTime());
    }

    /** Opens a report's filter dialog and fills it as the date and time pickers would. */
    private static Dialog filter(MainActivity main, int reportButton, int vehicle, String firstDay, String firstTime, String endDay, String endTime) {
        // Each call taps the report button afresh, and latestDialog picks up the dialog that tap
        // opened.
        click(select(main, R.id.navigation_reports).getView().findViewById(reportButton));
        Dialog dialog = latestDialog();
        Spinner vehicles = dialog.findViewById(R.id.spinnerVehicle);
        // A negative index leaves the spinner at its default selection.
        if (vehicle >= 0) {
            // The vehicle list fills in later, and a selection made before the adapter exists
            // would not stick.
            waitFor(() -> vehicles.getAdapter() != null);
            vehicles.setSelection(vehicle);
        }
        ((Button) dialog.findViewById(R.id.buttonFirstDay)).setText(firstDay);
        ((Button) dialog.findViewById(R.id.buttonFirstTime)).setText(firstTime);
        ((Button) dialog.findViewById(R.id.buttonEndDay)).setText(endDay);
        ((Button) dialog.findViewById(R.id.buttonEndTime)).setText(endTime);
        return dialog;
    }

    private static void apply(Dialog dialog) {
        // The cast is needed because getButton is declared on AlertDialog, not on Dialog.
        click(((AlertDialog) dialog).getButton(Dialog.BUTTON_POSITIVE));
    }

    private static List<List<String>> waitForRows(Activity report, int count) {
        // Rows arrive after an asynchronous load, so the test waits for the exact count before
        // reading them.
        waitFor(() -> rows(report).size() == count);
        return rows(report);
    }

    @Test
    public void vehicleTrackingListsThePositionsInRangeAndPlaysThemOnTheMap() throws Exception {
        MainActivity main = logIn();
        Dialog dialog = filter(main, R.id.buttonVehicleMonitoring, 0, day(-1), "10:0", day(-1), "12:0");
        ((android.widget.Switch) dialog.findViewById(R.id.switchReportType)).setChecked(false);
        apply(dialog);
        // The controller is kept so the activity can be taken through pause, stop and destroy at
        // the end.
        ActivityController<VehicleTrackingReportActivity> controller = nextController(main, VehicleTrackingReportActivity.class);
        VehicleTrackingReportActivity report = controller.get();
        List<List<String>> rows = waitForRows(report, 2);
        assertEquals(Arrays.asList("34 ABC 101", day(-1) + " 10:30", "54", "Eminönü, İstanbul"), rows.get(0));
        assertEquals(day(-1) + " 11:45", rows.get(1).get(1));
        // Spinner index 0 is vehicle 101, and the unpadded times reach the request as typed; the
        // space is encoded as + and the colon as %3A.
        assertTrue(lastRequestTo("Report/VehicleMotionReport.aspx").endsWith("?VehicleId=101&FirstDate=" + day(-1) + "+10%3A0&LastDate=" + day(-1) + "+12%3A0"));

        click(report.findViewById(R.id.buttonMap));
        assertEquals(View.VISIBLE, report.findViewById(R.id.frameLayoutMapWrapper).getVisibility());
        // The map holds one marker per listed position, each titled with the plate.
        assertEquals(Arrays.asList("34 ABC 101", "34 ABC 101"), mapTitles(report.getSupportFragmentManager(), R.id.map));

        click(report.findViewById(R.id.imageButtonPlay));
        // Starting playback clears the map first.
        assertEquals(Collections.emptyList(), mapTitles(report.getSupportFragmentManager(), R.id.map));
        // Each tick adds one marker: after 1100 ms there is one, after 2100 ms two, and after 3100
        // ms the last tick has passed with both shown.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
        assertEquals(1, mapTitles(report.getSupportFragmentManager(), R.id.map).size());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        assertEquals(2, mapTitles(report.getSupportFragmentManager(), R.id.map).size());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        // Reads the private handler by reflection to see whether the status checker is still
        // posted.
        Field handler = VehicleTrackingReportActivity.class.getDeclaredField("mHandler");
        handler.setAccessible(true);
        assertFalse("a finished playback keeps polling", ((Handler) handler.get(report)).hasCallbacks(report.mStatusChecker));
        click(report.findViewById(R.id.imageButtonPause));
        // The three seconds of idling prove that nothing is redrawn once playback is paused.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals(Collections.emptyList(), mapTitles(report.getSupportFragmentManager(), R.id.map));
        assertEquals(View.VISIBLE, report.findViewById(R.id.imageButtonPlay).getVisibility());

        click(report.findViewById(R.id.imageButtonPlay));
        // Tearing the activity down during playback must remove the pending checker from the
        // handler.
        controller.pause().stop().destroy();
        assertFalse("a closed report keeps polling", ((Handler) handler.get(report)).hasCallbacks(report.mStatusChecker));
    }

    @Test
    public void dailyKmSumsEachVehiclesKmOfTheChosenDays() {
        MainActivity main = logIn();
        // Index -1 keeps the default vehicle choice; the range covers the whole of the day two
        // days back, from 0:0 to 23:59.
        apply(filter(main, R.id.buttonDailyKmReport, -1, day(-2), "0:0", day(-2), "23:59"));
        List<List<String>> rows = waitForRows(next(main, DailyKMReportActivity.class), 5);
        assertEquals(Arrays.asList("34 ABC 101", "Mehmet Yılmaz", "210.5", "Fatih, İstanbul"), rows.get(0));
        // A vehicle with no distance shows "0", while one with a distance shows a decimal such as
        // "95.0".
        assertEquals("0", rows.get(1).get(2));
        assertEquals("95.0", rows.get(4).get(2));
    }

    @Test
    public void instantPositionListsEveryVehicleAndItsButtonReloads() {
        MainActivity main = logIn();
        // This report has no filter dialog, so the button opens the activity directly.
        click(select(main, R.id.navigation_reports).getView().findViewById(R.id.buttonInstantPositionReport));
        InstantPositionReportActivity report = next(main, InstantPositionReportActivity.class);
        List<List<String>> rows = waitForRows(report, 5);
        assertEquals("34 ABC 101", rows.get(0).get(0));
        assertTrue(rows.get(2).contains("Yok"));
        // The refresh button is reached through the layout nesting: two parents above the wrapper,
        // then its first child. A change to the layout breaks this lookup.
        View refresh = ((ViewGroup) report.findViewById(R.id.LinearLayoutWrapper).getParent().getParent()).getChildAt(0);
        click(refresh);
        // A second request to the status report shows that the tap reloaded the list.
        waitFor(() -> requestsTo("Report/StatusReport.aspx") == 2);
        assertEquals(5, waitForRows(report, 5).size());
    }

    @Test
    public void alarmReportListsTheFirmsAlarms() {
        MainActivity main = logIn();
        click(select(main, R.id.navigation_reports).getView().findViewById(R.id.buttonAlarmReport));
        List<List<String>> rows = waitForRows(next(main, AlarmReportActivity.class), 3);
        // The fourth column joins the localized limit and value labels with their numbers.
        assertEquals(Arrays.asList("35 JKL 104", "17.12.2026 07:12", "Hız",
                main.getString(R.string.limit) + ": 90 " + main.getString(R.string.value) + ": 118", "Konak, İzmir"), rows.get(0));
    }

    @Test
    public void temperatureReportListsTheReadingsInRangeOrSaysNoneWereFound() {
        MainActivity main = logIn();
        apply(filter(main, R.id.buttonTemperatureAlarmReport, 0, day(-1), "0:0", day(-1), "13:0"));
        List<List<String>> rows = waitForRows(next(main, TemperatureAlarmReportActivity.class), 2);
        assertEquals(Arrays.asList("34 ABC 101", "Mehmet Yılmaz", day(-1) + " 08:00", "3.9"), rows.get(0));
        assertEquals("7.1", rows.get(1).get(3));

        // Index 1 selects vehicle 102, for which no readings come back, so only the not-found
        // toast appears.
        apply(filter(main, R.id.buttonTemperatureAlarmReport, 1, day(-1), "0:0", day(-1), "13:0"));
        next(main, TemperatureAlarmReportActivity.class);
        waitFor(() -> main.getString(R.string.reportNotFound).equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(lastRequestTo("Report/TemperatureReport.aspx").startsWith("Report/TemperatureReport.aspx?VehicleId=102&"));
    }
}
