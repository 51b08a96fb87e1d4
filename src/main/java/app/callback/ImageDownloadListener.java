/*
 * Receives the outcome of an image download: the URL and its ImageDownBean, or a failure message.
 */
package app.callback;

import com.example.libutils.bean.ImageDownBean;

public interface ImageDownloadListener {
    void onSuccess(String url, ImageDownBean bean);

    void onFail(String msg);
}
