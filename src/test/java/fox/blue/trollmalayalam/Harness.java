package fox.blue.trollmalayalam;

import static org.robolectric.Shadows.shadowOf;

import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import app.api.ApiClient;
import app.session.SessionManager;

import backend.Backend;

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
    public Backend backend;

    @Before
    public void startBackend() throws Exception {
        backend = new Backend();
        ApiClient.BASE_URL = backend.start();
        // As on a device, the public Pictures folder lies inside external storage.
        ShadowEnvironment.setExternalStorageDirectory(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).getParentFile().toPath());
        // Dexter keeps its request in a static field, which outlives each test's application.
        java.lang.reflect.Field dexter = com.karumi.dexter.Dexter.class.getDeclaredField("instance");
        dexter.setAccessible(true);
        dexter.set(null, null);
    }

    @After
    public void stopBackend() throws Exception {
        backend.server.shutdown();
    }

    /** Runs the main looper until the condition holds, for the AsyncTasks and downloads. */
    public static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    public static String toast() {
        waitFor(() -> true);
        return ShadowToast.getTextOfLatestToast();
    }

    /** The next activity that the app started. */
    public static android.content.Intent started() {
        waitFor(() -> true);
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /** Clicks the shown view under root whose text (or, for an image button, description) is text. */
    public static void click(View root, String text) {
        View view = find(root, text);
        if (view == null) {
            throw new AssertionError("no view " + text);
        }
        view.performClick();
        waitFor(() -> true);
    }

    /** Clicks the toolbar's navigation arrow. */
    public static void back(View toolbar) {
        for (int i = 0; i < ((ViewGroup) toolbar).getChildCount(); i++) {
            if (((ViewGroup) toolbar).getChildAt(i) instanceof android.widget.ImageButton) {
                ((ViewGroup) toolbar).getChildAt(i).performClick();
            }
        }
    }

    static View find(View view, String text) {
        if (text.contentEquals(view instanceof TextView ? ((TextView) view).getText() : String.valueOf(view.getContentDescription()))) {
            return view;
        }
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
        backend.tokens.put("token-" + username, user.id);
        new SessionManager(RuntimeEnvironment.getApplication())
                .saveUser("token-" + username, user.id, user.username, user.email, user.phone);
        return user;
    }
}
