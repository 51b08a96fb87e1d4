/*
 * Replaces a group's icon with a chosen photo: the photo is uploaded and the group's face URL is
 * set from the returned URL. onCreate reads the "groupid" extra and wires two choices to the
 * picker, one with a true flag and request code 15 and one with a false flag and request code 14.
 * onActivityResult passes the first selected file's path through onPicked to uploadGroupIcon,
 * which shows a loading dialog and uploads the file. A JSON reply with code 200 calls
 * updateGroupIcon and closes the screen. updateGroupIcon passes the URL through
 * StringCodec.encodeBase64 before setting it on the group.
 */
package demo.sample.txcode.addfile.ui.acitivity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import app.media.ImagePickerHelper;
import app.media.Logger;
import app.media.StringCodec;
import app.media.ToastUtils;
import app.dialog.LoadingDialog;
import app.report.ImageUploader;

import com.google.gson.Gson;
import com.luck.picture.lib.basic.PictureSelector;
import com.luck.picture.lib.entity.LocalMedia;
import com.tencent.imsdk.v2.V2TIMCallback;
import com.tencent.imsdk.v2.V2TIMGroupInfo;
import com.tencent.imsdk.v2.V2TIMManager;
import com.tencent.qcloud.tim.demo.R;

import demo.sample.txcode.addfile.bean.UpLoadImageBean;
import demo.sample.txcode.addfile.ui.base.UI;

import java.io.File;
import java.util.ArrayList;

import callback.UploadCallback;

public class SetGroupIconActivity extends UI {

    public String groupId;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_group_icon);

        // The launching intent must carry extras containing "groupid"; the icon update later uses
        // this id.
        groupId = getIntent().getExtras().getString("groupid");

        findView(R.id.close_btn).setOnClickListener(view->finish());
        findView(R.id.popup_card_select1).setOnClickListener(view-> ImagePickerHelper.openImagePicker(SetGroupIconActivity.this, true, 15, 1));
        findView(R.id.popup_card_select2).setOnClickListener(view-> openAlbum(view));

    }

    private void openAlbum(View view) {
        // Request code 14 with a false flag; onActivityResult handles it exactly like 15.
        ImagePickerHelper.openImagePicker(SetGroupIconActivity.this, false, 14, 1);
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        ArrayList<LocalMedia> images;
        if (resultCode == RESULT_OK) {
            if (requestCode == 14) {
                images = PictureSelector.obtainSelectorList(data);
                // Only the first selected item is used.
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
        uploadGroupIcon(filePath);
    }

    @SuppressLint("CheckResult")
    public final void uploadGroupIcon(String filePath) {
        if (TextUtils.isEmpty(filePath)) {
            return;
        }

        File file = new File(filePath);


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
                try {

                    UpLoadImageBean data = new Gson().fromJson(msg, UpLoadImageBean.class);
                    // Only code 200 counts as success; an unparsable reply or missing data falls
                    // into the catch.
                    if (data.getCode() == 200) {

                        // getGroupId reads the id that onCreate stored from the intent, and the
                        // screen closes without waiting for the group update.
                        updateGroupIcon(getGroupId(SetGroupIconActivity.this),data.getData().getUrl());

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

    public static String getGroupId(SetGroupIconActivity setGroupIconActivity) {
        return setGroupIconActivity.groupId;
    }

    /**
     * 修改群组头像
     */
    public static void updateGroupIcon(String groupID, String headImage) {

        // An empty URL leaves the group unchanged.
        if (TextUtils.isEmpty(headImage)) {
            return;
        }

        V2TIMGroupInfo v2TIMGroupInfo = new V2TIMGroupInfo();
        v2TIMGroupInfo.setGroupID(groupID);

        // The group receives the encoded form of the URL rather than the raw upload URL, so
        // anything reading the face URL gets the encoded string.
        v2TIMGroupInfo.setFaceUrl(StringCodec.encodeBase64(headImage));
        // Neither callback acts on the result, so the user sees nothing either way.
        V2TIMManager.getGroupManager().setGroupInfo(v2TIMGroupInfo, new V2TIMCallback() {
            @Override
            public void onError(int code, String desc) {

            }

            @Override
            public void onSuccess() {

            }
        });
    }





}
