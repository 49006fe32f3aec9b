/*
 * Hosts one fragment at a time in the container and swaps it when a bottom bar item is selected,
 * starting on Home.
 */
package fox.blue.trollmalayalam;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.google.android.material.bottomnavigation.BottomNavigationView;

import fox.blue.trollmalayalam.ui.dashboard.DashboardFragment;
import fox.blue.trollmalayalam.ui.home.HomeFragment;
import fox.blue.trollmalayalam.ui.notifications.NotificationsFragment;
import fox.blue.trollmalayalam.ui.profile.ProfileFragment;

/**
 * The launcher: a bottom bar switching Home, Dashboard, Notifications and Profile.
 */
public class MainActivity extends AppCompatActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        BottomNavigationView navView = findViewById(R.id.nav_view);
        // Each selection builds a fresh fragment, so a tab's former state is not kept; any item
        // not listed, including Home, shows Home.
        navView.setOnNavigationItemSelectedListener(item -> {
            switch (item.getItemId()) {
                case R.id.navigation_dashboard:
                    show(new DashboardFragment());
                    return true;
                case R.id.navigation_notifications:
                    show(new NotificationsFragment());
                    return true;
                case R.id.navigation_profile:
                    show(new ProfileFragment());
                    return true;
                default:
                    show(new HomeFragment());
                    return true;
            }
        });
        // After a recreation the FragmentManager restores the shown fragment itself, and adding
        // Home here would cover it.
        if (savedInstanceState == null) {
            show(new HomeFragment());
        }
    }

    public void show(Fragment fragment) {
        // replace drops whatever fragment was in the container. With no back stack, Back leaves
        // the activity, and the transaction commits asynchronously.
        getSupportFragmentManager().beginTransaction().replace(R.id.container, fragment).commit();
    }
}
