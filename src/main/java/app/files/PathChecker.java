/*
 * Tells whether a path string names an existing regular file.
 */
package app.files;

import android.text.TextUtils;

import java.io.File;

public class PathChecker {
    /**
     * Null or empty paths give false before any File is made; directories give false too.
     */
    public static boolean isValidPath(String path) {
        return !TextUtils.isEmpty(path) && new File(path).isFile();
    }
}
