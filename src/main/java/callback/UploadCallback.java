package callback;

import app.callback.ResultCallback;

/** The reply of an upload: the server's raw JSON, or the reason it could not be sent. */
public interface UploadCallback extends ResultCallback<String> {
}
