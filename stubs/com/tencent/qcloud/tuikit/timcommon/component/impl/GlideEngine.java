// Stand-in for the chat UI kit's GlideEngine (the kit is not served): loads avatars with Glide.
package com.tencent.qcloud.tuikit.timcommon.component.impl;

import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;

public class GlideEngine {

    public static void loadUserIcon(ImageView imageView, Object uri) {
        Glide.with(imageView).load(uri).into(imageView);
    }

    public static void loadUserIcon(ImageView imageView, Object uri, int radius) {
        Glide.with(imageView).load(uri).transform(new CenterCrop(), new RoundedCorners(radius)).into(imageView);
    }
}
