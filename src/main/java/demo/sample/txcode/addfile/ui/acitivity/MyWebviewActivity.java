/*
 * Hosts a WebFragment that loads the URL from the url_key extra under the title from title_key.
 * Its buttons step back through page history, return to the start URL and reload the page.
 */
package demo.sample.txcode.addfile.ui.acitivity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.tencent.qcloud.tim.demo.R;

import demo.sample.txcode.addfile.ui.base.UI;

import app.media.Logger;
import app.tabs.WebFragment;

public class MyWebviewActivity extends UI{
    public ImageButton backButton,homeButton,flushButton;
    public TextView titleText;

    public WebFragment webFragment;

    public String url,title;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_webview);
        this.url = getIntent().getStringExtra("url_key");
        this.title = getIntent().getStringExtra("title_key");
        if (!url.startsWith("http")) {
            url = "http://" + url;
        }
        Logger.log("CommonWebActivity", "mUrl = " + this.url);
        initView();
    }

    public final void initView() {
        backButton = findViewById(R.id.btn_back);
        homeButton = findViewById(R.id.btn_home);
        flushButton = findViewById(R.id.btn_flush);


        titleText = findView(R.id.tv_title);
        titleText.setText(title);
        // The normalized URL reaches the fragment through its arguments, under the same url_key
        // name.
        Bundle args = new Bundle();
        args.putString("url_key", url);
        webFragment = new WebFragment();
        webFragment.setArguments(args);
        getSupportFragmentManager().beginTransaction().add(R.id.llyt_web_view, webFragment).commit();

        backButton.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                // Back steps through the fragment's page history first and closes the activity
                // only when there is nothing to go back to.
                if (webFragment.canGoBack()) {
                    webFragment.goBack();
                } else {
                    finish();
                }
            }
        });

        homeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Returns to the normalized start URL through loadUrlClearingHistory, whatever
                // page is currently shown.
                webFragment.loadUrlClearingHistory(url);
            }
        });

        flushButton.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                webFragment.reload();
            }
        });
    }

    @Override
    public void onBackPressed() {
        if (webFragment.canGoBack()) {
            webFragment.goBack();
        } else {
            finish();
        }
    }
}
