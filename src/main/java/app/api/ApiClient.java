package app.api;

import android.util.Log;

import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.UnknownHostException;

import l.a0;
import l.d0;
import l.f0;
import l.y;
import l.z;

public class ApiClient {
    /**
     * Replaced on every call below, so it only holds the instance from the most recent request.
     */
    public static a0 client;

    public static String get(String URL) {
        try {
            client = new a0();

            d0.a builder = new d0.a();
            builder.b("https://api.backend.example/" + URL);
            d0 request = builder.a();

            return client.a(request).g().h_4.g();
        } catch (IOException er) {
            Log.e("ApiCall", "" + er.getLocalizedMessage());
        }
        // Failure yields this fixed string, never null. Only IOException is caught; any other
        // exception reaches the caller.
        return "{status: false}";
    }

    public static String post(f0 data, String URL) {
        try {
            client = new a0();
            d0.a builder = new d0.a();
            builder.b("https://api.backend.example/" + URL);
            builder.a(data);
            d0 request = builder.a();
            return client.a(request).g().h_4.g();
        } catch (IOException er) {
            Log.e("ApiCall", "" + er.getLocalizedMessage());
        }

        return "{status: false}";
    }

    public static String getAuthorized(String URL, String token) {
        try {
            client = new a0();

            d0.a builder = new d0.a();
            builder.b("https://api.backend.example/" + URL);
            // The token goes in the x-auth-token header. URL is appended to the base unchanged.
            builder.a("x-auth-token", token);

            d0 request = builder.a();

            return client.a(request).g().h_4.g();
        } catch (IOException er) {
            Log.e("ApiCall", "" + er.getLocalizedMessage());
        }
        return "{status: false}";
    }

    public static String postAuthorized(f0 data, String URL, String token) {
        try {
            client = new a0();
            d0.a builder = new d0.a();
            builder.b("https://api.backend.example/" + URL);
            builder.a("x-auth-token", token);
            builder.a(data);
            d0 request = builder.a();
            return client.a(request).g().h_4.g();
        } catch (IOException er) {
            Log.e("ApiCall", "" + er.getLocalizedMessage());
        }

        return "{status: false}";
    }

    public static String getPaged(String URL, int pageNo, int size) {
        try {
            client = new a0();

            d0.a builder = new d0.a();
            // Values go into the query unencoded: "posts" with pageNo 2 and size 10 gives
            // ".../posts?pageNo=2&size=10".
            builder.b("https://api.backend.example/" + URL + "?pageNo=" + pageNo + "&size=" + size);

            d0 request = builder.a();

            return client.a(request).g().h_4.g();
        } catch (IOException er) {
            Log.e("ApiCall", "" + er.getLocalizedMessage());
        }
        return "{status: false}";
    }

    public static String uploadImage(String path, String token) {
        try {
            File sourceFile = new File(path);
            y MEDIA_TYPE = y.a("image/jpg");
            // Takes the text after the last slash, so "/sdcard/a/pic.jpg" gives "pic.jpg". With no
            // slash, lastIndexOf is -1 and the whole path is kept.
            String filename = path.substring(path.lastIndexOf("/") + 1);

            z.a builder = new z.a();
            builder.a(z.h_4);

            // Sent as the part named photo and always labelled image/jpg, whatever the file holds.
            builder.a("photo", filename, f0.a(sourceFile, MEDIA_TYPE));
            z requestBody = builder.a();

            d0.a builderRequest = new d0.a();
            builderRequest.b("https://api.backend.example/" + "user" + "/pro/image");

            builderRequest.a("x-auth-token", token);
            builderRequest.a("enctype", "multipart/form-data");

            builderRequest.a(requestBody);

            d0 request = builderRequest.a();

            String value = new a0().a(request).g().h_4.g();
            Log.e("TAG", "Error: " + value);
            return value;
        } catch (UnknownHostException | UnsupportedEncodingException er) {
            Log.e("TAG", "Error: " + er.getLocalizedMessage());

        } catch (Exception e) {
            Log.e("TAG", "Other Error: " + e.getLocalizedMessage());
        }
        // Every exception is caught here, so this method always returns a string.
        return "{status: false}";
    }
}
