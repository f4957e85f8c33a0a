/*
 * Checks the main screen after a login against the tracking server's five vehicles. The checks
 * cover the bottom bar, the map's markers, counts, km and alarm totals, the map-type switch and
 * my-location, the search filter and the periodic refresh, marker info windows and street view,
 * the vehicle list and its pull-to-refresh, the engine lock card, and the location permission
 * flow. Small helpers grant permissions, wait for the map or the list to fill, fetch the GoogleMap
 * and count Volley threads. Each test logs in through AppTest.logIn, so every test starts from a
 * real login request.
 */
package com.selrelia.foramobil;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Switch;
import android.widget.TextView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.selrelia.foramobil.fragments.HomeFragment;
import com.selrelia.foramobil.fragments.ReportsFragment;
import com.selrelia.foramobil.fragments.TabFragment;
import com.selrelia.foramobil.fragments.VehiclesFragment;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Arrays;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * A 1200dp-tall screen lets the RecyclerView lay out all five rows at once, which the child-count
 * checks rely on.
 */
@Config(qualifiers = "h1200dp")
public class MainTest extends AppTest {
    /**
     * The server's vehicles, in the order that the map titles and the list rows show them.
     */
    private static final String[] PLATES = {"34 ABC 101", "34 DEF 102", "06 GHI 103", "35 JKL 104", "16 MNO 105"};

