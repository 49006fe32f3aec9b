// Stand-in for the file downloader library, which no registry serves: runs one download off the
// main thread and reports on the main thread.
package h.c.n;

import android.os.Handler;
import android.os.Looper;

import g.v.z;
import h.c.b;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.function.Consumer;

import okhttp3.Request;
import okhttp3.Response;

public class a {
    /** Called when the download starts. */
    public Runnable n;
    /** Called with the bytes written so far. */
    public Consumer<Long> l;

    public final d request;

    public a(d request) {
        this.request = request;
    }

    public void a(b listener) {
        Handler main = new Handler(Looper.getMainLooper());
        new Thread(() -> {
            if (n != null) {
                main.post(n);
            }
            File file = new File(request.dirPath, request.fileName);
            try (Response response = z.client.newCall(new Request.Builder().url(request.url).build()).execute()) {
                if (!response.isSuccessful()) {
                    throw new IOException("HTTP " + response.code());
                }
                long written = 0;
                try (InputStream in = response.body().byteStream(); OutputStream out = new FileOutputStream(file)) {
                    byte[] buffer = new byte[8192];
                    for (int count; (count = in.read(buffer)) != -1; ) {
                        out.write(buffer, 0, count);
                        written += count;
                        long progress = written;
                        if (l != null) {
                            main.post(() -> l.accept(progress));
                        }
                    }
                }
                main.post(listener::a);
            } catch (IOException e) {
                file.delete();
                main.post(() -> listener.a(new h.c.a(e)));
            }
        }).start();
    }
}
