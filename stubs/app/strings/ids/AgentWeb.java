// Stand-in for the AgentWeb library, which the app imports renamed under app.strings.ids
// (it is served through JitPack only, not Maven Central). A WebView put into the given parent with a
// progress line above it, an error page, the given clients, and the extra header for the first page.
// Its members are the ones WebFragment calls, written from those calls.
package app.strings.ids;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import androidx.fragment.app.Fragment;

import com.just.agentweb.c_2;

import java.net.URISyntaxException;
import java.util.Collections;
import java.util.Map;

import app.web.WebUIController;

/**
 * The setters only store settings; createAgentWeb, which needs an attached fragment and a parent,
 * builds everything in one pass. The WebView goes in at the given index, the progress bar is
 * inserted at the WebView's index so it sits just before it, and the hidden error page is appended
 * last. The chrome client and an AgentWebViewClient get a link back here, a middleware client is
 * chained in front of the page client, and a WebConfig gets the c_2 download listener. loadUrl
 * sends the stored header only when the url equals headerUrl exactly.
 */
public class AgentWeb {
    // No JavaScript interface is added to the page, so there is nothing for the check to refuse.
    public enum SecurityType { STRICT_CHECK }

    private final Fragment fragment;
    private ViewGroup parent;
    private int index;
    private ViewGroup.LayoutParams layoutParams;
    private int indicatorColor, indicatorHeightDp;
    private WebConfig webConfig;
    private WebViewClient webViewClient = new WebViewClient();
    private ChromeClient chromeClient = new ChromeClient();
    private PermissionListener permissionListener;
    private WebUIController uiController;
    private int errorLayout, errorClickId;
    private String headerUrl;
    private Map<String, String> headers = Collections.emptyMap();
    private MiddlewareWebClient middlewareClient;
    private PermissionMode.Type permissionType;

    private WebView webView;
    private ProgressBar indicator;
    private View errorView;

    private AgentWeb(Fragment fragment) {
        this.fragment = fragment;
    }

    public static AgentWeb with(Fragment fragment) {
        return new AgentWeb(fragment);
    }

    public AgentWeb setParentAndLayout(ViewGroup parent, int index, ViewGroup.LayoutParams layoutParams) {
        this.parent = parent;
        this.index = index;
        this.layoutParams = layoutParams;
        return this;
    }

    /** color -1: the theme's colour. */
    public AgentWeb setIndicator(int color, int heightDp) {
        indicatorColor = color;
        indicatorHeightDp = heightDp;
        return this;
    }

    public AgentWeb setWebConfig(WebConfig webConfig) {
        this.webConfig = webConfig;
        return this;
    }

    public AgentWeb setWebViewClient(WebViewClient webViewClient) {
        this.webViewClient = webViewClient;
        return this;
    }

    public AgentWeb setChromeClient(ChromeClient chromeClient) {
        this.chromeClient = chromeClient;
        return this;
    }

    public AgentWeb setPermissionListener(PermissionListener permissionListener) {
        this.permissionListener = permissionListener;
        return this;
    }

    public AgentWeb setSecurityType(SecurityType securityType) {
        return this;
    }

    public AgentWeb setAgentWebUIController(WebUIController uiController) {
        this.uiController = uiController;
        return this;
    }

    /** clickId -1: a tap anywhere on the error page reloads. */
    public AgentWeb setMainFrameErrorView(int layout, int clickId) {
        errorLayout = layout;
        errorClickId = clickId;
        return this;
    }

    // The hosts handle the back key themselves.
    public AgentWeb setEventHandler(EventHandler eventHandler) {
        return this;
    }

    /** Sends the header name: value with the loads of url (none when value is null). */
    public AgentWeb addCookies(String url, String name, String value) {
        if (value != null) {
            headerUrl = url;
            headers = Collections.singletonMap(name, value);
        }
        return this;
    }

    public AgentWeb setMiddlewareClient(MiddlewareWebClient middlewareClient) {
        this.middlewareClient = middlewareClient;
        return this;
    }

