// Stand-in for the downloader library's listener (imported as app.download; served through JitPack
// only): each method is told of one step of a task.
package app.download;

import android.net.Uri;

public class DownloadListenerAdapter {
    public void onStart(String path, String name, String mimeType, String coverImgURL, long downloadId, DownloadExtra extra) {
    }

    /** throwable is null on success. true: the result is handled here and the file isn't opened. */
    public boolean onResult(Throwable throwable, Uri path, String url, DownloadExtra extra) {
        return false;
    }

    public void onProgress(String url, long downloadId, long total, long current) {
    }
}
