/*
 * Robolectric tests of the home feed in MainActivity, run against the backend that Harness holds.
 * open() builds the activity, waits until the feed's adapter holds ten rows and returns the
 * HomeFragment in the container. row(), text() and liked() read a row's views only after forcing a
 * full layout. The tests then click rows, the options menu or the post's bottom sheet, and check
 * the texts, toasts, started intents, saved files and backend records that follow.
 */
package fox.blue.trollmalayalam;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;

import app.session.SessionManager;

import fox.blue.trollmalayalam.ui.home.HomeFragment;

import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.TimeUnit;

import okhttp3.mockwebserver.RecordedRequest;

import org.junit.Test;
import org.robolectric.Robolectric;

/**
 * Each open() replaces activity and list, so the helpers always read the screen built last; a test
 * that opens twice, as the like test does, works on the second one.
 */
public class HomeTest extends Harness {
    MainActivity activity;
    RecyclerView list;

    HomeFragment open() {
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        list = activity.findViewById(R.id.recycler_view);
        // Ten rows is the first page: the seeded feed holds twelve posts, so the other two only
        // arrive with the next page.
        waitFor(() -> list.getAdapter().getItemCount() == 10);
        return (HomeFragment) activity.getSupportFragmentManager().findFragmentById(R.id.container);
    }

