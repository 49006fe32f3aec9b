package fox.blue.trollmalayalam;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.robolectric.RuntimeEnvironment;

import app.api.ApiClient;
import app.session.SessionManager;

import backend.Backend;

import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Starts the backend stand-in for each test and points the app at it. */
@RunWith(RobolectricTestRunner.class)
public abstract class Harness {
    public Backend backend;

    @Before
    public void startBackend() throws Exception {
        backend = new Backend();
        ApiClient.BASE_URL = backend.start();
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

    /** Saves a session with a token that the backend knows. */
    public Backend.User signIn(String username) {
        Backend.User user = backend.byName(username);
        backend.tokens.put("token-" + username, user.id);
        new SessionManager(RuntimeEnvironment.getApplication())
                .saveUser("token-" + username, user.id, user.username, user.email, user.phone);
        return user;
    }
}
