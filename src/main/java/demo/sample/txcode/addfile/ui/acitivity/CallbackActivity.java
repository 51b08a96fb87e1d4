/*
 * The back button only finishes; submit passes the session's user id and the trimmed text to
 * NetWorkProcess and observes the answer with this activity as lifecycle owner.
 */
package demo.sample.txcode.addfile.ui.acitivity;

import android.os.Bundle;
import android.widget.EditText;

import com.tencent.qcloud.tim.demo.R;

import app.download.AccountSession;
import app.media.ToastUtils;
import demo.sample.txcode.addfile.ui.base.UI;
import network.NetWorkProcess;

/** Feedback: the text goes to the server, whose answer is shown. */
public class CallbackActivity extends UI {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_callback);
        EditText contentEdit = findView(R.id.et_feedback_content);
        findViewById(R.id.btn_back).setOnClickListener(v -> finish());
        // Each tap starts its own request and observer; whitespace-only text is sent as an empty
        // string, since trim leaves nothing of it.
        findViewById(R.id.btn_feedback_submit).setOnClickListener(v ->
                NetWorkProcess.INSTANCE.sendFeedback(AccountSession.getUserId(), contentEdit.getText().toString().trim())
                        .observe(this, message -> {
                            ToastUtils.showToast(this, message);
                            finish();
                        }));
    }
}
