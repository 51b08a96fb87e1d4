/*
 * Checks the QR scanner screen's album path: an image is written to the cache, chosen through the
 * photo button, and handed back as the picker's result. A group card's JSON encoded into a QR code
 * must lead to that group's profile with its name and id, and a blank image must produce an error
 * toast while leaving the screen able to scan again.
 */
package demo.sample.txcode.addfile.ui.acitivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;

import com.example.libutils.bean.ShareGroupCardBean;
import com.google.gson.Gson;
import com.luck.picture.lib.basic.PictureSelector;
import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.utils.DoubleUtils;
import com.tencent.qcloud.tim.demo.R;
import com.tencent.qcloud.tuikit.tuicontact.classicui.pages.FriendProfileActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.util.ArrayList;

import app.media.QrCodeEncoder;

@RunWith(RobolectricTestRunner.class)
public class ScannerActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /** Picks the image through the album button and hands back what the picker returns. */
    private ScannerActivity pickFromAlbum(Bitmap image) throws Exception {
        // The picker's result only carries a path, so the image is saved as a real PNG file for
        // the screen to decode.
        File file = new File(app.getCacheDir(), "picked.png");
        try (OutputStream out = new FileOutputStream(file)) {
            image.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        ScannerActivity activity = Robolectric.buildActivity(ScannerActivity.class).setup().get();
        // PictureSelector refuses a second open within 600 ms of its static clock, which outlives a test
        Field lastClick = DoubleUtils.class.getDeclaredField("lastClickTime");
        lastClick.setAccessible(true);
        // Half of Long.MIN_VALUE still lies far in the past, yet subtracting it from any current
        // time in millis stays inside the long range.
        lastClick.setLong(null, Long.MIN_VALUE / 2);
        activity.findViewById(R.id.iv_photo).performClick();
        LocalMedia media = new LocalMedia();
        media.setRealPath(file.getPath());
        ArrayList<LocalMedia> picked = new ArrayList<>();
        picked.add(media);
        // Answers the picker launch the photo button started, with a single chosen file in the
        // picker's own result format.
        shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivityForResult().intent,
                Activity.RESULT_OK, PictureSelector.putIntentResult(picked));
        // Clears the app-wide record of started screens, so later polls of shadowOf(app) see only
        // what the decoded result starts.
        shadowOf(app).clearNextStartedActivities();
        return activity;
    }


    @Test
    public void aGroupCardsQrCodeFromTheAlbumOpensTheGroupsProfile() throws Exception {
        String card = new Gson().toJson(new ShareGroupCardBean("@TGS#2WORK", "Work"));
        pickFromAlbum(QrCodeEncoder.createQrCode(card, 480, 480));
        Intent[] next = new Intent[1];
        // Decoding runs off the main thread, so the app's started screens are polled until one
        // appears; the one-slot array lets the lambda keep the intent it found.
        Screens.until(() -> (next[0] = shadowOf(app).getNextStartedActivity()) != null);

        assertEquals(FriendProfileActivity.class.getName(), next[0].getComponent().getClassName());
        FriendProfileActivity profile = Robolectric.buildActivity(FriendProfileActivity.class, next[0]).setup().get();
        assertEquals("Work", profile.nameView.getText().toString());
        assertEquals("@TGS#2WORK", profile.idView.getText().toString());
    }

    @Test
    public void anImageWithoutAQrCodeSaysSo() throws Exception {
        Bitmap blank = Bitmap.createBitmap(480, 480, Bitmap.Config.ARGB_8888);
        blank.eraseColor(Color.WHITE);
        ScannerActivity activity = pickFromAlbum(blank);
        Screens.until(() -> ShadowToast.getTextOfLatestToast() != null);

        assertEquals("无法识别二维码", ShadowToast.getTextOfLatestToast());
        // After a failed decode canScan must be true again, so the screen will accept the next
        // scan.
        assertTrue(activity.canScan);
    }
}
