/*
 * Walks through the work order flow: the list of orders with their states, the start dialog, and
 * the detail screen with its stops, map navigation, phone call and finish. Starting and finishing
 * an order need a location fix, which TabFragment keeps in a static field. That field outlives
 * each test, so it is cleared before every one, and the location permissions are granted. The
 * tests feed fixes through the shadow location manager and check the status requests sent. They
 * also check the current work order in ForaApplication.GlobalContainer, whose status goes from "1"
 * to "2" as the order is started and finished.
 */
package com.selrelia.foramobil;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.selrelia.foramobil.fragments.TabFragment;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * A tall screen lets the ListView lay out every row as a child view; getChildAt only reaches rows
 * that are on screen.
 */
@Config(qualifiers = "h1200dp")
public class WorkOrderTest extends AppTest {

    @Before
    public void forgetTheLastFix() throws Exception {
        // Without this reset a fix stored by an earlier test would stay in the static field and
        // defeat the checks that expect no location.
        lastFix(null);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
    }

    private static void lastFix(Location fix) throws Exception {
        Field location = TabFragment.class.getDeclaredField("mLocation");
        location.setAccessible(true);
        // The target is null because the field is static.
        location.set(null, fix);
    }

    private static ListView workOrders(MainActivity main) {
        ListView list = select(main, R.id.navigation_work_orders).getView().findViewById(R.id.listViewWorkOrders);
        // Waits until all four orders are laid out.
        waitFor(() -> list.getChildCount() == 4);
        return list;
    }

    private static void fix() {
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(40.99);
        fix.setLongitude(29.03);
        LocationManager manager = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        // Idling the main looper delivers the simulated fix, so TabFragment has stored it before
        // the caller goes on.
        shadowOf(manager).simulateLocation(fix);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Taps a work order and, where a choice is asked, the dialog's button. */
    private static void choose(ListView list, int row, int button) {
        click(list.getChildAt(row).findViewById(R.id.textView));
        // A button of 0 means the tap opens no dialog, as for a finished order.
        if (button != 0) {
            click(ShadowAlertDialog.getLatestAlertDialog().getButton(button));
        }
    }

    /** Taps a stop and confirms the navigation dialog when one opens. */
    private static void tapStop(ListView stops, int row) {
        // Counting the dialogs shown before the tap tells whether this tap opened one; a locked
        // stop shows a toast instead.
        int before = ShadowAlertDialog.getShownDialogs().size();
        click(stops.getChildAt(row).findViewById(R.id.relativeLayout_root_detail));
        if (ShadowAlertDialog.getShownDialogs().size() > before) {
            click(ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE));
        }
    }

    private static ListView stops(Context detail, int count) {
        ListView stops = ((WorkOrderDetailActivity) detail).findViewById(R.id.list);
        waitFor(() -> stops.getChildCount() == count);
        return stops;
    }

    @Test
    public void workOrdersShowTheirStatusAndStartingOneNeedsAFix() {
        MainActivity main = logIn();
        ListView list = workOrders(main);
        // Expected states by row: not started, started, finished, not started.
        int[] states = {R.string.notStartedWorkOrder, R.string.startedWorkOrder, R.string.finishedWorkOrder, R.string.notStartedWorkOrder};
        for (int i = 0; i < states.length; i++) {
            assertEquals(main.getString(states[i]), ((TextView) list.getChildAt(i).findViewById(R.id.textView_state)).getText().toString());
        }
        assertTrue(((TextView) list.getChildAt(0).findViewById(R.id.textView)).getText().toString().startsWith("Görev No: 9001\nAçıklama: Kadıköy dağıtımı"));

        // A finished order opens its detail at once, with isStarting false and its route
        // definition id.
        choose(list, 2, 0);
        Intent finished = shadowOf(main).getNextStartedActivity();
        assertEquals(503, finished.getIntExtra("rotaDefinationId", 0));
        assertTrue(!finished.getBooleanExtra("isStarting", true));

        // Without a fix, confirming the start only shows a toast and sends no status request.
        choose(list, 0, AlertDialog.BUTTON_POSITIVE);
        assertEquals(main.getString(R.string.couldntgetlocationInfo), ShadowToast.getTextOfLatestToast());
        assertEquals(0, requestsTo("Rota/SetWorkOrderStatus.aspx"));

        fix();
        assertEquals(40.99, TabFragment.getmLocation().getLatitude(), 0);
        choose(list, 0, AlertDialog.BUTTON_POSITIVE);
        waitFor(() -> shadowOf(main).peekNextStartedActivity() != null);
        // Status 1 starts the order, and the latitude and longitude come from the fix fed above.
        assertEquals("Rota/SetWorkOrderStatus.aspx?WorkOrderId=9001&Status=1&Latitude=40.99&Longitude=29.03", lastRequestTo("Rota/SetWorkOrderStatus.aspx"));
        assertEquals("Göreve Başarı ile Başladı.", ShadowToast.getTextOfLatestToast());
        WorkOrderDetailActivity detail = next(main, WorkOrderDetailActivity.class);
        // Once the order is started, the stop rows show their navigation button.
        assertEquals(View.VISIBLE, stops(detail, 2).getChildAt(0).findViewById(R.id.imageButton_nav).getVisibility());
    }

