/*
 * Robolectric tests of ProfileActivity for a signed-in user. open() builds the activity through a
 * controller, kept so that a test can recreate it, waits for both the seven posts and the name,
 * then lays the list out. photoDialog() opens the photo choices, picks one and returns the
 * implicit intent that choice started. The tests cover the user's details and post order,
 * uploading a library or camera picture, a camera result that arrives after recreation, a blocked
 * photo folder, and the post menu's download, share and delete.
 */
package fox.blue.trollmalayalam;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

public class ProfileActivityTest extends Harness {
    ActivityController<ProfileActivity> controller;
    ProfileActivity activity;
    RecyclerView list;

    void open() {
        signIn("arun");
        controller = Robolectric.buildActivity(ProfileActivity.class).setup();
        activity = controller.get();
        list = activity.findViewById(R.id.recycler_view);
        // Waiting on both conditions lets a test read either the list or the name; seven is the
        // signed-in user's number of seeded posts.
        waitFor(() -> list.getAdapter().getItemCount() == 7 && ((TextView) activity.findViewById(R.id.name)).length() > 0);
        list.measure(0, 0);
        // A tall layout gives all seven rows view holders, so text() can reach any position.
        list.layout(0, 0, 1000, 100000);
    }

    String text(int position, int id) {
        return ((TextView) list.findViewHolderForAdapterPosition(position).itemView.findViewById(id)).getText().toString();
    }


    /**
     * Item 0 is the camera and item 1 the library.
     */
    Intent photoDialog(int item) {
        activity.findViewById(R.id.fabpro).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        shadowOf(dialog).clickOnItem(item);
        Intent intent;
        // Intents that name a component are explicit screens and are skipped; the first intent
        // without one is the chooser or the camera intent.
        while ((intent = started()).getComponent() != null) {
            // Dexter's own screen, started at onCreate
        }
        return intent;
    }

    @Test
    public void showsTheUserAndThePostsNewestFirst() {
        open();
        assertEquals("ARUN", ((TextView) activity.findViewById(R.id.name)).getText().toString());
        assertEquals("arun@example.com", ((TextView) activity.findViewById(R.id.recordnumber)).getText().toString());
        assertEquals("9000000001", ((TextView) activity.findViewById(R.id.number)).getText().toString());
        assertEquals("Troll number 12", text(0, R.id.tv_description));
        assertEquals("12 Jul 2026", text(0, R.id.date));
        // Position 6 is the last of the seven rows and holds the oldest post.
        assertEquals("Troll number 1", text(6, R.id.tv_description));
    }

    @Test
    public void libraryPictureIsShownAndUploaded() {
        open();
        Intent chooser = photoDialog(1);
        // The result hands back a file Uri to a seed picture, as a library picker would.
        shadowOf(activity).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(new File("stubs/seed/pic1.png"))));
        waitFor(() -> "Updated ".equals(toast()));
        // proPic must name a file that the backend now stores.
        assertTrue(backend.files.containsKey(backend.byName("arun").proPic));
    }

    @Test
    public void cameraPictureIsUploaded() throws Exception {
        open();
        Intent camera = photoDialog(0);
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        // Copying a seed picture to the path the activity chose plays the camera's part.
        Files.copy(new File("stubs/seed/pic2.png").toPath(), new File(activity.imagePath).toPath(), StandardCopyOption.REPLACE_EXISTING);
        // No data is passed because the camera writes to that path, so the activity must read the
        // file itself.
        shadowOf(activity).receiveResult(camera, Activity.RESULT_OK, null);
        waitFor(() -> "Updated ".equals(toast()));
        assertArrayEquals(Files.readAllBytes(new File("stubs/seed/pic2.png").toPath()), backend.files.get(backend.byName("arun").proPic));
    }

    @Test
    public void cameraOutlivesARecreatedScreenAndNeedsItsFolder() throws Exception {
        open();
        photoDialog(0);
        File photo = new File(activity.imagePath);
        Files.copy(new File("stubs/seed/pic2.png").toPath(), photo.toPath(), StandardCopyOption.REPLACE_EXISTING);
        // The recreated activity is a new object, so the upload only works if imagePath survived
        // the recreation.
        activity = controller.recreate().get();
        // The result is delivered directly with request code 0, because the recreated activity has
        // no pending started intent to answer.
        activity.onActivityResult(0, Activity.RESULT_OK, null);
        waitFor(() -> "Updated ".equals(toast()));
        assertArrayEquals(Files.readAllBytes(photo.toPath()), backend.files.get(backend.byName("arun").proPic));
        // With a file where the photos' folder should be, the camera is not started.
        replaceWithFile(photo.getParentFile());
        open();
        activity.findViewById(R.id.fabpro).performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        assertEquals("Something went wrong.Take Photo Again", toast());
    }

    View menu(int id) {
        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.menu).performClick();
        return activity.bottomSheetDialog.findViewById(id);
    }

    /**
     * The qualifier below runs this test alone on a screen 2000dp high.
     */
    @Test
    @Config(qualifiers = "h2000dp")
    public void postMenuDownloadsSharesAndDeletes() throws Exception {
        open();
        menu(R.id.download).performClick();
        waitFor(() -> " Image Saved".equals(toast()));
        // This screen saves into a trollmalayalam folder, unlike the feed's Troll folder.
        File saved = new File(Environment.getExternalStorageDirectory(), "trollmalayalam/pic3.png");
        assertArrayEquals(backend.files.get("pic3.png"), Files.readAllBytes(saved.toPath()));
        menu(R.id.download).performClick();
        assertEquals(" Image Already Existing ", toast());

        menu(R.id.share).performClick();
        assertArrayEquals(backend.files.get("pic3.png"), shared());

        // backend.posts keeps the newest last, so index 11 is row 0, the post about to be deleted.
        String id = backend.posts.get(11).id;
        // The holder for row 1 is kept from before the delete so that it can be used after it
        // moves up to position 0.
        RecyclerView.ViewHolder below = list.findViewHolderForAdapterPosition(1);
        menu(R.id.delete).performClick();
        waitFor(() -> "Deleted Successfully ".equals(toast()));
        // Seven rows less the deleted one.
        assertEquals(6, list.getAdapter().getItemCount());
        assertTrue(backend.posts.stream().noneMatch(post -> post.id.equals(id)));
        // The row that moved up deletes its own post.
        String next = ((TextView) below.itemView.findViewById(R.id.tv_description)).getText().toString();
        below.itemView.findViewById(R.id.menu).performClick();
        activity.bottomSheetDialog.findViewById(R.id.delete).performClick();
        // Twelve seeded posts less two deletes leave ten.
        waitFor(() -> backend.posts.size() == 10);
        assertTrue(backend.posts.stream().noneMatch(post -> post.description.equals(next)));
    }
}
