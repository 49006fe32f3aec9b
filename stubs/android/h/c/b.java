// Stand-in for the file downloader library, which no registry serves: the download's listener.
package h.c;

public interface b {
    /** The file is saved. */
    void a();

    /** The download failed. */
    void a(a error);
}
