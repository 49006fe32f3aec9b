// Stand-in for the file downloader library, which no registry serves: one download's description.
package h.c.n;

public class d {
    public final String url;
    public final String dirPath;
    public final String fileName;

    public d(String url, String dirPath, String fileName) {
        this.url = url;
        this.dirPath = dirPath;
        this.fileName = fileName;
    }
}
