/*
 * Hosts a web page in a fragment. onViewCreated reads the "url_key" argument and builds agentWeb
 * around the fragment's LinearLayout root, using the clients defined below. It then sets cookies
 * and WebSettings, loads the URL and registers the fragment as a file compression engine. A page's
 * file input goes through chromeClient.onShowFileChooser, which parks the WebView's callback in
 * filePathCallback and starts the picker through fileChooserLauncher; the picker result comes back
 * through onFileChooserResult, which answers and clears that callback. compressFile, the
 * CompressEngine method registered with CompressManager, compresses image files on a background
 * pool and answers on the main thread.
 */
package app.tabs;

import android.app.Activity;
import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.DownloadListener;
import android.webkit.SslErrorHandler;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;

import app.base.AppBaseFragment;
import app.compress.CompressManager;
import app.download.DownloadCallback;
import app.download.DownloadClient;
import app.download.DownloadExtra;
import app.download.DownloadListenerAdapter;
import app.download.DownloadTask;
import com.alibaba.fastjson.JSON;
import app.media.Logger;
import app.strings.ids.AgentWeb;
import app.strings.ids.AgentWebViewClient;
import app.strings.ids.AppUtils;
import app.strings.ids.ChromeClient;
import app.strings.ids.DownloadWebClient;
import app.strings.ids.EventHandler;
import app.strings.ids.MiddlewareWebClient;
import app.strings.ids.PermissionListener;
import app.strings.ids.PermissionMode;
import app.strings.ids.WebConfig;
import app.strings.ids.WebConfigBase;
import app.util.LoginChecker;
import app.web.WebEventHandler;
import app.web.WebMiddlewareClient;
import app.web.WebUIController;

import com.tencent.qcloud.tim.demo.DemoApplication;
import com.tencent.qcloud.tim.demo.R;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Locale;

/**
 * Web视图界面, 用于WebView加载网页
 */
public class WebFragment extends AppBaseFragment implements CompressManager.CompressEngine {

    /**
     * Stays null until the builder chain in onViewCreated succeeds, so every method that uses it
     * either checks for null or swallows the exception.
     */
    public AgentWeb agentWeb;
    /**
     * Set from getActivity() in onViewCreated, and used there for the getDir calls that create the
     * database and geolocation directories.
     */
    public Context context;
    /**
     * The page address read from the arguments; webViewClient also logs it next to each started
     * URL for comparison.
     */
    public String url;

    public MiddlewareWebClient middlewareWebClient;
    public EventHandler eventHandler;

    /**
     * The pending WebView file request, from onShowFileChooser until onFileChooserResult answers
     * it; null whenever no request is waiting.
     */
    public ValueCallback filePathCallback;

