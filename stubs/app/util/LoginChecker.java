// Stand-in for the image compressor that the app imports as app.util.LoginChecker (Luban's
// shape). Luban is served (io.github.lucksiege:compress) but always writes at quality 60, where the
// caller asks for its own; so this scales the picture down by halves until its longer side is at
// most 1280 px and writes it as JPEG at the quality asked.
package app.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public class LoginChecker {
    private final Context context;
    private int quality = 60;
    private String targetDir;

    private LoginChecker(Context context) {
        this.context = context;
    }

    public static LoginChecker with(Context context) {
        return new LoginChecker(context);
    }

    public LoginChecker setQuality(int quality) {
        this.quality = quality;
        return this;
    }

    public LoginChecker setTargetDir(String targetDir) {
        this.targetDir = targetDir;
        return this;
    }

    public File load(String path) throws IOException {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        options.inSampleSize = 1;
        while (Math.max(options.outWidth, options.outHeight) / options.inSampleSize > 1280) {
            options.inSampleSize *= 2;
        }
        options.inJustDecodeBounds = false;
        Bitmap bitmap = BitmapFactory.decodeFile(path, options);
        if (bitmap == null) {
            throw new IOException("not a picture: " + path);
        }
        File file = new File(targetDir == null ? context.getCacheDir().getPath() : targetDir, System.currentTimeMillis() + ".jpg");
        try (OutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
        }
        return file;
    }
}