    private static void grantLocation() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
    }

    private static LocationManager locationManager() {
        return (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
    }

    /**
     * The map counts as loaded once it shows one title per plate, which is five.
     */
    private static HomeFragment mapLoaded(MainActivity main) {
        HomeFragment home = (HomeFragment) shown(main);
        waitFor(() -> mapTitles(home.getChildFragmentManager(), R.id.map_view).size() == PLATES.length);
        return home;
    }

    private static GoogleMap map(HomeFragment home) {
        // A one-element array lets the lambda store the map; if the callback has not run after the
        // idle, the result is null.
        GoogleMap[] map = new GoogleMap[1];
        ((SupportMapFragment) home.getChildFragmentManager().findFragmentById(R.id.map_view)).getMapAsync(m -> map[0] = m);
        shadowOf(Looper.getMainLooper()).idle();
        return map[0];
    }

    private static long volleyThreads() {
        // Counts live Volley NetworkDispatcher threads in the JVM, which grow with every request
        // queue that is started.
        return Thread.getAllStackTraces().keySet().stream().filter(t -> t instanceof com.android.volley.NetworkDispatcher).count();
    }

    /**
     * Switches to the vehicles tab and waits until all five rows are laid out.
     */
    private static RecyclerView vehicleRows(MainActivity main) {
        RecyclerView rows = select(main, R.id.navigation_vehicles).getView().findViewById(R.id.recycleViewVehicles);
        waitFor(() -> rows.getChildCount() == PLATES.length);
        return rows;
    }

    @Test
    public void bottomBarShowsEachScreenAndAVehicleCardGoesBackToTheMap() {
        MainActivity main = logIn();
        assertTrue(shown(main) instanceof HomeFragment);
        assertTrue(select(main, R.id.navigation_vehicles) instanceof VehiclesFragment);
        assertTrue(select(main, R.id.navigation_reports) instanceof ReportsFragment);
        assertTrue(select(main, R.id.navigation_work_orders) instanceof TabFragment);

        // Tapping the first row opens the vehicle card, and its negative button returns to the
        // map.
        click(vehicleRows(main).getChildAt(0));
        click(((android.support.v7.app.AlertDialog) latestDialog()).getButton(Dialog.BUTTON_NEGATIVE));
        assertTrue(shown(main) instanceof HomeFragment);
        // The bar's selection must follow the switch back to the map.
        assertEquals(R.id.navigation_map, ((android.support.design.widget.BottomNavigationView) main.findViewById(R.id.navigationView)).getSelectedItemId());
    }

    @Test
    public void mapShowsEveryVehicleWithItsStatusCountsKmAndAlarms() {
        MainActivity main = logIn();
        HomeFragment home = mapLoaded(main);
        assertEquals(Arrays.asList(PLATES), mapTitles(home.getChildFragmentManager(), R.id.map_view));

        View view = home.getView();
        StringBuilder counts = new StringBuilder();
        for (int name : new int[]{R.string.vehicle_no_conn, R.string.vehicle_park, R.string.vehicle_active, R.string.vehicle_speed_limit, R.string.vehicle_rolanti}) {
            // Each of the five statuses has one vehicle, and each line reads as its name, then "
            // (1) ", then a newline.
            counts.append(main.getString(name)).append(" (1) \n");
        }
        assertEquals(counts.toString(), ((Button) view.findViewById(R.id.buttonTotalVehicle)).getText().toString());
        Button km = view.findViewById(R.id.buttonTotalKM);
        waitFor(() -> km.getText().toString().endsWith("365.75"));
        // The KM request is recorded under "Report/", so characters 7 to 19 of the entry are
        // "KMReport.aspx".
        assertEquals("KMReport.aspx", lastRequestTo("Report/KMReport.aspx").substring(7, 20));
        Button alarms = view.findViewById(R.id.buttonAlarms);
        waitFor(() -> alarms.getText().toString().startsWith("("));
        // Three vehicles have alarms, and they are listed in ascending plate order, not in PLATES
        // order.
        assertEquals("(16 MNO 105) 10 25\n(34 ABC 101) 5 7.1\n(35 JKL 104) 90 118\n", alarms.getText().toString());

        Button summary = view.findViewById(R.id.buttonSummary);
        View panel = view.findViewById(R.id.frameLayoutTableWrapper);
        click(summary);
        // One second of looper time lets the panel's show and hide finish before the visibility is
        // checked.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(View.VISIBLE, panel.getVisibility());
        click(view.findViewById(R.id.buttonClose));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(View.INVISIBLE, panel.getVisibility());
        assertEquals(View.VISIBLE, summary.getVisibility());
    }

    @Test
    public void mapTypeSwitchIsStoredAndMyLocationCentresOnTheLastFix() {
        grantLocation();
        MainActivity main = logIn();
        HomeFragment home = mapLoaded(main);
        Switch mapType = home.getView().findViewById(R.id.switchMapType);
        assertTrue(!mapType.isChecked());
        mapType.setChecked(true);
        // 4 is GoogleMap.MAP_TYPE_HYBRID; PreferenceUtils treats an unset value as 1, the normal
        // type.
        assertEquals(4, map(home).getMapType());

        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(40.5);
        fix.setLongitude(30.25);
        // The simulated fix reaches the listener the map screen registered, once the looper is
        // idled.
        shadowOf(locationManager()).simulateLocation(fix);
        shadowOf(Looper.getMainLooper()).idle();
        click(home.getView().findViewById(R.id.buttonMyLocation));
        // My-location centres the camera exactly on the latest fix, so the delta is 0.
        assertEquals(40.5, map(home).getCameraPosition().target.latitude, 0);
        assertEquals(30.25, map(home).getCameraPosition().target.longitude, 0);

        // A second login builds a new map screen, which must read the switch state saved by the
        // first.
        HomeFragment again = mapLoaded(logIn());
        assertTrue(((Switch) again.getView().findViewById(R.id.switchMapType)).isChecked());
        assertEquals(4, map(again).getMapType());
    }

    @Test
    public void searchKeepsMatchingPlatesAndClearingRestartsTheRefresh() {
        // Sets a 200 ms refresh period in the file and key that Utilities.refreshTimeInterval
        // reads; commit writes it before the login starts.
        RuntimeEnvironment.getApplication().getSharedPreferences("foraPref", 0).edit().putInt("REFRESH_TIME_INTERVAL", 200).commit();
        MainActivity main = logIn();
        HomeFragment home = mapLoaded(main);
        ((EditText) home.getView().findViewById(R.id.editTextSearch)).setText("34 ");
        // The filter text "34 " keeps only the two plates that match it.
        assertEquals(Arrays.asList("34 ABC 101", "34 DEF 102"), mapTitles(home.getChildFragmentManager(), R.id.map_view));

        View clear = home.getView().findViewById(R.id.imageButtonClearText);
        assertEquals(View.VISIBLE, clear.getVisibility());
        int before = requestsTo("GetVehicleInfoData.aspx");
        long threads = volleyThreads();
        click(clear);
        // Clearing the filter restarts the refresh, so at least two more vehicle requests must
        // arrive and all five titles must return.
        waitFor(() -> requestsTo("GetVehicleInfoData.aspx") > before + 1
                && mapTitles(home.getChildFragmentManager(), R.id.map_view).size() == PLATES.length);
        // Restarting the refresh must not leave more Volley threads running than before.
        assertTrue("each refresh starts new request threads", volleyThreads() <= threads);
        select(main, R.id.navigation_reports);
    }

    @Test
    public void tappedVehicleShowsItsSnippetAndItsInfoWindowOpensStreetView() {
        MainActivity main = logIn();
        HomeFragment home = mapLoaded(main);
        ViewGroup mapView = (ViewGroup) home.getChildFragmentManager().findFragmentById(R.id.map_view).getView();
        // The first marker title is child 0 of the title list, and the open info window then sits
        // in the map view's second child.
        click(((ViewGroup) mapView.getChildAt(0)).getChildAt(0));
        ViewGroup window = (ViewGroup) ((ViewGroup) mapView.getChildAt(1)).getChildAt(0);
        String snippet = ((TextView) window.getChildAt(1)).getText().toString();
        // The snippet starts with the last GPS time line and the speed line, then holds the driver
        // and ends with the address.
        assertTrue(snippet, snippet.startsWith(main.getString(R.string.lastGPSTime) + " : 17-12-2026 09:41\n" + main.getString(R.string.speed) + " : 62\n"));
        assertTrue(snippet, snippet.contains(": Mehmet Yılmaz\n") && snippet.endsWith(": Fatih, İstanbul"));
        assertTrue(mapTitles(home.getChildFragmentManager(), R.id.map_view).contains("Sokak görünümü için tıkla"));

        click(window);
        StreetViewActivity street = next(main, StreetViewActivity.class);
        shadowOf(Looper.getMainLooper()).idle();
        // The panorama fragment's view is a TextView that shows the latitude and longitude passed
        // to it.
        TextView panorama = (TextView) street.getSupportFragmentManager().findFragmentById(R.id.streetviewpanorama).getView();
        assertEquals("41.0151, 28.9795", panorama.getText().toString());
        click(street.findViewById(R.id.buttonBack));
        assertTrue(street.isFinishing());
    }

    @Test
    public void vehicleListShowsEachVehicleWithItsStatusColourAndPullingReloads() {
        MainActivity main = logIn();
        RecyclerView rows = vehicleRows(main);
        // One background per row in PLATES order; each vehicle has a different status.
        int[] backgrounds = {R.drawable.ignition_true_bg, R.drawable.ignition_false_bg, R.drawable.no_connection_bg, R.drawable.speed_limit_bg, R.drawable.rolanti_bg};
        for (int i = 0; i < PLATES.length; i++) {
            View row = rows.getChildAt(i);
            assertEquals(PLATES[i], ((TextView) row.findViewById(R.id.textViewPlate)).getText().toString());
            assertEquals(backgrounds[i], shadowOf(row.findViewById(R.id.frameLayoutStatus).getBackground()).getCreatedFromResId());
        }
        View first = rows.getChildAt(0);
        assertEquals("62 " + main.getString(R.string.km_per_hour), ((TextView) first.findViewById(R.id.textViewSpeed)).getText().toString());
        assertEquals("Mehmet Yılmaz", ((TextView) first.findViewById(R.id.textViewDriverName)).getText().toString());
        assertEquals("05331234501", ((TextView) first.findViewById(R.id.textViewPhoneNumber)).getText().toString());
        assertEquals("Fatih, İstanbul", ((TextView) first.findViewById(R.id.textViewAddress)).getText().toString());

        int before = requestsTo("GetVehicleInfoData.aspx");
        ((SwipeRefreshLayout.OnRefreshListener) shown(main)).onRefresh();
        waitFor(() -> requestsTo("GetVehicleInfoData.aspx") == before + 1);
    }

    @Test
    public void vehicleCardBlocksAndUnblocksTheEngineOnlyWhereItCan() {
        MainActivity main = logIn();
        RecyclerView rows = vehicleRows(main);
        click(rows.getChildAt(0));
        Dialog card = latestDialog();
        assertEquals("34 ABC 101", ((TextView) card.findViewById(R.id.textViewPlate)).getText().toString());
        assertEquals("152340.6", ((TextView) card.findViewById(R.id.textViewTotalKM)).getText().toString());
        Button on = card.findViewById(R.id.buttonSwitchOn);
        Button off = card.findViewById(R.id.buttonSwitchOff);
        // The unlock button starts hidden on this vehicle, so only locking is offered.
        assertEquals(View.GONE, on.getVisibility());

        click(off);
        waitFor(() -> on.getVisibility() == View.VISIBLE && off.getVisibility() == View.GONE);
        // Locking sends Type=Kapat with the vehicle's id, and a successful reply swaps the two
        // buttons.
        assertEquals("EngineStop.aspx?Type=Kapat&VehicleId=101", lastRequestTo("EngineStop.aspx"));
        assertEquals("34 ABC 101 motoru kilitlendi.", ShadowToast.getTextOfLatestToast());
        click(on);
        waitFor(() -> off.getVisibility() == View.VISIBLE && on.getVisibility() == View.GONE);
        assertEquals("34 ABC 101 motor kilidi açıldı.", ShadowToast.getTextOfLatestToast());
        card.dismiss();

        click(rows.getChildAt(1));
        Dialog cannot = latestDialog();
        // The second vehicle shows the ignition error text instead of allowing a lock.
        assertEquals(View.VISIBLE, cannot.findViewById(R.id.textViewIgnitionError).getVisibility());
        click(cannot.findViewById(R.id.buttonSwitchOff));
        // The count stays at 2, the lock and the unlock of the first vehicle, so tapping here sent
        // nothing.
        assertEquals(2, requestsTo("EngineStop.aspx"));
    }

    @Test
    public void locationPermissionIsAskedThenStartsUpdatesOrOffersTheSettings() {
        MainActivity main = logIn();
        mapLoaded(main);
        ShadowActivity.PermissionsRequest request = shadowOf(main).getLastRequestedPermission();
        // The map screen asks for both location permissions as soon as it loads.
        assertArrayEquals(new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION}, request.requestedPermissions);
        grantLocation();
        // Result 0 is PERMISSION_GRANTED; the activity passes the result on to the fragment that
        // asked, which starts updates.
        main.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[]{0, 0});
        assertEquals(1, shadowOf(locationManager()).getLocationUpdateListeners().size());
        select(main, R.id.navigation_vehicles);
        // Leaving the map removes its location listener.
        assertEquals(0, shadowOf(locationManager()).getLocationUpdateListeners().size());

        MainActivity refused = logIn();
        mapLoaded(refused);
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        select(refused, R.id.navigation_work_orders);
        request = shadowOf(refused).getLastRequestedPermission();
        // Result -1 is PERMISSION_DENIED; after the denial the test expects the app-settings
        // dialog.
        refused.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[]{-1, -1});
        AlertDialog settings = ShadowAlertDialog.getLatestAlertDialog();
        click(settings.getButton(AlertDialog.BUTTON_POSITIVE));
        Intent intent = shadowOf(refused).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, intent.getAction());
        // The dialog's positive button opens this app's details page in system settings.
        assertEquals("package:com.selrelia.foramobil", intent.getDataString());
    }

    @Test
    public void noLocationProviderShowsAWarning() {
        grantLocation();
        // Every provider is turned off, so no best provider can be found.
        for (String provider : locationManager().getAllProviders()) {
            shadowOf(locationManager()).setProviderEnabled(provider, false);
        }
        mapLoaded(logIn());
        assertEquals("Provider is null", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
    }
}
