/*
 * Shows a pushed notice using the intent's "title" and "content" extras, with a button that closes
 * the screen.
 */
package demo.sample.txcode.addfile.ui.acitivity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.tencent.qcloud.tim.demo.R;

import demo.sample.txcode.addfile.ui.base.UI;

/**
 * 推送过来的通知
 */

public class PuchDialogActivity extends UI {

    public TextView titleTextView;
    public TextView contentTextView;
    public String title;
    public String content;
    public Button okButton;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_push_dialog);

        titleTextView = findViewById(R.id.tv_title);
        contentTextView = findViewById(R.id.tv_announce_content);
        okButton = findViewById(R.id.btn_ok);
        Bundle bundle = getIntent().getExtras();
        // Without extras both strings stay null, and setText(null) leaves the text views empty.
        if (bundle != null) {
            title = bundle.getString("title");
            content = bundle.getString("content");
        }
        titleTextView.setText(title);
        contentTextView.setText(content);
        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
