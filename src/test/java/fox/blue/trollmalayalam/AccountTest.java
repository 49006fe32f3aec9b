/*
 * Drives the sign-in, sign-up and forgot-password screens through their views against the test
 * backend. Each check asserts the toast or the started activity. Because the requests run in
 * AsyncTasks, results are awaited with waitFor rather than read at once.
 */
package fox.blue.trollmalayalam;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.widget.TextView;

import app.session.SessionManager;

import org.junit.Test;
import org.robolectric.Robolectric;

public class AccountTest extends Harness {
    /**
     * Sets the text of the view with that id, cast to TextView.
     */
    static void type(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    static String started(Activity activity) {
        // getNextStartedActivity removes the intent it returns, so each call reads the next
        // activity started after the previous read.
        return shadowOf(activity).getNextStartedActivity().getComponent().getClassName();
    }

    /**
     * A fresh activity for each attempt, so no field or toast state carries over between attempts.
     */
    SigninActivity signin(String username, String password) {
        SigninActivity activity = Robolectric.buildActivity(SigninActivity.class).setup().get();
        type(activity, R.id.username, username);
        type(activity, R.id.password, password);
        click(activity.getWindow().getDecorView(), "Sign in");
        return activity;
    }

    @Test
    public void signInChecksSavesTheSessionAndOpensMain() {
        // A five-character password is refused before any request, so the toast is there at once.
        signin("arun", "short");
        assertEquals("Invalid Credentials", toast());
        SigninActivity activity = signin("arun", "wrong-password");
        waitFor(() -> "Login Failed. Please try again later ".equals(toast()));
        activity = signin("arun", "secret12");
        // The lambda needs an effectively final copy, since activity is reassigned.
        SigninActivity done = activity;
        waitFor(() -> done.isFinishing());
        assertEquals(MainActivity.class.getName(), started(activity));
        assertEquals("arun@example.com", new SessionManager(activity).getUserData().get("email"));
        // With the session saved above, a newly created sign-in screen finishes at once and opens
        // the main screen.
        activity = Robolectric.buildActivity(SigninActivity.class).setup().get();
        assertTrue(activity.isFinishing());
        assertEquals(MainActivity.class.getName(), started(activity));
    }

    @Test
    public void signInOfflineAsksForTheConnection() {
        ConnectivityManager manager = (ConnectivityManager) org.robolectric.RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network makes the screen refuse before sending.
        shadowOf(manager).setActiveNetworkInfo(null);
        signin("arun", "secret12");
        assertEquals("Check your internet connection", toast());
    }

    @Test
    public void signInLinksOpenForgotAndSignup() {
        SigninActivity activity = Robolectric.buildActivity(SigninActivity.class).setup().get();
        // Each click starts one activity, and started reads them in order.
        click(activity.getWindow().getDecorView(), "Forgot password?");
        assertEquals(ForgotActivity.class.getName(), started(activity));
        click(activity.getWindow().getDecorView(), "Sign up");
        assertEquals(SignupActivity.class.getName(), started(activity));
    }

    SignupActivity signup(String username, String password) {
        SignupActivity activity = Robolectric.buildActivity(SignupActivity.class).setup().get();
        type(activity, R.id.username, username);
        type(activity, R.id.email, "new@example.com");
        type(activity, R.id.phone, "9000000003");
        type(activity, R.id.password, password);
        click(activity.getWindow().getDecorView(), "Sign up");
        return activity;
    }

    @Test
    public void signUpCreatesAnAccountThatSignsIn() {
        // The password "12345" is five characters, below the minimum of six.
        signup("nikhil", "12345");
        assertEquals("Invalid Details", toast());
        // A username that already exists is refused by the backend.
        signup("arun", "secret99");
        waitFor(() -> "Sign up Failed ".equals(toast()));
        SignupActivity activity = signup("nikhil", "secret99");
        waitFor(() -> "Registered Successfully ".equals(toast()));
        assertEquals(SigninActivity.class.getName(), started(activity));
        // The new account must be accepted by sign-in, which saves a session.
        signin("nikhil", "secret99");
        waitFor(() -> new SessionManager(activity).isLoggedIn());
    }

    void forgot(String email, String answer) {
        ForgotActivity activity = Robolectric.buildActivity(ForgotActivity.class).setup().get();
        type(activity, R.id.email, email);
        click(activity.getWindow().getDecorView(), "Send");
        // Even the empty-email case goes through waitFor, which returns on the first check if the
        // toast already matches.
        waitFor(() -> answer.equals(toast()));
    }

    @Test
    public void forgotSendsTheEmailAndToastsTheAnswer() {
        forgot("", "Enter your email");
        forgot("meera@example.com", "Reset mail sent ");
        forgot("nobody@example.com", "No account with this email ");
    }
}
