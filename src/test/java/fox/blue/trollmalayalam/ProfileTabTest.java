/*
 * Robolectric tests of the profile tab inside MainActivity. open() builds the activity through a
 * controller, kept for recreation, and selects the profile item. denyPermissions() answers the
 * permission screen that was started, by building that activity from its intent and denying every
 * permission it asked for. The tests cover the sign-in redirect, the user's details and tab
 * tinting, a picked picture's upload, the route to the app's settings after repeated denials, the
 * posts grid with its paging and photo screen, and uploads that meet recreation, a left screen or
 * a blocked folder.
 */
package fox.blue.trollmalayalam;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.net.Uri;
import android.provider.Settings;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import app.model.Post;

import backend.Backend;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.tabs.TabLayout;
import com.karumi.dexter.DexterActivity;

import fox.blue.trollmalayalam.fragments.UserVideoListFragment;
import fox.blue.trollmalayalam.ui.profile.ProfileFragment;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

public class ProfileTabTest extends Harness {
    /**
     * Kept so that photoFaultsAreToldWithoutACrash can recreate the activity and then read the new
     * instance.
     */
    ActivityController<MainActivity> controller;
    MainActivity activity;


    void open() {
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        ((BottomNavigationView) activity.findViewById(R.id.nav_view)).setSelectedItemId(R.id.navigation_profile);
        waitFor(() -> true);
    }

    /** Opens Dexter's screen from its started intent and denies what it asks for. */
    void denyPermissions() {
        Intent intent = started();
        assertEquals(DexterActivity.class.getName(), intent.getComponent().getClassName());
        // Building DexterActivity from the started intent lets its shadow record the permission
        // request it makes.
        ActivityController<DexterActivity> dexter = Robolectric.buildActivity(DexterActivity.class, intent).setup();
        ShadowActivity.PermissionsRequest request = shadowOf(dexter.get()).getLastRequestedPermission();
        // One DENIED result for each requested permission, in the same order, so the screen sees
        // every permission refused.
        int[] results = new int[request.requestedPermissions.length];
        Arrays.fill(results, PackageManager.PERMISSION_DENIED);
        dexter.get().onRequestPermissionsResult(request.requestCode, request.requestedPermissions, results);
        dexter.destroy();
    }

    @Test
    public void signedOutOpensSignIn() {
        open();
        // While signed out, opening the tab must start SigninActivity.
        assertEquals(SigninActivity.class.getName(), started().getComponent().getClassName());
    }

    @Test
    public void signedInShowsTheUserAndTintsTheSelectedTab() {
        signIn("arun");
        open();
        // The name only appears once loading is done, so the test waits for it before reading the
        // other fields.
        waitFor(() -> "ARUN".equals(((TextView) activity.findViewById(R.id.name)).getText().toString()));
        assertEquals("arun@example.com", ((TextView) activity.findViewById(R.id.recordnumber)).getText().toString());
        assertEquals("9000000001", ((TextView) activity.findViewById(R.id.number)).getText().toString());
        TabLayout tabs = activity.findViewById(R.id.tabs);
        assertEquals(3, tabs.getTabCount());
        // The selected tab's icon must carry a colorPrimary filter in SRC_IN mode.
        PorterDuffColorFilter primary = new PorterDuffColorFilter(activity.getColor(R.color.colorPrimary), PorterDuff.Mode.SRC_IN);
        assertEquals(primary, tabs.getTabAt(0).getIcon().getColorFilter());
        tabs.getTabAt(2).select();
        assertEquals(primary, tabs.getTabAt(2).getIcon().getColorFilter());
        // Selecting tab 2 moves the primary tint to it and turns tab 0's icon black.
        assertEquals(new PorterDuffColorFilter(activity.getColor(R.color.black), PorterDuff.Mode.SRC_IN), tabs.getTabAt(0).getIcon().getColorFilter());
    }

