// Stand-in for the file downloader library, which no registry serves: its set-up, called before
// downloads with the application context.
package g.v;

import android.content.Context;

import okhttp3.OkHttpClient;

public class z {
    public static Context context;
    public static OkHttpClient client;

    public static void a(Context context) {
        z.context = context.getApplicationContext();
        if (client == null) {
            client = new OkHttpClient();
        }
    }
}
