/*
 * Uploads a local file as a multipart form to api/member/upload, using ApiClient's client and
 * request builder, both given the chat kit's current language. The form carries the file under
 * "upload" with type image/png, and the session's user id under "id". OkHttp answers on a
 * background thread, so both outcomes are posted to the main looper before the UploadCallback
 * runs.
 */
package app.report;

import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.IOException;

import app.api.ApiClient;
import app.download.AccountSession;
import callback.UploadCallback;
import com.tencent.qcloud.tuicore.TUIThemeManager;
import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * Sends an image to the server's upload path, as ApiClient's requests are sent, and hands the raw
 * JSON reply ({code, message, data: {url}}) back on the main thread.
 */
public class ImageUploader {
    public static void upload(String absolutePath, String fileName, UploadCallback callback) {
        ApiClient apiClient = ApiClient.getInstance();
        String language = TUIThemeManager.getInstance().getCurrentLanguage();
        MultipartBody body = new MultipartBody.Builder().setType(MultipartBody.FORM)
                .addFormDataPart("upload", fileName, RequestBody.create(MediaType.parse("image/png"), new File(absolutePath)))
                .addFormDataPart("id", AccountSession.getUserId())
                .build();
        Handler mainHandler = new Handler(Looper.getMainLooper());
        apiClient.getHttpClient(language).newCall(apiClient.newRequestBuilder("api/member/upload", language).post(body).build())
                .enqueue(new Callback() {
                    @Override
                    public void onFailure(Call call, IOException e) {
                        mainHandler.post(() -> callback.onFail(apiClient.messageOrNetworkTip("")));
                    }

                    @Override
                    public void onResponse(Call call, Response response) throws IOException {
                        // The body is read and decoded on OkHttp's thread, since string() blocks;
                        // only the result moves to the main thread. Any HTTP status that comes
                        // back reaches onSuccess.
                        String json = apiClient.decodeBody(response.body().string());
                        mainHandler.post(() -> callback.onSuccess(json));
                    }
                });
    }
}
