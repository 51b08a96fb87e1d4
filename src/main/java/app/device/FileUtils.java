/*
 * Copies a file through java.nio, replacing any existing dest; an IOException reaches the caller,
 * and java.nio.file needs Android API 26 or later.
 */
package app.device;

import android.content.Context;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

public class FileUtils {
    public static void copy(Context context, File source, File dest) throws IOException {
        Files.copy(source.toPath(), dest.toPath(), StandardCopyOption.REPLACE_EXISTING);
    }
}
