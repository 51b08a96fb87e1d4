/*
 * Sorts a path into image or video by its suffix alone, without reading the file.
 */
package app.format;

import java.util.Locale;

public class MediaFormatChecker {
    public static boolean isImageFormat(String path) {
        return hasSuffix(path, ".jpg", ".jpeg", ".png");
    }

    public static boolean isVideoFormat(String path) {
        return hasSuffix(path, ".3gp", ".mp4");
    }

    private static boolean hasSuffix(String path, String... suffixes) {
        // The lowercase uses the root locale, so "A.JPG" matches ".jpg"; a null path throws a
        // NullPointerException.
        String lower = path.toLowerCase(Locale.ROOT);
        for (String suffix : suffixes) {
            if (lower.endsWith(suffix)) return true;
        }
        return false;
    }
}
