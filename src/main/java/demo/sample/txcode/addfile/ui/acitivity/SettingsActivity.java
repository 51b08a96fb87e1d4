/*
 * Settings screen that opens notification settings and language selection, clears cached files,
 * and logs out after confirmation. Cache clearing is throttled by RapidClickChecker and removes
 * files under the app cache directory plus Glide's image cache. Logout shows a confirm dialog. A
 * successful TUILogin logout wipes the user and session stores and restarts at the login screen as
 * a fresh task, while a failure only shows the error code and message.
 */
package demo.sample.txcode.addfile.ui.acitivity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import app.download.AccountSession;
import app.main.R;
import app.media.ImmersiveBarHelper;
import app.media.RapidClickChecker;
import app.media.SessionUtil;
import app.media.ToastUtils;

import com.example.libutils.bean.UserInfo;
import com.tencent.qcloud.tim.demo.login.LanguageSelectActivity;
import com.tencent.qcloud.tuicore.TUILogin;
import com.tencent.qcloud.tuicore.interfaces.TUICallback;
import com.tencent.qcloud.tuicore.util.ToastUtil;
import com.tencent.qcloud.tuikit.timcommon.component.dialog.TUIKitDialog;
import com.tencent.qcloud.tuikit.timcommon.util.GlideCacheUtil;

import demo.sample.txcode.addfile.ui.base.UI;

import java.io.File;

public class SettingsActivity extends UI {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setNavigationBarColor(com.tencent.qcloud.tim.demo.R.color.setting_bg);

        setContentView(com.tencent.qcloud.tim.demo.R.layout.activity_settings);

        findView(com.tencent.qcloud.tim.demo.R.id.btn_back).setOnClickListener(v -> finish());

        findView(com.tencent.qcloud.tim.demo.R.id.tv_notification).setOnClickListener(v -> ImmersiveBarHelper.openNotificationSettings(this));

        findView(com.tencent.qcloud.tim.demo.R.id.tv_clear_char).setOnClickListener(v -> onClearCacheClick(v));

        findView(com.tencent.qcloud.tim.demo.R.id.btn_loginout).setOnClickListener(v -> onLogoutClick(v));

        findView(com.tencent.qcloud.tim.demo.R.id.tv_language).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(SettingsActivity.this, LanguageSelectActivity.class);
                startActivity(intent);
            }
        });
    }

    private void onClearCacheClick(View view) {
        // A repeat click that comes too quickly only shows a warning; otherwise the success toast
        // appears after clearing, whatever the individual deletes returned, since their results
        // are not checked.
        if (RapidClickChecker.isFastClick()) {
            ToastUtils.showToast(getString(R.string.dianjitaiguopingfan));
        } else {
            clearAppCache();
            ToastUtils.showToast(getString(R.string.qingchuhuancunchenggong));
        }
    }

    // 清除本地缓存
    public final void clearAppCache() {
        deleteFileRecursive(this.getCacheDir());
        // glide采用自己的缓存策略
        GlideCacheUtil.getInstance().clearImageAllCache(this);
    }

    /**
     * Only files are deleted; subdirectories are walked but kept, so an empty tree of folders
     * remains. A null, missing or non-directory argument, and a directory that is empty or cannot
     * be listed, return without doing anything.
     */
    public void deleteFileRecursive(File fileOrDirectory) {
        if (fileOrDirectory != null && fileOrDirectory.exists() && fileOrDirectory.isDirectory()) {
            File[] files = fileOrDirectory.listFiles();
            if (files == null || files.length == 0) {
                return;
            }
            for (File child : files) {
                if (child.isFile()) {
                    child.delete();
                } else if (child.isDirectory()) {
                    deleteFileRecursive(child.getAbsoluteFile());
                }
            }
        }
    }

    private void onLogoutClick(View view) {

        // Tapping outside the dialog or cancelling closes it without effect; only the positive
        // button leads to logout.
        new TUIKitDialog(this)
                .builder()
                .setCancelable(true)
                .setCancelOutside(true)
                .setTitle(getString(R.string.logout_tip))
                .setDialogWidth(0.75f)
                .setPositiveButton(getString(com.tencent.qcloud.tuikit.tuipollplugin.R.string.sure), v -> onLogoutConfirm(v))
                .setNegativeButton(getString(com.tencent.qcloud.tuikit.tuipollplugin.R.string.cancel), v -> onCancelClick(v))
                .show();
    }

    /**
     * Has no body, so the cancel button performs no action of its own.
     */
    public static void onCancelClick(View v) {

    }

    private void onLogoutConfirm(View view) {
        // Logout
        TUILogin.logout(new TUICallback() {
            @Override
            public void onSuccess() {
                // 重置成员变量
                UserInfo.getInstance().cleanUserInfo();
                AccountSession.clear();
                SessionUtil.clear();

                // 跳转界面
                Bundle bundle = new Bundle();
                bundle.putBoolean("logout", true);
                // NEW_TASK together with CLEAR_TASK empties the back stack, so pressing back on
                // the login screen cannot return to this screen.
                Intent intent = new Intent(SettingsActivity.this, LoginActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);
                finish();
            }

            @Override
            public void onError(int errorCode, String errorMsg) {
                // On failure nothing local is cleared and the user stays on this screen.
                ToastUtil.toastLongMessage("logout fail: " + errorCode + "=" + errorMsg);
            }
        });
    }
}
