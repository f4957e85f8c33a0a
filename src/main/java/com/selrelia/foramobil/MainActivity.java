/*
 * Hosts the app's main screens and switches between them from a bottom navigation bar. onCreate
 * loads the layout, registers the activity as the bar's listener and shows the map fragment on a
 * first start. Each bar selection creates a new fragment and passes it to showFragment, which
 * swaps it into the one container view. No fragment is kept between selections, so each switch
 * builds a fresh screen.
 */
package com.selrelia.foramobil;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.design.widget.BottomNavigationView;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;

import com.selrelia.foramobil.fragments.HomeFragment;
import com.selrelia.foramobil.fragments.ReportsFragment;
import com.selrelia.foramobil.fragments.TabFragment;
import com.selrelia.foramobil.fragments.VehiclesFragment;

public class MainActivity extends AppCompatActivity implements BottomNavigationView.OnNavigationItemSelectedListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        BottomNavigationView navigationView = (BottomNavigationView) findViewById(R.id.navigationView);
        navigationView.setOnNavigationItemSelectedListener(this);
        // On recreation the fragment manager restores the fragment that was shown, and replacing
        // it here would discard that restored screen.
        if (savedInstanceState == null) {
            showFragment(new HomeFragment());
        }
    }

    @Override
    public boolean onNavigationItemSelected(@NonNull MenuItem item) {
        // Returning true lets the bar mark the item as selected; an unknown id returns false and
        // the previous selection stays.
        switch (item.getItemId()) {
            case R.id.navigation_map:
                showFragment(new HomeFragment());
                return true;
            case R.id.navigation_vehicles:
                showFragment(new VehiclesFragment());
                return true;
            case R.id.navigation_reports:
                showFragment(new ReportsFragment());
                return true;
            case R.id.navigation_work_orders:
                showFragment(new TabFragment());
                return true;
            default:
                return false;
        }
    }

    private void showFragment(Fragment fragment) {
        // replace removes whatever fragment sits in the container; commit runs later on the main
        // thread, not during this call.
        getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container, fragment).commit();
    }
}
