// Stand-in for the file downloader library, which no registry serves: why a download failed.
package h.c;

public class a extends Exception {
    public a(Throwable cause) {
        super(cause);
    }
}
