/*
 * Base class for the Robolectric tests. Before each test it starts a fresh Backend and points
 * ApiClient at it. The static helpers run the main looper so AsyncTask results and downloads are
 * delivered, and they read toasts, started activities and shared streams, and click views found by
 * text. After each test it shuts the server down and clears static library caches so tests stay
 * independent.
 */
package fox.blue.trollmalayalam;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;

import org.robolectric.RuntimeEnvironment;

import app.api.ApiClient;
import app.session.SessionManager;

import backend.Backend;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Starts the backend stand-in for each test and points the app at it. */
@RunWith(RobolectricTestRunner.class)
public abstract class Harness {
    /**
     * A new instance for each test, so users and tokens start over.
     */
    public Backend backend;

    @Before
    public void startBackend() throws Exception {
        backend = new Backend();
        // start returns the base URL that every ApiClient request is built on.
        ApiClient.BASE_URL = backend.start();
        // As on a device, the public Pictures folder lies inside external storage.
        ShadowEnvironment.setExternalStorageDirectory(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).getParentFile().toPath());
        // Dexter keeps its request in a static field, which outlives each test's application.
        java.lang.reflect.Field dexter = com.karumi.dexter.Dexter.class.getDeclaredField("instance");
        dexter.setAccessible(true);
        // Setting the static field to null makes the library build a new instance bound to the
        // current test.
        dexter.set(null, null);
    }

    @After
    public void stopBackend() throws Exception {
        backend.server.shutdown();
        // FileProvider keeps each test's folders in a static map, which the next test must not read.
        java.lang.reflect.Field paths = androidx.core.content.FileProvider.class.getDeclaredField("sCache");
        paths.setAccessible(true);
        ((java.util.Map<?, ?>) paths.get(null)).clear();
    }

    /** Runs the main looper until the condition holds, for the AsyncTasks and downloads. */
    public static void waitFor(BooleanSupplier condition) {
        // Gives up after 10 seconds with an AssertionError instead of hanging the run.
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            // Runs all work posted to the main thread, such as onPostExecute and download
            // callbacks, before the condition is tested.
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            try {
                // The sleep lets background threads move forward between idle passes.
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    public static String toast() {
        // A condition that is always true idles the looper once, so toasts posted so far are
        // shown.
        waitFor(() -> true);
        return ShadowToast.getTextOfLatestToast();
    }

    /** The next activity that the app started. */
    public static android.content.Intent started() {
        waitFor(() -> true);
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /** The bytes of the stream that the next started chooser shares. */
    public static byte[] shared() throws IOException {
        // A one-element array, because the lambda cannot assign a local variable.
        Intent[] chooser = {null};
        // Each started() call removes one intent, so non-chooser starts are skipped until a
        // chooser appears.
        waitFor(() -> (chooser[0] = started()) != null && Intent.ACTION_CHOOSER.equals(chooser[0].getAction()));
        // The chooser wraps the share intent, and the stream uri is read from that inner intent.
        Intent share = chooser[0].getParcelableExtra(Intent.EXTRA_INTENT);
        try (InputStream in = RuntimeEnvironment.getApplication().getContentResolver()
                .openInputStream(share.getParcelableExtra(Intent.EXTRA_STREAM))) {
            return in.readAllBytes();
        }
    }

    /** Runs the main looper until the AsyncTasks started so far have ended. */
    public static void finishTasks() {
        boolean[] done = {false};
        // AsyncTask.execute queues on SERIAL_EXECUTOR, so this runnable runs after the earlier
        // tasks' background work. Its main-thread post therefore comes after their onPostExecute
        // posts.
        AsyncTask.SERIAL_EXECUTOR.execute(() -> new Handler(Looper.getMainLooper()).post(() -> done[0] = true));
        waitFor(() -> done[0]);
    }

    /** Scrolls to the bottom while the backend answers no page, waits until given is true, then scrolls there again. */
    public static void scrollPastAFailedPage(NestedScrollView scroll, BooleanSupplier given) {
        String base = ApiClient.BASE_URL;
        // Requests to this path fail, so the page load started by the scroll fails.
        ApiClient.BASE_URL = base + "nowhere/";
        scroll.scrollTo(0, 100000);
        waitFor(given);
        ApiClient.BASE_URL = base;
        // Scrolling back to the top first means the second scroll to the bottom is a new change,
        // which the scroll listener sees again.
        scroll.scrollTo(0, 0);
        scroll.scrollTo(0, 100000);
    }

    /** Puts a plain file in the folder's place, so that no file can be made in it. */
    public static void replaceWithFile(File folder) throws IOException {
        // A folder must be empty before delete succeeds, so its files go first; subfolders with
        // content would stay.
        for (File file : folder.listFiles()) {
            file.delete();
        }
        folder.delete();
        // A plain file now holds the folder's path, so creating files under it fails.
        folder.createNewFile();
    }

    /** Clicks the shown view under root whose text (or, for an image button, description) is text. */
    public static void click(View root, String text) {
        // The first match found depth-first is clicked, and a missing view fails the test.
        View view = find(root, text);
        if (view == null) {
            throw new AssertionError("no view " + text);
        }
        view.performClick();
        waitFor(() -> true);
    }

    /** Clicks the toolbar's navigation arrow. */
    public static void back(View toolbar) {
        // Every ImageButton child is clicked; the navigation arrow is one of them.
        for (int i = 0; i < ((ViewGroup) toolbar).getChildCount(); i++) {
            if (((ViewGroup) toolbar).getChildAt(i) instanceof android.widget.ImageButton) {
                ((ViewGroup) toolbar).getChildAt(i).performClick();
            }
        }
    }

    static View find(View view, String text) {
        // A TextView, such as a Button, matches by its text. Any other view matches by content
        // description, and a null description becomes "null" through String.valueOf.
        if (text.contentEquals(view instanceof TextView ? ((TextView) view).getText() : String.valueOf(view.getContentDescription()))) {
            return view;
        }
        // Children are searched in order, and the first match in a subtree ends the search.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = find(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** Saves a session with a token that the backend knows. */
    public Backend.User signIn(String username) {
        Backend.User user = backend.byName(username);
        // The token maps to the user's id in the backend, so authorized calls with "token-" plus
        // the username are accepted.
        backend.tokens.put("token-" + username, user.id);
        // The same token is saved as the app's session, as a real sign-in would.
        new SessionManager(RuntimeEnvironment.getApplication())
                .saveUser("token-" + username, user.id, user.username, user.email, user.phone);
        return user;
    }
}
