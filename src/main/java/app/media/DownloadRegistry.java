/*
 * A singleton whose getter returns its live concurrent map of URLs being downloaded, so callers on
 * any thread add and remove entries on it directly.
 */
package app.media;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/** The URLs that ImageDownloader is downloading now. */
public class DownloadRegistry {
    private static final DownloadRegistry INSTANCE = new DownloadRegistry();
    private final Map<String, String> activeDownloads = new ConcurrentHashMap<>();

    public static DownloadRegistry getInstance() {
        return INSTANCE;
    }

    public Map<String, String> getActiveDownloads() {
        return activeDownloads;
    }
}
