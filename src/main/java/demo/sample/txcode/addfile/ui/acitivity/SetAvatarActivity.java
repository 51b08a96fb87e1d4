/*
 * Lets the user pick a new profile picture, shows it at once, uploads it, and sets the uploaded
 * URL as the IM account's face URL. The picker is opened with request codes 15 and 14, and
 * onActivityResult handles both the same way: the first selected file's real path goes through
 * onPicked to uploadAvatar. uploadAvatar previews the file in avatarView, shows a loading dialog
 * and uploads the file; a JSON reply with code 200 calls setTUIAvatar and closes the screen.
 * setTUIAvatar updates the IM profile and, on success, stores the URL in the shared UserInfo and
 * saves it.
 */
package demo.sample.txcode.addfile.ui.acitivity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;

import app.media.ImagePickerHelper;
import app.media.Logger;
import app.media.SessionUtil;
import app.media.ToastUtils;
import app.dialog.LoadingDialog;
import app.report.ImageUploader;

import com.example.libutils.bean.UserInfo;
import com.google.gson.Gson;
import com.luck.picture.lib.basic.PictureSelector;
import com.luck.picture.lib.entity.LocalMedia;
import com.tencent.imsdk.v2.V2TIMCallback;
import com.tencent.imsdk.v2.V2TIMManager;
import com.tencent.imsdk.v2.V2TIMUserFullInfo;
import com.tencent.qcloud.tim.demo.R;
import com.tencent.qcloud.tuikit.timcommon.component.impl.GlideEngine;

import demo.sample.txcode.addfile.bean.UpLoadImageBean;
import demo.sample.txcode.addfile.ui.base.UI;

import java.io.File;
import java.util.ArrayList;

import callback.UploadCallback;

public class SetAvatarActivity extends UI {

    public LinearLayout rootLayout;
    public ImageView avatarView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_set_avatar);

        initView();

    }

    public final void initView() {

        rootLayout = findViewById(R.id.ll_rootview);
        avatarView = findViewById(R.id.user_head);

        findViewById(R.id.btn_back).setOnClickListener(view -> finish());

        findViewById(R.id.btn_set_avatar).setOnClickListener(view -> {


            // The last two arguments are the request codes that onActivityResult checks.
            ImagePickerHelper.getInstance().showPicker(SetAvatarActivity.this, rootLayout, 15, 14);


        });


    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        ArrayList<LocalMedia> images;
        if (resultCode == RESULT_OK) {
            if (requestCode == 14) {
                // Only the first selected item is used; an empty or null list does nothing.
                images = PictureSelector.obtainSelectorList(data);
                if (images != null && images.size() > 0) {
                    LocalMedia image = images.get(0);
                    final String filePath = image.getRealPath();
                    Logger.info("\u56fe\u7247\u9009\u62e9\u56de\u8c03\uff1a" + filePath);
                    onPicked(filePath);

                }
            }else if (requestCode == 15) {
                images = PictureSelector.obtainSelectorList(data);
                if (images != null && images.size() > 0) {
                    LocalMedia image = images.get(0);
                    final String filePath = image.getRealPath();
                    Logger.info("\u76f8\u673a\u9009\u62e9\u56de\u8c03\uff1a" + filePath);
                    onPicked(filePath);
                }
            }

        }
    }


    public final void onPicked(final String filePath) {
        if (filePath == null || TextUtils.isEmpty(filePath)) {
            return;
        }
        uploadAvatar(filePath);
    }

    @SuppressLint("CheckResult")
    public final void uploadAvatar(String filePath) {
        if (TextUtils.isEmpty(filePath)) {
            return;
        }

        File file = new File(filePath);

        int radius = getResources().getDimensionPixelSize(R.dimen.demo_profile_face_radius);

        // The local file is shown right away, before the upload has finished.
        GlideEngine.loadUserIcon(avatarView, file.getAbsolutePath(), radius);

        //显示上传中对话框
        LoadingDialog.show(this, "", getString(hongbao.app.main.R.string.zhengzaishangchuan), false, null)
                .setCanceledOnTouchOutside(true);

        ImageUploader.upload(file.getAbsolutePath(), file.getName(), new UploadCallback() {
            @Override
            public void onFail(String msg) {
                LoadingDialog.dismiss();
                ToastUtils.showError(getString(hongbao.app.main.R.string.tupianshangchuanshibai_));
            }

            @Override
            public void onSuccess(String msg) {
                Logger.info("1--\u4e0a\u4f20\u56fe\u7247\u6210\u529f\uff1a" + msg);
                LoadingDialog.dismiss();
                // A reply that cannot be parsed, or one with no data object, lands in the catch
                // and shows the generic failure message.
                try {

                    UpLoadImageBean data = new Gson().fromJson(msg, UpLoadImageBean.class);
                    // Only code 200 counts as success; any other code is appended to the failure
                    // message.
                    if (data.getCode() == 200) {

                        setTUIAvatar(data.getData().getUrl());

                        // finish runs without waiting for the IM profile callback.
                        finish();


                    } else {
                        ToastUtils.showError(getString(hongbao.app.main.R.string.tupianshangchuanshibai_) + data.getCode());
                    }

                } catch (Exception e) {
                    ToastUtils.showError(getString(hongbao.app.main.R.string.tupianshangchuanshibai_));

                }
            }
        });
    }

    //修改imkit的头像
    public static void setTUIAvatar(String url) {

        // With an empty URL nothing is sent to the IM SDK.
        if (TextUtils.isEmpty(url)) {
            return;
        }

        V2TIMUserFullInfo info = new V2TIMUserFullInfo();

        if (!TextUtils.isEmpty(url)) {
            info.setFaceUrl(url);
        }

        // Only the face URL is set, so this call changes only that one profile field.
        V2TIMManager.getInstance().setSelfInfo(info, new V2TIMCallback() {
            @Override
            public void onError(int code, String desc) {

                Logger.info("onError:"+code+"----"+desc);

            }

            @Override
            public void onSuccess() {
                Logger.info("onSuccess:"+url);
                // On success the shared UserInfo gets the new avatar and is saved through
                // SessionUtil, so the stored copy matches the IM profile.
                UserInfo userInfo = UserInfo.getInstance();
                userInfo.setAvatar(url);
                SessionUtil.saveUserInfo(userInfo);

            }
        });


    }



}
