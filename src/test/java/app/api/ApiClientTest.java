/*
 * Checks that every ApiClient call answers the same status-false JSON text when the server cannot
 * be reached.
 */
package app.api;

import static org.junit.Assert.assertEquals;

import fox.blue.trollmalayalam.Harness;

import okhttp3.FormBody;

import org.junit.Test;

public class ApiClientTest extends Harness {
    @Test
    public void failedRequestsAnswerStatusFalse() throws Exception {
        // The server is stopped before any call, so every request fails to connect.
        backend.server.shutdown();
        String failed = "{status: false}";
        assertEquals(failed, ApiClient.get("troll/all"));
        assertEquals(failed, ApiClient.getPaged("troll/all", 1, 10));
        assertEquals(failed, ApiClient.getAuthorized("troll/mine/", "token"));
        assertEquals(failed, ApiClient.post(new FormBody.Builder().build(), "user/login/"));
        assertEquals(failed, ApiClient.postAuthorized(new FormBody.Builder().build(), "user/me", "token"));
        // Both an existing file and a missing path give the same answer, so file errors and
        // network errors are not told apart.
        assertEquals(failed, ApiClient.uploadImage("stubs/seed/pic1.png", "token"));
        assertEquals(failed, ApiClient.uploadImage("no/such/file.png", "token"));
    }
}
