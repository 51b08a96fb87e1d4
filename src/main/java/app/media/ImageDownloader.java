/*
 * Downloads a URL with OkHttp into a file under the app cache's libutils directory, then passes
 * that file through FileCipher and reports the resulting path to an ImageDownloadListener. Both
 * entry points share one flow: build the target file, build a client with a 60 s connect timeout
 * and 180 s read and write timeouts, enqueue the request, and stream the body on OkHttp's callback
 * thread. downloadTracked also keeps the URL in DownloadRegistry's active-download map until
 * either outcome, while downloadQuick touches no shared state. downloadTracked sends the file to
 * encryptFileToCache, and downloadQuick sends it to decryptFileToCache.
 */
package app.media;

import android.content.Context;
import android.util.Log;

import com.example.libutils.bean.ImageDownBean;

import app.callback.ImageDownloadListener;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 使用 OkHttp 下载图片的静态工具类。
 * 文件先写入应用缓存目录下的 libutils 目录，再交给 FileCipher 处理，
 * 处理后的文件路径通过回调返回。
 * downloadTracked() 会在下载期间在 DownloadRegistry 中登记 URL。
 */
public class ImageDownloader {
    public static void downloadTracked(Context context, String url, String fileName, ImageDownloadListener listener) {
        // The entry is added before any I/O, and every exit path below (onFailure, success,
        // exception) removes it. The map therefore holds the URL only while the call is pending,
        // and a second call for the same URL shares the one key.
        DownloadRegistry.getInstance().getActiveDownloads().put(url, "");
        File cacheDir = context.getCacheDir();
        Logger.debug("1" + "--------getFileByUrl:" + cacheDir);
        File dir = new File(cacheDir + "/" + "libutils");
        if (!dir.exists()) {
            dir.mkdirs();
        }
        // The target path depends only on fileName, not on url, so two downloads with the same
        // fileName write the same file.
        String shortHash = MediaFiles.getShortHash(fileName);
        String filePath = dir.getAbsolutePath() + "/" + shortHash;
        File file = new File(filePath);
        Logger.debug("2" + "--------getFileByUrl:" + dir.getAbsolutePath() + "/" + shortHash);
        OkHttpClient client = new OkHttpClient.Builder()
                .connectTimeout(60, TimeUnit.SECONDS)
                .readTimeout(180, TimeUnit.SECONDS)
                .writeTimeout(180, TimeUnit.SECONDS)
                .build();
        Request request = new Request.Builder().url(url).build();
        // enqueue returns at once, and the listener runs later on an OkHttp worker thread rather
        // than on the caller's thread.
        client.newCall(request).enqueue(new Callback() {
            // Called only for transport errors such as timeouts or refused connections. The
            // registry entry is cleared before the listener runs, so a listener that retries sees
            // the URL as inactive.
            public void onFailure(Call call, IOException e) {
                e.printStackTrace();
                Log.i("DOWNLOAD", "download failed");
                DownloadRegistry.getInstance().getActiveDownloads().remove(url);
                listener.onFail("");
            }

            // Non-2xx responses also arrive here; they are reported as a failed download.
            public void onResponse(Call call, Response response) throws IOException {
                InputStream is = null;
                byte[] buf = new byte[2048];
                int len = 0;
                FileOutputStream fos = null;
                try {
                    if (!response.isSuccessful()) throw new IOException("HTTP " + response.code());
                    is = response.body().byteStream();
                    fos = new FileOutputStream(file);
                    // The body is copied in 2048-byte chunks. read returns -1 at end of stream,
                    // and len bounds each write so a short final chunk is written exactly.
                    while ((len = is.read(buf)) != -1) {
                        fos.write(buf, 0, len);
                    }
                    // The flush comes before FileCipher opens the same file, so it sees every
                    // written byte. fos itself is closed only in finally.
                    fos.flush();
                    File tmpFile=FileCipher.encryptFileToCache(context,file,fileName);
                    Logger.debug("1" + "---getFileByUrl:" + fileName);
                    Logger.debug("2" + "---getFileByUrl:" + tmpFile.getAbsolutePath());
                    DownloadRegistry.getInstance().getActiveDownloads().remove(url);
                    listener.onSuccess(url, new ImageDownBean(tmpFile.getAbsolutePath()));
                } catch (Exception e) {
                    e.printStackTrace();
                    DownloadRegistry.getInstance().getActiveDownloads().remove(url);
                    listener.onFail("");
                } finally {
                    // Each stream closes in its own try, so an error closing the body stream still
                    // lets the file stream close.
                    try {
                        if (is != null) is.close();
                    } catch (IOException e) {
                    }
                    try {
                        if (fos != null) fos.close();
                    } catch (IOException e) {
                    }
                }
            }
        });
    }

    /**
     * Same flow as downloadTracked, but without registry bookkeeping, and the written file goes
     * through FileCipher.decryptFileToCache.
     */
    public static void downloadQuick(Context context, String url, String fileName, ImageDownloadListener listener) {
        File cacheDir = context.getCacheDir();
        Logger.debug("1" + "--------getFileByUrl:" + cacheDir);
        File dir = new File(cacheDir + "/" + "libutils");
        if (!dir.exists()) {
            dir.mkdirs();
        }
        String shortHash = MediaFiles.getShortHash(fileName);
        String filePath = dir.getAbsolutePath() + "/" + shortHash;
        File file = new File(filePath);
        Logger.debug("2" + "--------getFileByUrl:" + dir.getAbsolutePath() + "/" + shortHash);
        OkHttpClient client = new OkHttpClient.Builder()
                .connectTimeout(60, TimeUnit.SECONDS)
                .readTimeout(180, TimeUnit.SECONDS)
                .writeTimeout(180, TimeUnit.SECONDS)
                .build();
        Request request = new Request.Builder().url(url).build();
        client.newCall(request).enqueue(new Callback() {
            public void onFailure(Call call, IOException e) {
                e.printStackTrace();
                Log.i("DOWNLOAD", "download failed");
                listener.onFail("");
            }

            public void onResponse(Call call, Response response) throws IOException {
                InputStream is = null;
                byte[] buf = new byte[2048];
                int len = 0;
                FileOutputStream fos = null;
                try {
                    if (!response.isSuccessful()) throw new IOException("HTTP " + response.code());
                    is = response.body().byteStream();
                    fos = new FileOutputStream(file);
                    while ((len = is.read(buf)) != -1) {
                        fos.write(buf, 0, len);
                    }
                    fos.flush();
                    File tmpFile=FileCipher.decryptFileToCache(context,file,fileName);
                    Logger.debug("1" + "---getFileByUrl:" + fileName);
                    Logger.debug("2" + "---getFileByUrl:" + tmpFile.getAbsolutePath());
                    listener.onSuccess(url, new ImageDownBean(tmpFile.getAbsolutePath()));
                } catch (Exception e) {
                    e.printStackTrace();
                    listener.onFail("");
                } finally {
                    try {
                        if (is != null) is.close();
                    } catch (IOException e) {
                    }
                    try {
                        if (fos != null) fos.close();
                    } catch (IOException e) {
                    }
                }
            }
        });
    }
}
