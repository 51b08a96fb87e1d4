// Stand-in for AgentWeb's utilities (renamed under app.strings.ids): the compress folder, file uris,
// the main thread, and the files behind picked uris.
package app.strings.ids;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import androidx.fragment.app.FragmentActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

public class AppUtils {
    public static String getCompressDir(Context context) {
        File dir = new File(context.getCacheDir(), "compress");
        dir.mkdirs();
        return dir.getPath();
    }

    public static Uri getFileUri(Context context, File file) {
        return Uri.fromFile(file);
    }

    public static void runOnMainThread(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }

    /** A file uri gives its path; any other is copied into the cache first. Null when one can't be read. */
    public static String[] getFilePaths(FragmentActivity activity, Uri[] uris) {
        String[] paths = new String[uris.length];
        try {
            for (int i = 0; i < uris.length; i++) {
                if ("file".equals(uris[i].getScheme())) {
                    paths[i] = uris[i].getPath();
                    continue;
                }
                String name = uris[i].getLastPathSegment();
                File file = new File(activity.getCacheDir(), System.currentTimeMillis() + "_" + new File(name == null ? "" : name).getName());
                try (InputStream in = activity.getContentResolver().openInputStream(uris[i]);
                     OutputStream out = new FileOutputStream(file)) {
                    byte[] buffer = new byte[8192];
                    for (int n; (n = in.read(buffer)) > 0; ) {
                        out.write(buffer, 0, n);
                    }
                }
                paths[i] = file.getPath();
            }
        } catch (Exception e) {
            return null;
        }
        return paths;
    }
}
