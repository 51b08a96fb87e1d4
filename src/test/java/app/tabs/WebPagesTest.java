/*
 * Exercises the two web screens, which are built from intents carrying "url_key" and "title_key",
 * with "isshowbrowster" added for the browser variant. open builds MyWebviewActivity and drains
 * pending main-looper work through MainScreenTest.idle. MainScreenTest.findWebView then digs the
 * WebView out of its container. The tests cover URL loading, back handling against the WebView's
 * history, a file-picker result delivered to a recreated activity, and the confirm dialog that
 * hands the page to the external browser.
 */
package app.tabs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.webkit.WebView;

import com.tencent.qcloud.tim.demo.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import demo.sample.txcode.addfile.ui.acitivity.MyWebviewActivity;
import demo.sample.txcode.addfile.ui.acitivity.MyWebviewToBrowserActivity;

@RunWith(RobolectricTestRunner.class)
public class WebPagesTest {
    private MyWebviewActivity open(String url) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MyWebviewActivity.class)
                .putExtra("url_key", url).putExtra("title_key", "Help");
        MyWebviewActivity activity = Robolectric.buildActivity(MyWebviewActivity.class, intent).setup().get();
        // Runs the work posted during setup, so the page load has already been requested when
        // callers inspect the WebView.
        MainScreenTest.idle();
        return activity;
    }

    @Test
    public void loadsTheUrlAndBackClosesIt() {
        MyWebviewActivity activity = open("help.test/page");
        WebView webView = MainScreenTest.findWebView(activity.findViewById(R.id.llyt_web_view));
        assertEquals("http://help.test/page", shadowOf(webView).getLastLoadedUrl());
        assertTrue(webView.getSettings().getJavaScriptEnabled());
        activity.findViewById(R.id.btn_back).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void backStepsBackAPageWhileThereIsHistory() {
        MyWebviewActivity activity = open("http://help.test/");
        WebView webView = MainScreenTest.findWebView(activity.findViewById(R.id.llyt_web_view));
        // The shadow WebView keeps no real history, so it is told that it can go back;
        // onBackPressed should then step back once and leave the activity open.
        shadowOf(webView).setCanGoBack(true);
        activity.onBackPressed();
        assertEquals(1, shadowOf(webView).getGoBackInvocations());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void aFilePickerAnsweredAfterTheScreenIsRecreatedDoesNotCrash() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MyWebviewActivity.class)
                .putExtra("url_key", "http://help.test/").putExtra("title_key", "Help");
        ActivityController<MyWebviewActivity> controller = Robolectric.buildActivity(MyWebviewActivity.class, intent).setup();
        // Launching through the fragment's own launcher makes the registry record a request code
        // that belongs to that registration.
        controller.get().webFragment.fileChooserLauncher.launch(new Intent(Intent.ACTION_GET_CONTENT));
        int requestCode = shadowOf(controller.get()).getNextStartedActivityForResult().requestCode;
        // recreate destroys the activity and builds a new instance. dispatchResult on the new
        // instance's registry must still know the request code and must deliver RESULT_CANCELED
        // with a null intent without throwing.
        controller.recreate();
        assertTrue(controller.get().getActivityResultRegistry().dispatchResult(requestCode, Activity.RESULT_CANCELED, null));
    }

    @Test
    public void theBrowserButtonAsksThenOpensThePageInTheBrowser() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MyWebviewToBrowserActivity.class)
                .putExtra("url_key", "http://game.test/#/?token=t").putExtra("isshowbrowster", true);
        MyWebviewToBrowserActivity activity = Robolectric.buildActivity(MyWebviewToBrowserActivity.class, intent).setup().get();
        activity.findViewById(R.id.btn_home).performClick();
        MainScreenTest.idle();
        ((androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(Dialog.BUTTON_POSITIVE).performClick();
        MainScreenTest.idle();
        Intent browser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        // The URL reaches the browser unchanged, including its fragment and query token.
        assertEquals("http://game.test/#/?token=t", browser.getDataString());
    }
}