    /** ASK: a link to another app opens only after the user agrees. */
    public AgentWeb setPermissionType(PermissionMode.Type permissionType) {
        this.permissionType = permissionType;
        return this;
    }

    public AgentWeb createAgentWeb() {
        Activity activity = fragment.requireActivity();
        webView = new WebView(activity);
        parent.addView(webView, index, layoutParams);
        indicator = new ProgressBar(activity, null, android.R.attr.progressBarStyleHorizontal);
        if (indicatorColor != -1) {
            indicator.setProgressTintList(ColorStateList.valueOf(indicatorColor));
        }
        int height = Math.round(indicatorHeightDp * activity.getResources().getDisplayMetrics().density);
        parent.addView(indicator, parent.indexOfChild(webView), new ViewGroup.LayoutParams(-1, height));
        if (errorLayout != 0) {
            errorView = LayoutInflater.from(activity).inflate(errorLayout, parent, false);
            errorView.setVisibility(View.GONE);
            (errorClickId == -1 ? errorView : errorView.findViewById(errorClickId)).setOnClickListener(v -> reload());
            parent.addView(errorView);
        }
        if (webViewClient instanceof AgentWebViewClient) {
            ((AgentWebViewClient) webViewClient).agentWeb = this;
        }
        chromeClient.agentWeb = this;
        if (middlewareClient != null) {
            middlewareClient.next = webViewClient;
        }
        webView.setWebViewClient(middlewareClient != null ? middlewareClient : webViewClient);
        webView.setWebChromeClient(chromeClient);
        if (webConfig != null) {
            webConfig.setAgentWeb(this);
            webConfig.createDownloadClient(webView, new c_2(activity, webView, permissionListener));
        }
        return this;
    }

    public AgentWeb ready() {
        return this;
    }

    public AgentWeb go() {
        return this;
    }

    public AgentWeb getAgentWeb() {
        return this;
    }

    /**
     * getWebCreator, getUrlLoader and getWebLifeCycle return this object in this stub, unlike
     * AgentWeb, where each returns its own helper object; so getUrlLoader().loadUrl(url) lands on
     * loadUrl below.
     */
    public AgentWeb getWebCreator() {
        return this;
    }

    public AgentWeb getUrlLoader() {
        return this;
    }

    public AgentWeb getWebLifeCycle() {
        return this;
    }

    public WebView getWebView() {
        return webView;
    }

    public PermissionListener getPermissionListener() {
        return permissionListener;
    }

    public void loadUrl(String url) {
        if (url.equals(headerUrl)) {
            webView.loadUrl(url, headers);
        } else {
            webView.loadUrl(url);
        }
    }

    public void reload() {
        webView.reload();
    }

    // The step back a page; the WebView itself goes with getWebLifeCycle().onDestroy().
    public boolean back() {
        if (webView.canGoBack()) {
            webView.goBack();
            return true;
        }
        return false;
    }

    public void onPause() {
        webView.onPause();
    }

    public void onResume() {
        webView.onResume();
    }

    public void onDestroy() {
        parent.removeView(webView);
        webView.destroy();
    }

    void showProgress(int progress) {
        indicator.setProgress(progress);
        indicator.setVisibility(progress < 100 ? View.VISIBLE : View.GONE);
    }

    void showError(boolean error) {
        if (errorView != null) {
            errorView.setVisibility(error ? View.VISIBLE : View.GONE);
            webView.setVisibility(error ? View.GONE : View.VISIBLE);
        }
    }

    void openOtherPage(String url) {
        try {
            Intent intent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME);
            Runnable open = () -> {
                try {
                    fragment.requireActivity().startActivity(intent);
                } catch (ActivityNotFoundException ignored) {
                }
            };
            if (permissionType == PermissionMode.Type.ASK && uiController != null) {
                uiController.onOpenPagePrompt(open);
            } else {
                open.run();
            }
        } catch (URISyntaxException ignored) {
        }
    }
}
