// Stand-in for the chat UI kit's GlideCacheUtil (the kit is not served): clears Glide's caches.
package com.tencent.qcloud.tuikit.timcommon.util;

import android.content.Context;

import com.bumptech.glide.Glide;

public class GlideCacheUtil {
    private static final GlideCacheUtil instance = new GlideCacheUtil();

    public static GlideCacheUtil getInstance() {
        return instance;
    }

    // The memory cache is cleared on the calling (main) thread, the disk cache on a worker thread.
    public void clearImageAllCache(Context context) {
        Glide.get(context).clearMemory();
        new Thread(() -> Glide.get(context).clearDiskCache()).start();
    }
}