    @Test
    public void photoButtonAsksForStorageThenUploadsThePickedPicture() {
        signIn("arun");
        // With camera and storage granted beforehand, the next started intent is expected to be
        // the chooser itself.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        open();
        activity.findViewById(R.id.fabpro).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // The dialog's items in order: index 0 takes a photo and index 1 picks from the library.
        assertEquals(Arrays.asList("Take Photo", "Choose from Library", "Cancel"), Arrays.asList(shadowOf(dialog).getItems()));
        shadowOf(dialog).clickOnItem(1);
        Intent chooser = started();
        // The chooser wraps the actual pick intent in EXTRA_INTENT.
        Intent pick = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        // Answering the chooser with a file Uri plays the library's part.
        shadowOf(activity).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(new File("stubs/seed/pic1.png"))));
        waitFor(() -> "Updated ".equals(toast()));
        assertTrue(backend.files.containsKey(backend.byName("arun").proPic));
    }

    @Test
    public void permanentlyDeniedLeadsToTheAppsSettings() {
        signIn("arun");
        open();
        // The first denial answers the request made as the tab opens.
        denyPermissions();
        activity.findViewById(R.id.fabpro).performClick();
        // The second denial answers the photo button's request, and only after it does the
        // settings dialog appear.
        denyPermissions();
        // This dialog is androidx's AlertDialog, not the platform class, so it is read as the
        // latest dialog and cast.
        androidx.appcompat.app.AlertDialog dialog = (androidx.appcompat.app.AlertDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog();
        assertEquals("Need Permissions", ((TextView) dialog.findViewById(androidx.appcompat.R.id.alertTitle)).getText().toString());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Intent settings = started();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        // The data is a package Uri naming this app, so settings opens this app's own page.
        assertEquals(Uri.fromParts("package", activity.getPackageName(), null), settings.getData());
    }

    @Test
    public void myPostsGridOpensTheTappedPost() {
        signIn("arun");
        open();
        ViewPager pager = activity.findViewById(R.id.viewpager);
        // The pager's first page holds the posts grid.
        RecyclerView grid = pager.getChildAt(0).findViewById(R.id.recycler_view);
        // Seven posts, which is all of the signed-in user's seeded ones.
        waitFor(() -> grid.getAdapter().getItemCount() == 7);
        grid.measure(0, 0);
        grid.layout(0, 0, 1000, 100000);
        grid.findViewHolderForAdapterPosition(1).itemView.performClick();
        Intent intent;
        // Started intents are passed over until one names SpacePhotoActivity.
        while (!SpacePhotoActivity.class.getName().equals((intent = started()).getComponent().getClassName())) {
            assertNotNull(intent);
        }
        // The intent carries the whole list under "data" and the tapped index under "position";
        // index 1 is the second newest post, number 11.
        Post post = ((ArrayList<Post>) intent.getSerializableExtra("data")).get(intent.getIntExtra("position", -1));
        assertEquals("Troll number 11", post.description);
        SpacePhotoActivity photo = Robolectric.buildActivity(SpacePhotoActivity.class, intent).setup().get();
        // The photo screen is built from that same intent, and its image must load.
        waitFor(() -> ((android.widget.ImageView) photo.findViewById(R.id.image)).getDrawable() != null);
    }

    @Test
    public void myPostsGridAppendsTheNextPage() {
        Backend.User arun = signIn("arun");
        // Seven more posts on top of the seven seeded make fourteen, more than one page of twelve.
        for (int i = 0; i < 7; i++) {
            backend.addPost(arun.id, "pic1.png", "More " + i);
        }
        open();
        ViewPager pager = activity.findViewById(R.id.viewpager);
        RecyclerView grid = pager.getChildAt(0).findViewById(R.id.recycler_view);
        waitFor(() -> grid.getAdapter().getItemCount() == 12);
        ArrayList<Integer> inserted = new ArrayList<>();
        // Registered after the first page, the observer records only later inserts, each as its
        // start followed by its count.
        grid.getAdapter().registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onItemRangeInserted(int start, int count) {
                inserted.add(start);
                inserted.add(count);
            }
        });
        grid.measure(0, 0);
        grid.layout(0, 0, 1000, 100000);
        // A page that fails is asked for again at the next scroll.
        UserVideoListFragment videos = (UserVideoListFragment) profile().getChildFragmentManager().getFragments().get(0);
        scrollPastAFailedPage(pager.getChildAt(0).findViewById(R.id.scoll), () -> videos.canLoadMore);
        waitFor(() -> grid.getAdapter().getItemCount() == 14);
        // A single insert of two rows at index 12 shows that the next page was appended and that
        // the failed attempt inserted nothing.
        assertEquals(Arrays.asList(12, 2), inserted);
    }

    ProfileFragment profile() {
        return (ProfileFragment) activity.getSupportFragmentManager().findFragmentById(R.id.container);
    }

    @Test
    public void photoFaultsAreToldWithoutACrash() throws Exception {
        signIn("arun");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        open();
        // The camera's photo is still uploaded when the screen was recreated meanwhile.
        activity.findViewById(R.id.fabpro).performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        // The file is read before the recreation, and the new fragment must find that same file.
        File photo = profile().photoFile;
        Files.copy(new File("stubs/seed/pic2.png").toPath(), photo.toPath(), StandardCopyOption.REPLACE_EXISTING);
        activity = controller.recreate().get();
        // Request code 0 is passed directly, because after recreation no started intent is left to
        // answer.
        profile().onActivityResult(0, Activity.RESULT_OK, null);
        waitFor(() -> "Updated ".equals(toast()));
        assertTrue(backend.files.containsKey(backend.byName("arun").proPic));
        // An upload that ends after the screen is left shows nothing.
        String proPic = backend.byName("arun").proPic;
        // A second upload is started, and the home tab replaces the profile straight after.
        profile().onActivityResult(0, Activity.RESULT_OK, null);
        ((BottomNavigationView) activity.findViewById(R.id.nav_view)).setSelectedItemId(R.id.navigation_home);
        // Running the pending transactions removes the profile fragment before finishTasks lets
        // the upload complete.
        activity.getSupportFragmentManager().executePendingTransactions();
        finishTasks();
        // A new proPic shows that the upload still reached the backend after the fragment had
        // gone.
        assertNotEquals(proPic, backend.byName("arun").proPic);
        // With a file where the photos' folder should be, the camera is not started.
        replaceWithFile(photo.getParentFile());
        // The blocked folder is met by a freshly built activity.
        open();
        activity.findViewById(R.id.fabpro).performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        assertEquals("Something went wrong.Take Photo Again", toast());
    }
}
