/*
 * Builds one centered TextView in code, with no layout file, showing the app name and, when the
 * package lookup works, its versionName.
 */
package demo.sample.txcode.addfile.ui.acitivity;

import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.TextView;

import com.tencent.qcloud.tim.demo.R;

import demo.sample.txcode.addfile.ui.base.UI;

/** About: the app's name and version. */
public class AboutActivity extends UI {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView text = new TextView(this);
        text.setGravity(Gravity.CENTER);
        try {
            // For app name "Chat" and versionName "2.1" this shows "Chat 2.1"; if the lookup
            // throws, only the name is shown.
            text.setText(getString(R.string.app_name) + " " + getPackageManager().getPackageInfo(getPackageName(), 0).versionName);
        } catch (PackageManager.NameNotFoundException e) {
            text.setText(R.string.app_name);
        }
        setContentView(text);
    }
}
