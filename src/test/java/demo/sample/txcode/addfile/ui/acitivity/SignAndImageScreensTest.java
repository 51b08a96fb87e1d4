/*
 * Signs in daily, sets an avatar and sets a group icon against a local AppServer, then checks both
 * the server's records and the chat SDK's profiles. Before each test a user is added and logged in
 * to the app and to chat, and the picker's double-open guard is reset; after each test the server
 * stops. Image tests deliver a chosen file through pick, wait for the screen to finish, and take
 * the uploaded file's URL from storedUrl. Because the chat SDK updates profiles asynchronously,
 * those tests query it repeatedly until the new face URL appears.
 */
package demo.sample.txcode.addfile.ui.acitivity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.example.libutils.bean.UserInfo;
import com.luck.picture.lib.basic.PictureSelector;
import com.luck.picture.lib.basic.PictureSelectorSupporterActivity;
import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.utils.DoubleUtils;
import com.tencent.imsdk.v2.V2TIMGroupInfoResult;
import com.tencent.imsdk.v2.V2TIMManager;
import com.tencent.imsdk.v2.V2TIMUserFullInfo;
import com.tencent.imsdk.v2.V2TIMValueCallback;
import com.tencent.qcloud.tim.demo.R;
import com.tencent.qcloud.tuikit.tuicontact.bean.GroupInfo;
import com.tencent.qcloud.tuikit.tuicontact.classicui.pages.FriendProfileActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Field;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import app.media.SpUtils;
import app.media.StringCodec;
import server.AppServer;

/** Sign-in, the avatar and a group's icon against the replacement server and the chat stand-in. */
@RunWith(RobolectricTestRunner.class)
public class SignAndImageScreensTest {
    private AppServer server;
    private AppServer.User user;

    @Before
    public void logIn() throws Exception {
        server = Screens.startServer();
        user = server.addUser("alice01", "secret1", "Alice", 0);
        user.token = "token-alice";
        // Screens.logIn stores the session with the user's token, and its user id is reused as the
        // chat login id, so app and chat see the same user.
        Screens.chatLogIn(Screens.logIn(user).getUserId());
        // PictureSelector refuses a second open within 600 ms of its static clock, which outlives a test
        Field lastClick = DoubleUtils.class.getDeclaredField("lastClickTime");
        lastClick.setAccessible(true);
        // Half of Long.MIN_VALUE still lies far in the past, yet subtracting it from any current
        // time in millis stays inside the long range.
        lastClick.setLong(null, Long.MIN_VALUE / 2);
    }

    @After
    public void stopServer() {
        server.stop();
    }

