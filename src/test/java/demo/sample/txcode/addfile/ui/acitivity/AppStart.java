/*
 * Walks the app from the launcher intent against a local AppServer, after storing the server's
 * config.json address under "OSS_URL" and granting permissions. Each pass opens the pending intent
 * with Screens.open and waits up to 3000 for the activity that screen starts. It then prints the
 * screen's texts and saves a PNG of its decor view in target/screens, named by step number and
 * class. The loop ends after the first screen that starts nothing. NATIVE graphics mode gives the
 * drawing real pixels.
 */
package demo.sample.txcode.addfile.ui.acitivity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

import app.media.SpUtils;
import server.AppServer;

/**
 * The README's start command: the replacement server, then the app opened from the launcher,
 * each screen it goes to printed and drawn to target/screens/, until it rests.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {
    @Test
    public void start() throws Exception {
        AppServer server = new AppServer(0);
        server.start();
        SpUtils.INSTANCE.put("OSS_URL", server.baseUrl() + "config.json");
        Screens.allowPermissions();
        File dir = new File("target/screens");
        dir.mkdirs();
        Intent next = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        for (int i = 1; next != null; i++) {
            Activity screen = Screens.open(next);
            // The next intent is taken before drawing so the screen's own start-up launch is
            // caught. A null ends the loop only after this screen has been saved.
            next = Screens.nextStarted(3000);
            View decor = screen.getWindow().getDecorView();
            String name = i + "_" + screen.getClass().getSimpleName();
            System.out.println("== " + name + "\n" + Screens.texts(decor));
            // Math.max keeps both sides at least 1, since createBitmap rejects a zero width or
            // height for a decor that was never measured.
            Bitmap bitmap = Bitmap.createBitmap(Math.max(decor.getWidth(), 1), Math.max(decor.getHeight(), 1), Bitmap.Config.ARGB_8888);
            decor.draw(new Canvas(bitmap));
            try (FileOutputStream out = new FileOutputStream(new File(dir, name + ".png"))) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
        }
        server.stop();
    }
}
