// Stand-in for the downloader library's task (imported as app.download; served through JitPack
// only): one file through Android's DownloadManager, watched for progress, retried when it fails or
// stalls, and opened when done unless the listener takes the result.
package app.download;

import android.app.DownloadManager;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;

import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * start enqueues the request, reports onStart, then hands the id to watch, which polls
 * DownloadManager on the main thread every pollMillis and posts itself again until the download
 * succeeds, fails or stalls; a query with no row counts as failed. The stall clock resets only
 * when the byte count changes. retry is one field counted down across restarts: setRetry(2) allows
 * two fresh starts, and the third failure goes to onResult with an IOException.
 */
public class DownloadTask {
    private final Context context;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Map<String, String> headers = new LinkedHashMap<>();
    private String url;
    private long pollMillis = 1000;
    private boolean enableIndicator;
    private boolean autoOpen;
    private int retry;
    private long blockMaxTime = Long.MAX_VALUE;
    private DownloadListenerAdapter listener = new DownloadListenerAdapter();

    DownloadTask(Context context) {
        this.context = context.getApplicationContext();
    }

    public DownloadTask url(String url) {
        this.url = url;
        return this;
    }

    /** Progress reports every 200 ms instead of every second. */
    public DownloadTask quickProgress() {
        pollMillis = 200;
        return this;
    }

    /** A header with no name is left out. */
    public DownloadTask addHeader(String name, String value) {
        if (!name.isEmpty()) {
            headers.put(name, value);
        }
        return this;
    }

    /** Whether the notification shows the progress, or only the end. */
    public DownloadTask setEnableIndicator(boolean enableIndicator) {
        this.enableIndicator = enableIndicator;
        return this;
    }

    public DownloadTask autoOpen() {
        autoOpen = true;
        return this;
    }

    public DownloadTask setRetry(int retry) {
        this.retry = retry;
        return this;
    }

    /** The longest time a download may go without progress before it counts as failed. */
    public DownloadTask setBlockMaxTime(long blockMaxTime) {
        this.blockMaxTime = blockMaxTime;
        return this;
    }

    public void setDownloadListener(DownloadListenerAdapter listener) {
        this.listener = listener;
    }

    public void start(String fileName, String mimeType) {
        DownloadManager manager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
        DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url));
        for (Map.Entry<String, String> header : headers.entrySet()) {
            request.addRequestHeader(header.getKey(), header.getValue());
        }
        request.setMimeType(mimeType);
        request.setNotificationVisibility(enableIndicator ? DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED
                : DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_ONLY_COMPLETION);
        request.setDestinationInExternalFilesDir(context, Environment.DIRECTORY_DOWNLOADS, fileName);
        long id = manager.enqueue(request);
        DownloadExtra extra = new DownloadExtra(url, fileName, mimeType);
        listener.onStart(context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS) + "/" + fileName, fileName, mimeType, "", id, extra);
        watch(manager, id, extra, -1, System.currentTimeMillis());
    }

    private void watch(DownloadManager manager, long id, DownloadExtra extra, long lastBytes, long lastChange) {
        handler.postDelayed(() -> {
            int status = DownloadManager.STATUS_FAILED;
            long bytes = 0;
            long total = 0;
            try (Cursor cursor = manager.query(new DownloadManager.Query().setFilterById(id))) {
                if (cursor != null && cursor.moveToFirst()) {
                    status = cursor.getInt(cursor.getColumnIndexOrThrow(DownloadManager.COLUMN_STATUS));
                    bytes = cursor.getLong(cursor.getColumnIndexOrThrow(DownloadManager.COLUMN_BYTES_DOWNLOADED_SO_FAR));
                    total = cursor.getLong(cursor.getColumnIndexOrThrow(DownloadManager.COLUMN_TOTAL_SIZE_BYTES));
                }
            }
            long now = System.currentTimeMillis();
            if (status == DownloadManager.STATUS_SUCCESSFUL) {
                finish(manager.getUriForDownloadedFile(id), extra);
            } else if (status == DownloadManager.STATUS_FAILED || now - lastChange > blockMaxTime) {
                manager.remove(id);
                if (retry-- > 0) {
                    start(extra.fileName, extra.mimeType);
                } else {
                    listener.onResult(new IOException("download failed: " + url), null, url, extra);
                }
            } else {
                if (bytes != lastBytes) {
                    listener.onProgress(url, id, total, bytes);
                }
                watch(manager, id, extra, bytes, bytes != lastBytes ? now : lastChange);
            }
        }, pollMillis);
    }

    private void finish(Uri uri, DownloadExtra extra) {
        if (listener.onResult(null, uri, url, extra) || !autoOpen) {
            return;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW).setDataAndType(uri, extra.mimeType)
                .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException ignored) {
        }
    }
}