    @Test
    public void signInAddsToTheStreakAndPointsAndASecondOnTheSameDayIsRefused() {
        MySignActivity activity = Robolectric.buildActivity(MySignActivity.class).setup().get();
        // The rule text is filled by the server's reply, so waiting for it means the screen has
        // finished loading before the button is checked.
        Screens.until(() -> activity.signRuleText.getText().length() > 0);
        assertTrue(activity.signButton.isEnabled());
        assertEquals("Alice", activity.accountText.getText().toString());

        activity.signButton.performClick();
        // A successful sign-in disables the button; the day count and point total are then
        // expected to show 1 and 10.
        Screens.until(() -> !activity.signButton.isEnabled());
        assertEquals(activity.getString(R.string.qiandaochenggong), ShadowToast.getTextOfLatestToast());
        assertTrue(activity.signDayText.getText().toString().contains("1"));
        assertTrue(activity.totalPointText.getText().toString().contains("10"));
        assertEquals(R.drawable.demo_sign_coin_s, shadowOf(activity.signDay1.getDrawable()).getCreatedFromResId());

        // performClick runs the listener even on a disabled view, so this second request does
        // reach the server, which refuses it; the points and streak stay at 10 and 1.
        activity.signButton.performClick();
        Screens.until(() -> "You have signed in today".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(10, user.points);
        assertEquals(1, user.streak);
    }

    @Test
    public void theSignScreenOutlivesARefusedInfoRequest() {
        // With an unknown token the server refuses the info request, and crashOpening must report
        // nothing thrown on the main thread while that refusal is handled.
        user.token = "expired";
        assertNull(Screens.crashOpening(MySignActivity.class));
    }

    @Test
    public void uploadedAvatarBecomesTheChatProfileFace() throws Exception {
        File image = pngFile();
        SetAvatarActivity activity = Robolectric.buildActivity(SetAvatarActivity.class).setup().get();
        activity.findViewById(R.id.btn_set_avatar).performClick();
        // The second item of the avatar dialog starts the album picker, which pick expects under
        // request code 14.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        shadowOf(Looper.getMainLooper()).idle();
        pick(activity, 14, image);
        Screens.until(activity::isFinishing);

        String url = storedUrl(image);
        String[] face = {null};
        // Each pass asks the chat SDK again and idles so its callback can run, until the chat
        // profile's face equals the uploaded file's URL.
        Screens.until(() -> {
            V2TIMManager.getInstance().getUsersInfo(Collections.singletonList(String.valueOf(user.id)), new V2TIMValueCallback<List<V2TIMUserFullInfo>>() {
                @Override public void onSuccess(List<V2TIMUserFullInfo> users) { face[0] = users.get(0).getFaceUrl(); }
                @Override public void onError(int code, String desc) { }
            });
            shadowOf(Looper.getMainLooper()).idle();
            return url.equals(face[0]);
        });
        // The avatar must still be returned after the in-memory user info is cleared.
        UserInfo.getInstance().cleanUserInfo();
        assertEquals(url, UserInfo.getInstance().getAvatar());
    }

    @Test
    public void groupIconChosenFromTheGroupProfileBecomesTheGroupFace() throws Exception {
        File image = pngFile();
        GroupInfo group = new GroupInfo();
        group.setId("@TGS#2WORK");
        group.setGroupName("Work");
        FriendProfileActivity profile = Robolectric.buildActivity(FriendProfileActivity.class,
                new Intent().putExtra("content", group)).setup().get();
        // Tapping the group's face in its profile starts SetGroupIconActivity from the application
        // context, so the app's shadow is read, not the activity's.
        profile.faceView.performClick();
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(SetGroupIconActivity.class.getName(), next.getComponent().getClassName());

        SetGroupIconActivity activity = Robolectric.buildActivity(SetGroupIconActivity.class, next).setup().get();
        activity.findViewById(R.id.popup_card_select2).performClick();
        pick(activity, 14, image);
        Screens.until(activity::isFinishing);

        // The group face is expected as the Base64 form of the uploaded file's URL, not the plain
        // URL.
        String face = StringCodec.encodeBase64(storedUrl(image));
        String[] groupFace = {null};
        Screens.until(() -> {
            V2TIMManager.getGroupManager().getGroupsInfo(Collections.singletonList("@TGS#2WORK"), new V2TIMValueCallback<List<V2TIMGroupInfoResult>>() {
                @Override public void onSuccess(List<V2TIMGroupInfoResult> groups) { groupFace[0] = groups.get(0).getGroupInfo().getFaceUrl(); }
                @Override public void onError(int code, String desc) { }
            });
            shadowOf(Looper.getMainLooper()).idle();
            return face.equals(groupFace[0]);
        });
    }

    @Test
    public void aGroupIconThatFailsToUploadLeavesNoLoadingDialog() throws Exception {
        SetGroupIconActivity activity = Robolectric.buildActivity(SetGroupIconActivity.class,
                new Intent().putExtra("groupid", "@TGS#2WORK")).setup().get();
        activity.findViewById(R.id.popup_card_select2).performClick();
        // The socket only reserves a free port; once it is closed at the end of the block, nothing
        // listens there, so the upload that follows fails to connect.
        try (ServerSocket socket = new ServerSocket(0)) {
            SpUtils.INSTANCE.put("linkUrl", "http://127.0.0.1:" + socket.getLocalPort() + "/");
        }
        pick(activity, 14, pngFile());
        String failed = activity.getString(hongbao.app.main.R.string.tupianshangchuanshibai_);
        Screens.until(() -> failed.equals(ShadowToast.getTextOfLatestToast()));
        // After the failure toast, the loading dialog must be closed and the screen must stay open
        // for another try.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertFalse(activity.isFinishing());
    }

    private File pngFile() throws Exception {
        File image = new File(RuntimeEnvironment.getApplication().getCacheDir(), "face.png");
        // The bytes only need to survive the upload unchanged; storedUrl compares them with what
        // the server holds.
        Files.write(image.toPath(), new byte[]{(byte) 0x89, 'P', 'N', 'G', 1, 2, 3});
        return image;
    }

    /** What PictureSelector's album page hands back when the file is chosen there. */
    private static void pick(Activity activity, int requestCode, File image) {
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        // Checks that the picker was launched, and with the expected request code, before
        // returning the result the screen waits for.
        assertEquals(PictureSelectorSupporterActivity.class.getName(), started.intent.getComponent().getClassName());
        assertEquals(requestCode, started.requestCode);
        LocalMedia media = new LocalMedia();
        media.setRealPath(image.getPath());
        ArrayList<LocalMedia> chosen = new ArrayList<>(Collections.singletonList(media));
        shadowOf(activity).receiveResult(started.intent, Activity.RESULT_OK, PictureSelector.putIntentResult(chosen));
    }

    /** The server's URL of the one file it holds, after checking that it holds the image's bytes. */
    private String storedUrl(File image) throws Exception {
        // Exactly one file must be on the server, so the upload ran once; its stored bytes must
        // equal the image file's.
        assertEquals(1, server.files.size());
        String name = server.files.keySet().iterator().next();
        assertArrayEquals(Files.readAllBytes(image.toPath()), server.files.get(name));
        return server.baseUrl() + "files/" + name;
    }
}
