// Stand-in for the downloader library that the app imports renamed under app.download
// (served through JitPack only): a download task on Android's DownloadManager.
package app.download;

import android.content.Context;

public class DownloadClient {
    public static DownloadTask with(Context context) {
        return new DownloadTask(context);
    }
}
