/*
 * Opens PictureSelector for a result, picking images only. showPicker first lets the user choose
 * camera or album, then calls openImagePicker with that source's request code and a limit of one
 * image. The album path draws its thumbnails and previews through GlideImageEngine. The camera
 * path opens capture straight away and sets no engine.
 */
package app.media;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.luck.picture.lib.basic.PictureSelector;
import com.luck.picture.lib.config.SelectMimeType;
import com.luck.picture.lib.config.SelectModeConfig;
import com.luck.picture.lib.engine.ImageEngine;
import com.tencent.qcloud.tim.demo.R;

/**
 * Opens PictureSelector's album or camera for a result: the screen reads the chosen files with
 * PictureSelector.obtainSelectorList in onActivityResult under the request code it gave.
 */
public class ImagePickerHelper {
    private static final ImagePickerHelper instance = new ImagePickerHelper();

    public static ImagePickerHelper getInstance() {
        return instance;
    }

    /** Asks camera or album, then opens that one with its request code. */
    public void showPicker(Activity activity, View anchor, int cameraRequestCode, int albumRequestCode) {
        // The order matters: camera is at index 0 and album at index 1, and the click handler
        // relies on that.
        String[] items = {activity.getString(R.string.image_picker_camera), activity.getString(R.string.image_picker_album)};
        // which 0 opens the camera with cameraRequestCode, and any other index opens the album
        // with albumRequestCode, in both cases with maxCount 1.
        new AlertDialog.Builder(activity).setItems(items, (dialog, which) ->
                openImagePicker(activity, which == 0, which == 0 ? cameraRequestCode : albumRequestCode, 1)).show();
    }

    public static void openImagePicker(Activity activity, boolean camera, int requestCode, int maxCount) {
        if (camera) {
            PictureSelector.create(activity).openCamera(SelectMimeType.ofImage()).forResultActivity(requestCode);
        } else {
            // A maxCount of 1 selects single mode, and any other count selects multiple mode
            // capped at that count; for example, 9 allows up to nine images.
            PictureSelector.create(activity).openGallery(SelectMimeType.ofImage())
                    .setImageEngine(new GlideImageEngine())
                    .setSelectionMode(maxCount == 1 ? SelectModeConfig.SINGLE : SelectModeConfig.MULTIPLE)
                    .setMaxSelectNum(maxCount)
                    .forResult(requestCode);
        }
    }

    /** The album's thumbnails and previews, drawn by Glide. */
    static class GlideImageEngine implements ImageEngine {
        @Override
        public void loadImage(Context context, String url, ImageView imageView) {
            Glide.with(context).load(url).into(imageView);
        }

        @Override
        public void loadImage(Context context, ImageView imageView, String url, int maxWidth, int maxHeight) {
            // override makes Glide decode at maxWidth by maxHeight rather than at full size.
            Glide.with(context).load(url).override(maxWidth, maxHeight).into(imageView);
        }

        @Override
        public void loadAlbumCover(Context context, String url, ImageView imageView) {
            // centerCrop fills the cover view, cutting off the edges that overflow.
            Glide.with(context).load(url).centerCrop().into(imageView);
        }

        @Override
        public void loadGridImage(Context context, String url, ImageView imageView) {
            Glide.with(context).load(url).centerCrop().into(imageView);
        }

        @Override
        public void pauseRequests(Context context) {
            // Pauses and resumes act on Glide's request manager for this Context.
            Glide.with(context).pauseRequests();
        }

        @Override
        public void resumeRequests(Context context) {
            Glide.with(context).resumeRequests();
        }
    }
}
