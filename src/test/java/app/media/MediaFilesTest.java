/*
 * Runs ImageDownloader's tracked and quick downloads against a JDK HttpServer on a free local
 * port, and against a closed port. Outcomes reach an ImageDownloadListener and are turned into
 * futures or strings that the test waits on for up to ten seconds. The tests also check that
 * MediaFiles refuses a video one byte over 50 MB and shows a toast, and that getShortHash tells
 * apart names differing in one digit.
 */
package app.media;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.example.libutils.bean.ImageDownBean;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.RandomAccessFile;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

import app.callback.ImageDownloadListener;

@RunWith(RobolectricTestRunner.class)
public class MediaFilesTest {
    @Test
    public void trackedDownloadSavesTheServedFile() throws Exception {
        byte[] image = {1, 2, 3, 4, 5};
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/a.png", exchange -> {
            exchange.sendResponseHeaders(200, image.length);
            exchange.getResponseBody().write(image);
            exchange.close();
        });
        server.start();
        Context context = RuntimeEnvironment.getApplication();
        String url = "http://127.0.0.1:" + server.getAddress().getPort() + "/a.png";
        CompletableFuture<String> saved = new CompletableFuture<>();
        try {
            // The listener supplies the saved path. The stored file is encrypted, so it is
            // decrypted to cache through FileCipher before its bytes are compared.
            ImageDownloader.downloadTracked(context, url, "a.png", new ImageDownloadListener() {
                @Override public void onSuccess(String u, ImageDownBean bean) { saved.complete(bean.getPath()); }
                @Override public void onFail(String msg) { saved.completeExceptionally(new AssertionError(msg)); }
            });
            File file = new File(saved.get(10, TimeUnit.SECONDS));
            File plain = FileCipher.decryptPicToCache(context, file, "plain.png");
            assertArrayEquals(image, Files.readAllBytes(plain.toPath()));
            // The registry entry for the URL is removed once the download finishes.
            assertFalse(DownloadRegistry.getInstance().getActiveDownloads().containsKey(url));
        } finally {
            server.stop(0);
        }
    }

    @Test
    public void aVideoOverFiftyMegabytesIsRefused() throws Exception {
        File video = new File(RuntimeEnvironment.getApplication().getCacheDir(), "big.mp4");
        try (RandomAccessFile file = new RandomAccessFile(video, "rw")) {
            // Exactly 50 × 1024 × 1024 = 52,428,800 bytes passes; setLength extends the file
            // without writing data.
            file.setLength(50L * 1024 * 1024);
            assertTrue(MediaFiles.validateVideoFile(video.getPath()));
            // One byte over the limit; the check runs after the file is closed.
            file.setLength(50L * 1024 * 1024 + 1);
        }
        assertFalse(MediaFiles.validateVideoFile(video.getPath()));
        // The toast is posted to the main looper, so idling it lets ShadowToast see the text.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("视频文件过大，系统限制为50MB", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void anErrorPageIsReportedAsAFailedDownload() throws Exception {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // Every path answers 404 with a body, so a download must look at the status and not only
        // at whether bytes arrived.
        server.createContext("/", exchange -> {
            exchange.sendResponseHeaders(404, 9);
            exchange.getResponseBody().write("Not Found".getBytes());
            exchange.close();
        });
        server.start();
        Context context = RuntimeEnvironment.getApplication();
        try {
            assertEquals("failed", download(context, "http://127.0.0.1:" + server.getAddress().getPort() + "/gone.png", true));
            assertEquals("failed", download(context, "http://127.0.0.1:" + server.getAddress().getPort() + "/gone.png", false));
        } finally {
            server.stop(0);
        }
    }

    @Test
    public void aQuickDownloadWithNoServerIsReportedAsFailed() throws Exception {
        // Nothing listens on port 1, so the connection failure must reach onFail rather than leave
        // the future waiting.
        assertEquals("failed", download(RuntimeEnvironment.getApplication(), "http://127.0.0.1:1/a.png", false));
    }

    /**
     * Turns the listener outcome into "saved" or "failed", so each failure test compares one
     * string for either download mode.
     */
    private static String download(Context context, String url, boolean tracked) throws Exception {
        CompletableFuture<String> result = new CompletableFuture<>();
        ImageDownloadListener listener = new ImageDownloadListener() {
            @Override public void onSuccess(String u, ImageDownBean bean) { result.complete("saved"); }
            @Override public void onFail(String msg) { result.complete("failed"); }
        };
        if (tracked) {
            ImageDownloader.downloadTracked(context, url, "gone.png", listener);
        } else {
            ImageDownloader.downloadQuick(context, url, "gone.png", listener);
        }
        return result.get(10, TimeUnit.SECONDS);
    }

    @Test
    public void numberedImagesGetTheirOwnCacheFiles() {
        // Names differing in one digit must map to different short hashes, or they would share a
        // cache file.
        assertNotEquals(MediaFiles.getShortHash("img_001.png"), MediaFiles.getShortHash("img_002.png"));
    }
}
