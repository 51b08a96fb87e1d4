// Stand-in for AgentWeb's default download listener, under the name the app calls it by,
// com.just.agentweb.c_2 (AgentWeb is served through JitPack only): a page's download becomes a task
// (e), is set up (m) and started, unless the permission listener stops it.
package com.just.agentweb;

import android.Manifest;
import android.app.Activity;
import android.webkit.DownloadListener;
import android.webkit.URLUtil;
import android.webkit.WebView;

import app.download.DownloadClient;
import app.download.DownloadTask;
import app.strings.ids.PermissionListener;

public class c_2 implements DownloadListener {
    private final Activity activity;
    private final PermissionListener permissionListener;

    public c_2(Activity activity, WebView webView, PermissionListener permissionListener) {
        this.activity = activity;
        this.permissionListener = permissionListener;
    }

    public DownloadTask e(String url) {
        return DownloadClient.with(activity).url(url);
    }

    public void m(DownloadTask task) {
    }

    @Override
    public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimeType, long contentLength) {
        if (permissionListener != null && permissionListener.onRequestPermission(url,
                new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, "download")) {
            return;
        }
        DownloadTask task = e(url);
        m(task);
        task.start(URLUtil.guessFileName(url, contentDisposition, mimeType), mimeType);
    }
}