    /**
     * Only forwards to super; file chooser results arrive through fileChooserLauncher, not through
     * this method.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Registered in a field initializer, which runs while the fragment is constructed;
     * registerForActivityResult must be called before the fragment reaches the created state, or
     * it throws.
     */
    public ActivityResultLauncher<Intent> fileChooserLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), new ActivityResultCallback<ActivityResult>() {
        @Override
        public void onActivityResult(ActivityResult result) {
            Logger.log("0----onActivityResult");
            Uri uri;
            Uri[] uris;
            // Any result other than RESULT_OK, such as the user backing out, answers the page with
            // null.
            if (result.getResultCode() == Activity.RESULT_OK) {
                try {
                    // Handle the result (selected file).
                    uri = result.getData().getData();
                    // Starts as an empty array, so a single-selection result gives uris.length 0
                    // rather than null, and the log on the next lines stays safe.
                    uris = new Uri[] {};
                    // ClipData is present when several files were picked; each item's uri is
                    // copied in order, e.g. three picks give a three-element array.
                    if (result.getData().getClipData()!=null){
                        // 获取多选文件的uris
                        ClipData clipData = result.getData().getClipData();
                        int count=clipData.getItemCount();
                        if(count>0){
                            uris=new Uri[count];

                            for(int i=0;i<count;i++){
                                ClipData.Item item = clipData.getItemAt(i);
                                uris[i]=item.getUri();
                            }
                        }
                    }

                    Logger.log("1----ActivityResultLauncher:"+(null!=uri?uri.getPath():"null== uri"));
                    Logger.log("2----ActivityResultLauncher:"+(0<uris.length?uris[0].getPath():"uris empty"));
                    onFileChooserResult(uri,uris);
                } catch (Exception e) {
                    Logger.log("3----ActivityResultLauncher:"+e.getMessage());
                    onFileChooserResult(null,null);
                }
            } else {
                Logger.log("4----ActivityResultLauncher:"+"Not RESULT_OK");
                onFileChooserResult(null,null);
            }
        }
    });

    /**
     * Logs each permission request with the URL, the permissions as JSON and the action, then
     * returns false.
     */
    public PermissionListener permissionListener = new PermissionListener() {

        @Override
        public boolean onRequestPermission(String mUrl, String[] permission, String action) {
            Log.i("AgentWebFragment", "mUrl:" + mUrl + "  permission:" + JSON.toJSONString(permission) + " action:" + action);
            return false;
        }
    };

    public ChromeClient chromeClient = new ChromeClient() {
        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            super.onProgressChanged(view, newProgress);
            // Logs each progress step, from 0 up to 100.
            Log.i("AgentWebFragment", "onProgressChanged:" + newProgress + "  view:" + view);
        }

        @Override
        public void onReceivedTitle(WebView view, String title) {
            super.onReceivedTitle(view, title);
        }

        // For API >= 21
        @Override
        public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> valueCallback, WebChromeClient.FileChooserParams fileChooserParams) {
            // 选择文件并上传
            Logger.log("3--onShowFileChooser");
            try {
                if (getActivity()==null||fileChooserLauncher==null){
                    // Not answered here, so the WebView gets the request back.
                    return false;
                }
                // 取消上次回调(如果有上个请求是因为取消未响应的话)
                if (filePathCallback!=null){
                    filePathCallback.onReceiveValue(null);
                }
                filePathCallback = valueCallback;
                Intent intent = fileChooserParams.createIntent();
                // 支持多选
                intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true);
                fileChooserLauncher.launch(intent);
            } catch (Exception e) {
                e.printStackTrace();
                // On failure after the callback was stored, the field is cleared, and returning
                // false hands the request back to the WebView.
                filePathCallback = null;
                return false;
            }
            // Returning true tells the WebView that this code will call valueCallback itself,
            // which onFileChooserResult does.
            return true;
        }

    };

    /**
     * With no filePathCallback (the fragment was recreated while the picker was open) there is
     * nothing to answer. When both a single uri and a list are present,
     * only the single uri is delivered and the ClipData list is dropped. Every branch clears the
     * field, so each callback is answered once.
     */
    public void onFileChooserResult(Uri uri, Uri[] uris) {
        if (filePathCallback == null) {
            return;
        }
        // 只要uri或uris有值，即执行回调值
        // Uri处理
        try {
            // A uri with an empty path counts as missing, so an empty list and such a uri both
            // lead to a null answer.
            boolean noUri = null==uri || TextUtils.isEmpty(uri.getPath());
            boolean noUris = null==uris || 0==uris.length;
            Logger.log("1-null-onActivityFileOneCallBack:" + noUri+"---"+noUris);
            if (noUri&&noUris){
                Logger.log("1-null-onActivityFileOneCallBack");
                filePathCallback.onReceiveValue(null);
                filePathCallback =null;
            }else{
                if (noUri){
                    Logger.log("jedgeUris-onActivityFileOneCallBack");
                    filePathCallback.onReceiveValue(uris);
                    filePathCallback =null;
                }else{
                    Logger.log("jedgeUri-onActivityFileOneCallBack");
                    filePathCallback.onReceiveValue(new Uri[]{uri});
                    filePathCallback =null;
                }
            }
        } catch (Exception e) {
            // Even a failed delivery clears the field, so a later chooser request starts clean.
            Logger.log("erroe--onActivityFileOneCallBack:"+e.getMessage());
            filePathCallback.onReceiveValue(null);
            filePathCallback =null;
        }
    }
    /**
     * Passes the array built by compressImages to the callback; compressImages calls it on the
     * main thread after all files were handled.
     */
    public static void deliverCompressedUris(ValueCallback callback,Uri[] uris){
        callback.onReceiveValue(uris);
    }
    /**
     * Passes the caller's original array to the callback; compressImages uses it when an
     * IOException stops compression.
     */
    public static void deliverOriginalUris(ValueCallback callback,Uri[] uris){
        callback.onReceiveValue(uris);
    }
    // 压缩处理的
    public static void compressImages(String[] filePaths, Uri[] uris, ValueCallback callback){
        try {
            Uri[] tmpUris = new Uri[filePaths.length];
            String filePath = null;
            String extension = null;
            String mimeType = null;
            for(int i=0;i<filePaths.length;i++){
                // 图片扩展名
                filePath = filePaths[i];
                extension = getFileExtension(filePath);
                // 根据扩展名确定mime类型
                mimeType = android.webkit.MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
                // A mime type that is missing or not "image/..." marks a file that is not an
                // image, e.g. "doc.pdf" gives "application/pdf" and keeps its original uri.
                if (TextUtils.isEmpty(mimeType)||!mimeType.startsWith("image")){
                    // 非图片
                    tmpUris[i]=uris[i];
                    continue;
                }

                File file = new File(filePath);
                // 压缩图片
                File compressedImage = LoginChecker.with(DemoApplication.instance()).setQuality(100).setTargetDir(AppUtils.getCompressDir(DemoApplication.instance())).load(filePath);
                Log.e("AgentWebFragment", "原文件大小：" + formatFileSize(file.length()));
                Log.e("AgentWebFragment", "压缩后文件大小：" + formatFileSize(compressedImage.length()));
                // The compressed file is turned back into a Uri, so the page receives a uri in the
                // same slot as the file it picked.
                tmpUris[i]=AppUtils.getFileUri(DemoApplication.instance(), compressedImage);
            }
            // 回到主线程回调
            AppUtils.runOnMainThread(()->{
                deliverCompressedUris(callback, tmpUris);
            });
        } catch (IOException e) {
            e.printStackTrace();
            // 回到主线程回调
            AppUtils.runOnMainThread(()->{
                deliverOriginalUris(callback, uris);
            });
        }
    }
    /**
     * The callback is answered once on every path: directly for the "system" type, for empty input
     * and for unresolved paths, and otherwise later on the main thread from compressImages.
     */
    @Override
    public void compressFile(String type, Uri[] uris, ValueCallback<Uri[]> callback) {
        Log.e("AgentWebFragment", "compressFile type:" + type);
        // 系统类型不作处理，用系统功能的
        if ("system".equals(type)) {
            callback.onReceiveValue(uris);
            return;
        }
        if (uris!=null && uris.length != 0) {
            // Resolves the uris to file paths through the activity; a null or empty result skips
            // compression and returns the uris as they are.
            String[] filePaths=AppUtils.getFilePaths(getActivity(), uris);
            if (null==filePaths||0==filePaths.length){
                // 不处理压缩，直接返回
                callback.onReceiveValue(uris);
                return;
            }
            // 异步下压缩
            AsyncTask.THREAD_POOL_EXECUTOR.execute(() -> {
                compressImages(filePaths, uris, callback);
            });
        }else{
            // 不处理压缩，直接返回
            callback.onReceiveValue(uris);
        }
    }

    /**
     * 转换文件大小
     * @param size 文件大小,单位B
     * @return 格式化为B KB MB GB
     */
    public static String formatFileSize(long size) {
        String fileSizeString;

        if (size < 0) {
            return "shouldn't be less than zero!";
        } else if (size < 1024) {
            fileSizeString = String.format(Locale.getDefault(),"%.1fB", (double) size);
        } else if (size < 1048576) {
            fileSizeString = String.format(Locale.getDefault(),"%.1fKB", (double) size / 1024);
        } else if (size < 1073741824) {
            fileSizeString = String.format(Locale.getDefault(),"%.1fMB", (double) size / 1048576);
        } else {
            fileSizeString = String.format(Locale.getDefault(),"%.1fGB", (double) size / 1073741824);
        }

        return fileSizeString;
    }

    // 文件扩展
    public static String getFileExtension(String fileName) {
        String extension = "";
        int lastIndexOf = fileName.lastIndexOf('.');
        if (lastIndexOf > 0) {
            extension = fileName.substring(lastIndexOf + 1);
        }
        System.out.println("File extension is : " + extension);
        return extension;
    }

    /**
     * Does nothing before agentWeb is built or after the build failed.
     */
    public void goBack() {
        if (agentWeb != null) {
            agentWeb.back();
        }
    }

    /**
     * Reports false when agentWeb was never built; otherwise the answer comes from the WebView's
     * own back history.
     */
    public boolean canGoBack() {
        if (null != agentWeb) {
            WebView webView = agentWeb.getWebCreator().getWebView();
            return webView.canGoBack();
        } else {
            return false;
        }
    }

    /**
     * Reloads the current page.
     */
    public void reload() {
        if (null != agentWeb) {
            agentWeb.getUrlLoader().reload();
        }
    }

    /**
     * The layout's root must be a LinearLayout, because onViewCreated casts the view to it and
     * builds the web view inside.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_x5_web, container, false);

    }

    @Override
    public void onDestroyView() {

        // Both calls share one try: if agentWeb is null, the NullPointerException is swallowed and
        // unregistration is skipped as well. Registration in onViewCreated is only reached after
        // agentWeb was built.
        try {

            agentWeb.getWebLifeCycle().onDestroy();

            CompressManager.getInstance().unregisterFileCompressEngine(this);

        } catch (Exception e) {
        }

        // super runs after the web view teardown.
        super.onDestroyView();

    }

    @Override
    public void onPause() {
        try {
            // An exception, such as agentWeb still being null, is ignored so that super.onPause
            // always runs.
            agentWeb.getWebLifeCycle().onPause();
        } catch (Exception e) {
        }
        super.onPause();
    }

    @Override
    public void onResume() {
        try {
            // As in onPause, a failure here is ignored so that super.onResume always runs.
            agentWeb.getWebLifeCycle().onResume();
        } catch (Exception e) {
        }
        super.onResume();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Logger.log("onViewCreated");

        context = getActivity();
        // getArguments() must be non-null here; this line sits outside the try, so missing
        // arguments throw NullPointerException and end view creation.
        url = getArguments().getString("url_key");

        // 设置Cookies
        try {
            // Cookies are turned on before the builder, which receives the cookie string currently
            // stored for url.
            CookieManager cookieManager = CookieManager.getInstance();
            cookieManager.setAcceptCookie(true);
            // The fragment's root view must be a LinearLayout because of the cast. Any failure in
            // this block leaves agentWeb null and the page unloaded, with only its trace logged.
            agentWeb = AgentWeb.with(this)
                    .setParentAndLayout((LinearLayout) view, -1, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT))
                    .setIndicator(-1, 3)
                    .setWebConfig(createWebConfig())
                    .setWebViewClient(webViewClient)
                    .setChromeClient(chromeClient)
                    .setPermissionListener(permissionListener)
                    .setSecurityType(AgentWeb.SecurityType.STRICT_CHECK)
                    .setAgentWebUIController(new WebUIController(getActivity()))
                    .setMainFrameErrorView(app.widget.calm_20181128.R.layout.layout_web_error, -1)
                    .setEventHandler(createEventHandler())
                    .addCookies(url, "cookie", cookieManager.getCookie(url))
                    .setMiddlewareClient(createMiddlewareClient())
                    .setPermissionType(PermissionMode.Type.ASK)
                    .createAgentWeb()
                    .ready()
                    .go()
                    .getAgentWeb();
            cookieManager.setAcceptCookie(true);
            // Third-party cookies are set per WebView, so this can only run after the builder has
            // created it; flush writes the cookie store to disk.
            cookieManager.setAcceptThirdPartyCookies(agentWeb.getWebCreator().getWebView(), true);
            cookieManager.flush();

            // The URL is loaded explicitly once cookies are set up.
            agentWeb.getUrlLoader().loadUrl(url);

            // 注册我们的文件压缩引擎
            CompressManager.getInstance().registerFileCompressEngine(this);

            // 设置web参数
            WebSettings webSettings = agentWeb.getWebCreator().getWebView().getSettings();
            webSettings.setAllowFileAccess(true); //设置可以访问文件
            webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS); //支持自动缩放页面
            webSettings.setSupportZoom(false); //不支持缩放，默认为true。是下面那个的前提。
            webSettings.setBuiltInZoomControls(true); //设置内置的缩放控件。若为false，则该WebView不可缩放
            webSettings.setUseWideViewPort(true); //扩大比例的缩放
            webSettings.setSupportMultipleWindows(false);//设置新窗口的
            webSettings.setDatabaseEnabled(true); //启用数据库存储
            webSettings.setDomStorageEnabled(true); //开启本地DOM存储
            webSettings.setJavaScriptEnabled(true); // 启用js
            webSettings.setBlockNetworkImage(false); // 不禁止加载网络图片
            webSettings.setTextZoom(100);//设置网页字体大小
            webSettings.setGeolocationEnabled(true); //开启地理定位
            // getDir creates the directory if it is missing, with an "app_" prefix on its name.
            String appCachePath = context.getDir("databases", Context.MODE_PRIVATE).getPath(); //使用getDir
            webSettings.setDatabasePath(appCachePath);
            String geolocation = context.getDir("geolocation", Context.MODE_PRIVATE).getPath();
            webSettings.setGeolocationDatabasePath(geolocation);
            webSettings.setPluginState(WebSettings.PluginState.ON_DEMAND); //支持插件
            // 按兼容模式允许混合内容加载
            webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
            webSettings.setJavaScriptCanOpenWindowsAutomatically(true); //支持通过JS打开新窗口
            webSettings.setLoadWithOverviewMode(true); //将图片调整到适合webview的大小
            // LOAD_NO_CACHE makes each load fetch from the network rather than from the HTTP
            // cache.
            webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Keeps the handler in eventHandler as well as returning it; the anonymous subclass overrides
     * nothing, so it acts as a plain WebEventHandler.
     */
    public EventHandler createEventHandler() {

        eventHandler = new WebEventHandler() {
        };

        return eventHandler;
    }

    /**
     * Stores the client in middlewareWebClient and returns the same instance to the builder.
     */
    public MiddlewareWebClient createMiddlewareClient() {

         middlewareWebClient = new WebMiddlewareClient() {

            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {

                // Only main-frame errors with a code other than ERROR_UNKNOWN reach super. Failed
                // sub-resources and unknown errors are ignored here.
                if (request.isForMainFrame() && error.getErrorCode() != WebViewClient.ERROR_UNKNOWN) {

                    super.onReceivedError(view, request, error);

                }

            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {

                // Both overloads only log the URL before delegating to the base class, so loading
                // decisions stay unchanged.
                android.util.Log.e("AgentWebFragment", "MiddlewareWebClientBase#shouldOverrideUrlLoading url:" + url);

                return super.shouldOverrideUrlLoading(view, url);

            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {

                android.util.Log.e("AgentWebFragment", "MiddlewareWebClientBase#shouldOverrideUrlLoading request url:" + request.getUrl().toString());

                return super.shouldOverrideUrlLoading(view, request);

            }

        };

        return middlewareWebClient;
    }

    public WebConfig createWebConfig() {
        // The anonymous config keeps its own agentWeb field, separate from the fragment's and
        // filled only through setAgentWeb.
        return new WebConfigBase() {

            public AgentWeb agentWeb;

            @Override

            public DownloadWebClient createDownloadClient(WebView webView, DownloadListener delegete) {
                // Reads this.agentWeb.getPermissionListener(), so setAgentWeb must have run before
                // any download client is created; the delegete parameter is not passed on.
                return super.createDownloadClient(webView, new com.just.agentweb.c_2(getActivity(),webView,agentWeb.getPermissionListener()) {
                    @Override
                    public DownloadTask e(String url) {
                        // Each download task is built with quick progress, an indicator, auto-open
                        // after download and a retry count of 5.
                        return DownloadClient.with(WebFragment.this.getContext()).url(url).quickProgress().addHeader("","").setEnableIndicator(true).autoOpen().setRetry(5).setBlockMaxTime(100000L);
                    }

                    @Override
                    public void m(DownloadTask downloader) {
                        // The listener's overrides only call super, so download start, result and
                        // progress keep the adapter's behavior.
                        downloader.setDownloadListener(new DownloadListenerAdapter(){
                            @Override
                            public void onStart(String path, String name, String mimeType, String coverImgURL, long downloadId, DownloadExtra extra) {
                                super.onStart(path, name, mimeType, coverImgURL, downloadId, extra);
                            }

                            @Override
                            public boolean onResult(Throwable throwable, Uri path, String url, DownloadExtra extra) {
                                return super.onResult(throwable, path, url, extra);
                            }

                            @DownloadCallback.MainThread
                            @Override
                            public void onProgress(String url, long downloadId, long total, long current) {
                                super.onProgress(url, downloadId, total, current);
                            }
                        });
                    }
                });
            }

            @Override
            public void setAgentWeb(AgentWeb agentWeb) {
                // Fills the field used by createDownloadClient above.
                this.agentWeb = agentWeb;
            }
        };

    }

    public AgentWebViewClient webViewClient = new AgentWebViewClient() {

        // Start time in milliseconds per URL. Entries are keyed by the exact URL string, so a page
        // that finishes under a different URL than it started with is not timed.
        public HashMap<String, Long> pageStartTimes = new HashMap<>();

        @Override

        public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {

            super.onReceivedError(view, request, error);

        }

        @Override
        public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {

            super.onReceivedHttpError(view, request, errorResponse);
        }

        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {

            // The request that raised the certificate error is cancelled before the base class
            // handles it.
            handler.cancel();
            super.onReceivedSslError(view, handler, error);
        }

        @Override
        public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
            return super.shouldInterceptRequest(view, request);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
            return super.shouldOverrideUrlLoading(view, request);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            // Elapsed time is only logged when onPageStarted recorded this URL, e.g. a start at
            // 1000 ms and a finish at 1850 ms log 850.
            if (pageStartTimes.get(url) != null) {
                android.util.Log.i("AgentWebFragment", "  page mUrl:" + url + "  used time:" + (System.currentTimeMillis() - pageStartTimes.get(url)));
            }
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            android.util.Log.i("AgentWebFragment", "mUrl:" + url + " onPageStarted  target:" + WebFragment.this.url);

            pageStartTimes.put(url, System.currentTimeMillis());
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);

        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            android.util.Log.i("AgentWebFragment", "mWebViewClient shouldOverrideUrlLoading:" + url);

            // Intent URLs containing this package name are consumed by returning true, so the
            // WebView does not load them and the base class never sees them.
            if (url.startsWith("intent://") && url.contains("com.youku.phone")) {

                return true;

            }
            return super.shouldOverrideUrlLoading(view, url);
        }

    };

    /**
     * Clears the back history and then loads url; does nothing when agentWeb is null.
     */
    public void loadUrlClearingHistory(String url){

        if(null != agentWeb){

            agentWeb.getWebCreator().getWebView().clearHistory();
            agentWeb.getUrlLoader().loadUrl(url);

        }

    }

}