    View row(int position) {
        // Measuring and laying out on a 100000-pixel-high area gives every row a view holder;
        // without it, findViewHolderForAdapterPosition returns null for rows that were never laid
        // out.
        list.measure(0, 0);
        list.layout(0, 0, 1000, 100000);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    String text(int position, int id) {
        return ((TextView) row(position).findViewById(id)).getText().toString();
    }

    boolean liked(int position) {
        ImageButton like = row(position).findViewById(R.id.like);
        // Drawables inflated from one resource share a ConstantState, so equal states mean the
        // button shows the filled heart.
        return like.getDrawable().getConstantState().equals(activity.getDrawable(R.drawable.ic_favorite_black_24dp).getConstantState());
    }

    @Test
    public void signedOutFeedFillsTheRows() {
        open();
        assertEquals("@arun", text(0, R.id.username));
        assertEquals("Troll number 12", text(0, R.id.tv_description));
        assertEquals("Liked by 2 people", text(0, R.id.tv_likes));
        assertEquals("Liked by 1 person", text(1, R.id.tv_likes));
        // Two likes, one like and no likes give three different texts; with none the field is left
        // empty.
        assertEquals("", text(2, R.id.tv_likes));
        assertEquals("113 Views", text(0, R.id.tv_views));
        assertEquals("12 Jul 2026", text(0, R.id.date));
    }

    @Test
    public void signedInFeedShowsTheUsersLikes() {
        // Signing in before open() makes the first load carry the session, so the user's own likes
        // are already marked.
        signIn("meera");
        open();
        assertTrue(liked(0));
        assertFalse(liked(2));
        // A row bound again for a post that is not liked shows the empty heart.
        list.getAdapter().onBindViewHolder(list.findViewHolderForAdapterPosition(0), 2);
        assertFalse(liked(0));
    }

    @Test
    public void scrollingToTheBottomLoadsTheNextPageUntilTheLast() throws Exception {
        open();
        NestedScrollView nest = activity.findViewById(R.id.nest);
        nest.scrollTo(0, 100000);
        // Twelve rows is the first page of ten plus the last two posts, so row 11 then holds the
        // oldest post.
        waitFor(() -> list.getAdapter().getItemCount() == 12);
        assertEquals("Troll number 1", text(11, R.id.tv_description));
        // Scrolling to the top and back down gives the fragment another chance to load. Draining
        // the server's requests, waiting 200 ms for each, then proves that no third page was ever
        // requested.
        nest.scrollTo(0, 0);
        nest.scrollTo(0, 100000);
        waitFor(() -> true);
        for (RecordedRequest request; (request = backend.server.takeRequest(200, TimeUnit.MILLISECONDS)) != null; ) {
            assertFalse(request.getPath(), request.getPath().contains("pageNo=3"));
        }
    }

    @Test
    public void aFailedPageIsAskedForAgainAtTheNextScroll() {
        HomeFragment home = open();
        scrollPastAFailedPage(activity.findViewById(R.id.nest), () -> home.canLoadMore);
        // Twelve rows afterwards shows that the page which failed was asked for again and
        // appended.
        waitFor(() -> list.getAdapter().getItemCount() == 12);
    }

    @Test
    public void likeSendsTheLikeWhenSignedInElseOpensSignIn() {
        open();
        // While signed out, the like button starts SigninActivity.
        row(2).findViewById(R.id.like).performClick();
        assertEquals(SigninActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        signIn("meera");
        // A new activity is needed so that the feed is loaded with the session just created.
        open();
        row(2).findViewById(R.id.like).performClick();
        waitFor(() -> "Like Successfully ".equals(toast()));
        // The feed shows the newest post first and backend.posts keeps the newest last, so row 2
        // is backend.posts index 9 of the indexes 0 to 11.
        assertEquals(1, backend.posts.get(9).likes.size());
        // With the post gone from the backend, the same like request fails and must show the
        // failure toast.
        backend.posts.remove(9);
        row(2).findViewById(R.id.like).performClick();
        waitFor(() -> " like Failed ".equals(toast()));
    }

    /**
     * Opens the options of the row at position and returns the fragment whose bottomSheet holds
     * the share and download buttons.
     */
    HomeFragment menu(int position) {
        HomeFragment home = open();
        row(position).findViewById(R.id.menu).performClick();
        waitFor(() -> true);
        return home;
    }

    @Test
    public void shareOpensAChooserWithACopyOfThePicture() throws Exception {
        menu(0).bottomSheet.findViewById(R.id.share).performClick();
        // Row 0 is the newest post, whose picture is pic3.png, so shared() must give exactly its
        // bytes.
        assertArrayEquals(backend.files.get("pic3.png"), shared());
    }

    @Test
    public void downloadSavesThePictureOnce() throws Exception {
        // The download lands in the Troll folder under external storage, under the picture's own
        // name.
        File file = new File(Environment.getExternalStorageDirectory(), "Troll/pic3.png");
        menu(0).bottomSheet.findViewById(R.id.download).performClick();
        waitFor(() -> " Image Saved".equals(toast()));
        assertArrayEquals(backend.files.get("pic3.png"), Files.readAllBytes(file.toPath()));
        menu(0).bottomSheet.findViewById(R.id.download).performClick();
        // A second download of the same picture only reports that the file exists.
        assertEquals(" Image Already Existing ", toast());
    }

    @Test
    public void downloadKeepsToTheTrollFolder() {
        HomeFragment home = menu(0);
        // A name that climbs out of the folder must write nothing outside it and must show no
        // toast.
        home.selectedImage = "../outside.png";
        home.bottomSheet.findViewById(R.id.download).performClick();
        waitFor(() -> true);
        assertFalse(new File(Environment.getExternalStorageDirectory(), "outside.png").exists());
        assertNull(toast());
    }

    @Test
    public void menuAddsLogsOutAndRefreshes() {
        open();
        shadowOf(activity).clickMenuItem(R.id.add);
        assertEquals(SigninActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        // The post is added to the backend directly, so only the refresh item can bring it onto
        // the screen.
        backend.addPost(backend.byName("meera").id, "pic1.png", "Fresh");
        shadowOf(activity).clickMenuItem(R.id.refresh);
        // list is looked up again inside the condition because the refresh may bring a new
        // RecyclerView, and text() reads the field.
        waitFor(() -> (list = activity.findViewById(R.id.recycler_view)).getAdapter().getItemCount() == 10 && "Fresh".equals(text(0, R.id.tv_description)));
        signIn("arun");
        // Once signed in, the same add item starts TrollAddActivity instead.
        shadowOf(activity).clickMenuItem(R.id.add);
        assertEquals(TrollAddActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        shadowOf(activity).clickMenuItem(R.id.logout);
        // Logout must clear the stored session as well as send the user to sign in.
        assertFalse(new SessionManager(activity).isLoggedIn());
        assertEquals(SigninActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
