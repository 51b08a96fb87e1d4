/*
 * Hosts a WebFragment for the url_key extra, titled from title_key, with back and reload buttons
 * and an optional open-in-browser button. That button is shown only when the isshowbrowster extra
 * is true. It opens a confirmation dialog whose confirm callback sends the start URL to an outside
 * app with an ACTION_VIEW intent. Back and the system Back key step through page history before
 * closing the activity.
 */
package demo.sample.txcode.addfile.ui.acitivity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import demo.sample.txcode.addfile.ui.base.UI;

import app.callback.ResultCallback;

import prompt.BrowserConfirmDialog;

import app.media.Logger;
import app.media.ToastUtils;
import app.tabs.WebFragment;

import sample.chat.app.R;

public class MyWebviewToBrowserActivity extends UI{
    public ImageButton backButton,flushButton;
    public ImageView homeButton;
    public TextView titleText;

    public WebFragment webFragment;
    public BrowserConfirmDialog tipDialog;

    public String url,title;
    /**
     * False by default, which keeps the browser button hidden unless the intent sets the extra.
     */
    public boolean showBrowserButton = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(com.tencent.qcloud.tim.demo.R.layout.activity_my_webview_to_browser);
        this.url = getIntent().getStringExtra("url_key");
        this.title = getIntent().getStringExtra("title_key");
        this.showBrowserButton = getIntent().getBooleanExtra("isshowbrowster", false);
        if (!url.startsWith("http")) {
            url = "http://" + url;
        }
        Logger.log("CommonWebActivity", "mUrl = " + this.url);
        initView();
    }

    public final void initView() {
        backButton = findViewById(com.tencent.qcloud.tim.demo.R.id.btn_back);
        homeButton = findViewById(com.tencent.qcloud.tim.demo.R.id.btn_home);
        flushButton = findViewById(com.tencent.qcloud.tim.demo.R.id.btn_flush);


        titleText = findView(com.tencent.qcloud.tim.demo.R.id.tv_title);
        titleText.setText(title);
        Bundle args = new Bundle();
        args.putString("url_key", url);
        webFragment = new WebFragment();
        webFragment.setArguments(args);
        getSupportFragmentManager().beginTransaction().add(com.tencent.qcloud.tim.demo.R.id.llyt_web_view, webFragment).commit();

        backButton.setOnClickListener(view -> {
            if (webFragment.canGoBack()) {
                webFragment.goBack();
            } else {
                finish();
            }
        });

        homeButton.setVisibility(showBrowserButton ? View.VISIBLE : View.GONE);
        homeButton.setOnClickListener(view -> {
            // The dialog and its confirm handler are built on the first tap and reused on later
            // taps.
            if (tipDialog == null) {
                tipDialog = new BrowserConfirmDialog(MyWebviewToBrowserActivity.this, getString(R.string.tishi), getString(R.string.to_Browser_content_tip));
                tipDialog.setOnConfirm(new ResultCallback<String>() {
                    @Override
                    public void onSuccess(String url) {
                        try {
                            // 指定特定 url
                            Uri uri = Uri.parse(MyWebviewToBrowserActivity.this.url);
                            Intent intent = new Intent(Intent.ACTION_VIEW);
                            intent.setData(uri);
                            // startActivity throws ActivityNotFoundException when no installed app
                            // handles the intent, and the catch turns that into a toast.
                            startActivity(intent);
                        } catch (Exception e) {
                            e.printStackTrace();
                            ToastUtils.showMessage(getString(R.string.caozuo_fanmang));
                        }
                    }
                });
            }
            tipDialog.show();
        });

        flushButton.setOnClickListener(view -> {
            onFlushClick(view);
        });
    }
    private void onFlushClick(View view) {
       webFragment.reload();
    }

    @Override
    public void onBackPressed() {
        // Back goes through page history first and finishes only when the fragment cannot go back.
        if (webFragment.canGoBack()) {
            webFragment.goBack();
        } else {
            finish();
        }
    }
}
