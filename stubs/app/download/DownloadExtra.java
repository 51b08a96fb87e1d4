// Stand-in for the downloader library's task details (imported as app.download; served through
// JitPack only).
package app.download;

public class DownloadExtra {
    public final String url;
    public final String fileName;
    public final String mimeType;

    DownloadExtra(String url, String fileName, String mimeType) {
        this.url = url;
        this.fileName = fileName;
        this.mimeType = mimeType;
    }
}
