/*
 * Robolectric checks of MainActivity's bottom bar. select() picks an item, lets pending work run
 * and returns whatever fragment then fills the container, so each assertion names the fragment
 * class that one item must show.
 */
package fox.blue.trollmalayalam;

import static org.junit.Assert.assertTrue;

import androidx.fragment.app.Fragment;

import com.google.android.material.bottomnavigation.BottomNavigationView;

import fox.blue.trollmalayalam.ui.dashboard.DashboardFragment;
import fox.blue.trollmalayalam.ui.home.HomeFragment;
import fox.blue.trollmalayalam.ui.notifications.NotificationsFragment;
import fox.blue.trollmalayalam.ui.profile.ProfileFragment;

import org.junit.Test;
import org.robolectric.Robolectric;

public class MainTest extends Harness {
    /**
     * JUnit makes a new test object for each test method, so each test starts with a fresh, fully
     * set-up activity.
     */
    MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();

    Fragment select(int item) {
        ((BottomNavigationView) activity.findViewById(R.id.nav_view)).setSelectedItemId(item);
        waitFor(() -> true);
        return activity.getSupportFragmentManager().findFragmentById(R.id.container);
    }

    @Test
    public void bottomBarSwitchesTheFourScreens() {
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.container) instanceof HomeFragment);
        assertTrue(select(R.id.navigation_dashboard) instanceof DashboardFragment);
        assertTrue(select(R.id.navigation_notifications) instanceof NotificationsFragment);
        assertTrue(select(R.id.navigation_profile) instanceof ProfileFragment);
        assertTrue(select(R.id.navigation_home) instanceof HomeFragment);
    }

    @Test
    public void dashboardAndNotificationsBackArrowClosesTheScreen() {
        for (int item : new int[] {R.id.navigation_dashboard, R.id.navigation_notifications}) {
            // Each item gets a fresh activity, because the previous pass left its activity
            // finishing.
            activity = Robolectric.buildActivity(MainActivity.class).setup().get();
            select(item);
            assertTrue(activity.findViewById(R.id.toolbar).isShown());
            back(activity.findViewById(R.id.toolbar));
            // Back on that toolbar must end the activity itself.
            assertTrue(activity.isFinishing());
        }
    }
}
