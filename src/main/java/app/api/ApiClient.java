/*
 * Makes blocking HTTP calls with OkHttp against BASE_URL and returns each response body as a
 * string. Every method builds its URL by plain concatenation of BASE_URL and the given path,
 * optionally adds an x-auth-token header, and runs the call synchronously on the calling thread.
 * When a handled exception is thrown, the error is logged and the literal text "{status: false}"
 * is returned instead, so callers always get a string and must inspect it themselves.
 */
package app.api;

import android.util.Log;

import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.UnknownHostException;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.MediaType;
import okhttp3.MultipartBody;

public class ApiClient {
    /**
     * The backend's address; every request is this plus its path.
     */
    public static String BASE_URL = "https://api.backend.example/";

    /**
     * Shared by all callers and replaced with a new OkHttpClient on each get or post call, so it
     * holds only the client of the most recent such call; uploadImage leaves it untouched.
     */
    public static OkHttpClient client;

    public static String get(String URL) {
        try {
            client = new OkHttpClient();

            Request.Builder builder = new Request.Builder();
            builder.url(BASE_URL + URL);
            Request request = builder.build();

            // execute() blocks until a response arrives, and OkHttp does not throw on error
            // statuses, so a 4xx or 5xx body is returned as-is rather than the fallback.
            return client.newCall(request).execute().body().string();
        } catch (IOException er) {
            Log.e("ApiCall", "" + er.getLocalizedMessage());
        }
        // Reached only after the call threw an IOException.
        return "{status: false}";
    }

    public static String post(RequestBody data, String URL) {
        try {
            client = new OkHttpClient();
            Request.Builder builder = new Request.Builder();
            builder.url(BASE_URL + URL);
            // The caller's RequestBody supplies both the payload and its content type.
            builder.post(data);
            Request request = builder.build();
            return client.newCall(request).execute().body().string();
        } catch (IOException er) {
            Log.e("ApiCall", "" + er.getLocalizedMessage());
        }

        return "{status: false}";
    }

    public static String getAuthorized(String URL, String token) {
        try {
            client = new OkHttpClient();

            Request.Builder builder = new Request.Builder();
            builder.url(BASE_URL + URL);
            // OkHttp rejects a null header value, so token must be non-null here.
            builder.addHeader("x-auth-token", token);

            Request request = builder.build();

            return client.newCall(request).execute().body().string();
        } catch (IOException er) {
            Log.e("ApiCall", "" + er.getLocalizedMessage());
        }
        return "{status: false}";
    }

    public static String postAuthorized(RequestBody data, String URL, String token) {
        try {
            client = new OkHttpClient();
            Request.Builder builder = new Request.Builder();
            builder.url(BASE_URL + URL);
            builder.addHeader("x-auth-token", token);
            builder.post(data);
            Request request = builder.build();
            return client.newCall(request).execute().body().string();
        } catch (IOException er) {
            Log.e("ApiCall", "" + er.getLocalizedMessage());
        }

        return "{status: false}";
    }

    public static String getPaged(String URL, int pageNo, int size) {
        try {
            client = new OkHttpClient();

            Request.Builder builder = new Request.Builder();
            // Paging values are appended by hand; e.g. URL "posts", pageNo 2, size 10 requests
            // BASE_URL + "posts?pageNo=2&size=10".
            builder.url(BASE_URL + URL + "?pageNo=" + pageNo + "&size=" + size);

            Request request = builder.build();

            return client.newCall(request).execute().body().string();
        } catch (IOException er) {
            Log.e("ApiCall", "" + er.getLocalizedMessage());
        }
        return "{status: false}";
    }

    /**
     * Posts the file at path as the multipart form field "photo" to the fixed path user/pro/image,
     * sending token in the x-auth-token header.
     */
    public static String uploadImage(String path, String token) {
        try {
            File sourceFile = new File(path);
            MediaType MEDIA_TYPE = MediaType.get("image/jpg");
            // Takes what follows the last '/'; e.g. "/sdcard/pics/a.jpg" gives "a.jpg", and a path
            // with no '/' is used whole because lastIndexOf returns -1 and -1 + 1 is 0.
            String filename = path.substring(path.lastIndexOf("/") + 1);

            MultipartBody.Builder builder = new MultipartBody.Builder();
            builder.setType(MultipartBody.FORM);

            // The file is read when the request body is written, so a missing or unreadable file
            // surfaces as an exception from execute() and lands in the general handler.
            builder.addFormDataPart("photo", filename, RequestBody.create(sourceFile, MEDIA_TYPE));
            MultipartBody requestBody = builder.build();

            Request.Builder builderRequest = new Request.Builder();
            builderRequest.url(BASE_URL + "user" + "/pro/image");

            builderRequest.addHeader("x-auth-token", token);
            builderRequest.addHeader("enctype", "multipart/form-data");

            builderRequest.post(requestBody);

            Request request = builderRequest.build();

            String value = new OkHttpClient().newCall(request).execute().body().string();
            Log.e("TAG", "Error: " + value);
            return value;
        } catch (UnknownHostException | UnsupportedEncodingException er) {
            Log.e("TAG", "Error: " + er.getLocalizedMessage());

        } catch (Exception e) {
            Log.e("TAG", "Other Error: " + e.getLocalizedMessage());
        }
        return "{status: false}";
    }
}
