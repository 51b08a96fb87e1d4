// Stand-in for AgentWeb's UI controller (the app imports it as app.web): asks the user
// before a page sends them to another app.
package app.web;

import android.app.Activity;

import androidx.appcompat.app.AlertDialog;

import com.tencent.qcloud.tim.demo.R;

public class WebUIController {
    private final Activity activity;

    public WebUIController(Activity activity) {
        this.activity = activity;
    }

    public void onOpenPagePrompt(Runnable open) {
        new AlertDialog.Builder(activity)
                .setTitle(R.string.tishi)
                .setMessage(R.string.web_open_other_app)
                .setPositiveButton(R.string.sure, (dialog, which) -> open.run())
                .setNegativeButton(R.string.cancel, null)
                .show();
    }
}
