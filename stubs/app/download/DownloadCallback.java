// Stand-in for the downloader library's callback marks (imported as app.download; served through
// JitPack only).
package app.download;

public interface DownloadCallback {
    /** The method is called on the main thread. */
    @interface MainThread {
    }
}
