/*
 * Shows a maintenance notice from the "content" intent extra, with a customer-service link that
 * opens MyWebviewActivity on the URL from the "kefugg" extra.
 */
package demo.sample.txcode.addfile.ui.acitivity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import demo.sample.txcode.addfile.ui.base.UI;

import app.res.main.R;

public class MainTainActivity extends UI {

    public TextView contentView;
    public TextView customerServiceView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(com.tencent.qcloud.tim.demo.R.layout.maintain_view);
        initView();
        // Any exception while reading the extras or setting the click listener is swallowed, which
        // leaves the layout as it was inflated.
        try {
            String content = getIntent().getStringExtra("content");
            String kefuGG = getIntent().getStringExtra("kefugg");
            contentView.setText(content);
            customerServiceView.setOnClickListener((v) -> {
                openCustomerService(kefuGG, v);
            });
        } catch (Exception ignore) {
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    public final void initView() {
        contentView = findViewById(com.tencent.qcloud.tim.demo.R.id.showMaintainView_content);
        customerServiceView = findViewById(com.tencent.qcloud.tim.demo.R.id.showMaintainView_kf);
    }

    /**
     * Passes the URL and the zaixiankefu title string to the web view under url_key and title_key;
     * the clicked view is not used.
     */
    private void openCustomerService(String url, View v) {

        Intent intent = new Intent(this, MyWebviewActivity.class);
        intent.putExtra("url_key", url);
        intent.putExtra("title_key", getString(R.string.zaixiankefu));
        startActivity(intent);
    }
}