    @Test
    public void startedOrderOpensStopsInOrderCallsAndFinishes() throws Exception {
        MainActivity main = logIn();
        ListView list = workOrders(main);
        fix();
        choose(list, 0, AlertDialog.BUTTON_POSITIVE);
        waitFor(() -> shadowOf(main).peekNextStartedActivity() != null);
        ActivityController<WorkOrderDetailActivity> controller = nextController(main, WorkOrderDetailActivity.class);
        WorkOrderDetailActivity detail = controller.get();
        ListView stops = stops(detail, 2);

        // Stop 1 is refused while stop 0 has not been visited.
        tapStop(stops, 1);
        assertEquals(detail.getString(R.string.prev_task_not_done), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(detail).getNextStartedActivity());
        tapStop(stops, 0);
        // Navigating opens a geo URI with the stop's coordinates, its name as the label and zoom
        // 16.
        assertEquals("geo:40.9903,29.029?q=40.9903%2C29.029(Depo)&z=16", shadowOf(detail).getNextStartedActivity().getDataString());
        tapStop(stops, 1);
        assertEquals(Intent.ACTION_VIEW, shadowOf(detail).getNextStartedActivity().getAction());

        // The first tap only requests CALL_PHONE; after the grant, the second tap places the call.
        click(stops.getChildAt(0).findViewById(R.id.textView_telno));
        assertEquals(Manifest.permission.CALL_PHONE, shadowOf(detail).getLastRequestedPermission().requestedPermissions[0]);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
        click(stops.getChildAt(0).findViewById(R.id.textView_telno));
        Intent call = shadowOf(detail).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:0216 555 10 01", call.getDataString());

        // back from the map app: the visited marks stay and the finish bar shows
        controller.pause().stop().start().resume();
        View finish = detail.findViewById(R.id.relativeLayout_finishWorkOrder);
        assertEquals(View.VISIBLE, finish.getVisibility());
        // The fix is kept aside and cleared to show that finishing is refused without a location,
        // leaving the status at "1".
        Location fix = TabFragment.getmLocation();
        lastFix(null);
        click(finish);
        assertEquals(detail.getString(R.string.couldntgetlocationInfo), ShadowToast.getTextOfLatestToast());
        assertEquals("1", ForaApplication.GlobalContainer.getCurrentWorkorder().getStatus());
        lastFix(fix);
        // With the fix restored, finishing sends status 2, marks the current order "2" and closes
        // the screen.
        click(finish);
        waitFor(detail::isFinishing);
        assertEquals("Rota/SetWorkOrderStatus.aspx?WorkOrderId=9001&Status=2&Latitude=40.99&Longitude=29.03", lastRequestTo("Rota/SetWorkOrderStatus.aspx"));
        assertEquals("2", ForaApplication.GlobalContainer.getCurrentWorkorder().getStatus());
    }

    @Test
    public void stopWithoutPhoneOrPositionStaysLockedAndRecycledRowsLoseTheVisitedGray() {
        MainActivity main = logIn();
        ListView list = workOrders(main);
        fix();
        choose(list, 1, AlertDialog.BUTTON_POSITIVE);
        waitFor(() -> shadowOf(main).peekNextStartedActivity() != null);
        WorkOrderDetailActivity detail = next(main, WorkOrderDetailActivity.class);
        ListView stops = stops(detail, 3);
        // A stop without a phone number shows the label with nothing after it.
        assertEquals("Tel No: ", ((TextView) stops.getChildAt(1).findViewById(R.id.textView_telno)).getText().toString());

        tapStop(stops, 0);
        assertEquals(Intent.ACTION_VIEW, shadowOf(detail).getNextStartedActivity().getAction());
        // Stop 1 has no position, so the tap gives a toast and no intent; stop 2 stays locked
        // because stop 1 was never visited.
        tapStop(stops, 1);
        assertEquals(detail.getString(R.string.couldntgetlocationInfo), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(detail).getNextStartedActivity());
        tapStop(stops, 2);
        assertEquals(detail.getString(R.string.prev_task_not_done), ShadowToast.getTextOfLatestToast());

        // The visited row 0 is passed as the convertView for unvisited position 1, and the reused
        // view must get the black text color back.
        View recycled = stops.getAdapter().getView(1, stops.getChildAt(0), stops);
        assertEquals(detail.getResources().getColor(R.color.text_black), ((TextView) recycled.findViewById(R.id.textView_name)).getCurrentTextColor());
    }

    @Test
    public void anotherOrderShowsItsOwnStopsAndOneWithoutStopsGoesBack() {
        MainActivity main = logIn();
        ListView list = workOrders(main);
        // The negative button opens the detail without starting the order.
        choose(list, 0, AlertDialog.BUTTON_NEGATIVE);
        WorkOrderDetailActivity first = next(main, WorkOrderDetailActivity.class);
        assertEquals(main.getString(R.string.name) + ": Kadıköy Depo", ((TextView) stops(first, 2).getChildAt(0).findViewById(R.id.textView_name)).getText().toString());

        choose(list, 1, AlertDialog.BUTTON_NEGATIVE);
        WorkOrderDetailActivity second = next(main, WorkOrderDetailActivity.class);
        assertEquals(3, stops(second, 3).getCount());
        // Stops of an order that was not started hide the navigation button.
        assertEquals(View.GONE, stops(second, 3).getChildAt(0).findViewById(R.id.imageButton_nav).getVisibility());

        // Order 3 has no stops, so its detail screen closes itself with a not-found toast.
        choose(list, 3, AlertDialog.BUTTON_NEGATIVE);
        WorkOrderDetailActivity empty = next(main, WorkOrderDetailActivity.class);
        waitFor(empty::isFinishing);
        assertEquals(main.getString(R.string.workOrderNotFound), ShadowToast.getTextOfLatestToast());
    }
}
