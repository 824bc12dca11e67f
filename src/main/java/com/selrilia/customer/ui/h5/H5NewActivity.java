/*
 * Hosts a web page in a WebView and bridges it to native login, sharing, logging, location,
 * permission and file-upload features. initViews configures the WebView and attaches
 * webViewClient, H5ChromeClient and JsInterface, which the page reaches as "android". Page
 * callbacks arrive on the JavaScript bridge thread, so share requests are posted to the handler
 * and handled in handleMessage. File uploads take one of two routes chosen by refreshDisabled:
 * UploadHandler with request code 4, or a permission request followed by PhotoUtils with request
 * code 256 or 257. Both routes end in onActivityResult, which must answer the page's pending
 * callback exactly once.
 */
package com.selrilia.customer.ui.h5;

import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Message;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.webkit.GeolocationPermissions;
import android.webkit.JavascriptInterface;
import android.webkit.JsResult;
import android.webkit.PermissionRequest;
import android.webkit.SslErrorHandler;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.core.content.FileProvider;

import anet.channel.util.StringUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.amap.api.location.AMapLocationClient;
import com.selrilia.customer.ui.BeforeLoginActivity;
import com.selrilia.qhzy.R;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

import app.photo.PhotoUtils;
import app.common.ShareManager;
import app.common.WindowAdjuster;
import app.permission.request.PermissionBaseActivity;
import app.queue.BackgroundTask;
import app.share.popup.SharePopWindow;
import app.common.FileUtils;
import app.shared.text.log.LogUtil;
import app.ui.DownloadCallback;
import app.ui.LoadingView;
import app.ui.update.UpdateView;
import app.util.AppLog;
import app.util.LogFiles;
import app.util.permission.PermissionHelper;

import java.io.File;
import java.util.Map;

/**
 * The base class supplies the logic lookup, the message handler, permission requests and their
 * result callback, which this class fills in through the overrides below.
 */
public class H5NewActivity extends PermissionBaseActivity {
    private static final String TAG = "H5NewActivity";

    private PhotoUtils fileChooserHelper;
    //手机打开文件上传mode
    //0: 拍照，从文件中选择[仅包含图片]
    //1: 从文件中选择
    //2: 页面未获取到权限，打开失败
    private int fileChooserMode = -1;

    private LoadingView presenter;
    private DownloadCallback logUploader;

    private WebView webView;
    private UpdateView versionChecker;
    private ProgressBar progressBar;

    private SmartRefreshLayout refreshLayout;

    /**
     * Highest load progress reported so far, clamped to 0..100. It never decreases during a load,
     * so the progress bar does not move backwards.
     */
    private int progress;

    private SharePopWindow shareDialog;
    private String shareUrl = "";
    private String shareTitle = "";
    private String shareTheme = "";
    private String shareImgId = "";
    /**
     * Set from the "data" intent extra or the page's "qys" callback. Besides turning
     * pull-to-refresh off, it chooses the UploadHandler route in onShowFileChooser.
     */
    private boolean refreshDisabled = false;

    /**
     * Pending page callback for the permission-then-PhotoUtils upload route. It is cleared to null
     * after every answer, so a second answer is skipped by the null checks.
     */
    private ValueCallback<Uri[]> uploadCallback;
    /**
     * Rebuilt for each upload on the refreshDisabled route and read back in onActivityResult under
     * request code 4.
     */
    private UploadHandler uploadHandler;
    /**
     * Target file for the photo taken in fileChooserMode 0, located in the app's private files
     * directory. It is separate from UploadHandler's own camera path.
     */
    private String cameraFilePath;
    private AMapLocationClient locationClient;
    /**
     * Written on the UI thread in onPageStarted and read by JsInterface methods on the bridge
     * thread, so it is volatile for cross-thread visibility.
     */
    private volatile String currentPageUrl;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        new WindowAdjuster(this);
    }

    @Override
    public void initLogics() {
        // Each logic object is looked up by class from the base activity and is used later by the
        // bridge callbacks.
        presenter = (LoadingView) getLogic(LoadingView.class);
        versionChecker = (UpdateView) getLogic(UpdateView.class);
        logUploader = (DownloadCallback) getLogic(DownloadCallback.class);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_h5;
    }

    /**
     * Reads the URL and refresh flag, optionally starts location, configures and loads the
     * WebView, and then wires the share window and pull-to-refresh.
     */
    @Override
    public void initViews() {
        initStatusBar();
        String url;
        // If reading the extras throws, the activity finishes before any view is set up, so the
        // later steps never see a half-built WebView.
        try {
            Intent intent = getIntent();
            url = intent.getStringExtra("web_url");
            refreshDisabled = intent.getBooleanExtra("data", false);
        } catch (Exception e) {
            AppLog.errorWithCause(TAG, "getStringExtra failed.", e);
            finish();
            return;
        }

        // The location client is attached to this WebView, so the WebView must be found first.
        webView = findViewById(R.id.web_view);
        //隐私已同意，可以初始化定位
        if (FileUtils.readValue(getApplicationContext(), "agree_privacy_agreement")) {
            // The two privacy calls run before the client is constructed, and only once the stored
            // privacy-agreement flag is true. Any failure is printed and the page loads without
            // location.
            try {
                AMapLocationClient.updatePrivacyShow(H5NewActivity.this, true, true);
                AMapLocationClient.updatePrivacyAgree(H5NewActivity.this, true);
                locationClient = new AMapLocationClient(this);
                locationClient.startAssistantLocation(webView);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }


        // JavaScript is required for the bridge and for the evaluateJavascript calls in onKeyDown
        // and onPermissionsGranted.
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDefaultTextEncodingName("UTF-8");
        // A fixed 100 percent text zoom keeps the system font-size setting from rescaling the
        // page.
        webView.getSettings().setTextZoom(100);
        // 清除当前webview访问的历史记录
        webView.clearHistory();
        // Caching is off and no database or app cache is kept, so each load fetches fresh content.
        // DOM storage stays on because pages commonly rely on it.
        webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        webView.getSettings().setDomStorageEnabled(true);
        webView.getSettings().setDatabaseEnabled(false);
        webView.getSettings().setAppCacheEnabled(false);
        webView.setWebViewClient(webViewClient);
        webView.setWebChromeClient(new H5ChromeClient());
        // Https pages may not load http subresources in this WebView.
        webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
        // Exposes every @JavascriptInterface method of JsInterface to any page loaded here. For
        // that reason the sensitive methods check currentPageUrl themselves.
        webView.addJavascriptInterface(new JsInterface(), "android");
        webView.getSettings().setMediaPlaybackRequiresUserGesture(false);
        webView.loadUrl(url);
        progressBar = findViewById(R.id.loading_progress);
        shareDialog = new SharePopWindow(H5NewActivity.this);
        refreshLayout = findViewById(R.id.refreshLayout);
        // Refresh is enabled unless the caller asked to disable it.
        refreshLayout.setEnableRefresh(!refreshDisabled);
        // A pull clears the cache and reloads. finishRefresh is called at once, so the spinner
        // does not wait for the reload to finish.
        refreshLayout.setOnRefreshListener(refreshLayout -> {
            AppLog.info(TAG, "onRefresh");
            if (webView != null) {
                webView.clearCache(true);
                webView.reload();
            }
            refreshLayout.finishRefresh();
        });
    }

    /**
     * Sizes the status_height spacer to the system status-bar height, looked up by resource name.
     * If the name is not found, the id is 0 and getDimensionPixelSize throws.
     */
    private void initStatusBar() {
        View layout = findViewById(R.id.status_height);

        Resources resources = getResources();
        int resourceId = resources.getIdentifier("status_bar_height", "dimen", "android");
        int statusHeight = resources.getDimensionPixelSize(resourceId);

        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, statusHeight);
        layout.setLayoutParams(layoutParams);
    }


    /**
     * Message 1 comes from onProgressChanged and 301031 comes from the shareInfo bridge call. Both
     * run here on the handler's thread instead of the caller's.
     */
    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 1:
                // Animates the bar from its current value to progress over 1000 ms. For example, a
                // bar at 30 with progress 80 eases up to 80.
                ObjectAnimator animator = ObjectAnimator.ofInt(progressBar, "progress", progress);
                animator.setDuration(1000);
                animator.setInterpolator(new AccelerateDecelerateInterpolator());
                animator.start();
                // At 100 the bar is hidden immediately, without waiting for the animation.
                if (progress >= 100) {
                    progressBar.setVisibility(View.GONE);
                }
                break;
            case 301031:
                // The share fields were filled by h5CallBack before this message was sent, so they
                // hold the values from the latest shareInfo call.
                AppLog.info(TAG, "SHARE_INFO_MSG: " + shareUrl);
                if (shareDialog == null) {
                    shareDialog = new SharePopWindow(H5NewActivity.this);
                }
                shareDialog.showShareWindow(webView,shareUrl,shareTitle,shareTheme,shareImgId);
            default:
                break;
        }
    }

    @Override
    public void initData(Bundle savedInstanceState) {

    }

    /**
     * Records navigation for the bridge origin checks and hands "alipays" links to another app.
     * Everything else keeps default WebView handling.
     */
    private WebViewClient webViewClient = new WebViewClient(){

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            LogUtil.info("onPageStarted start. url:", url, TAG);
            // Updated as soon as a navigation starts, so bridge calls made after that are checked
            // against the new page's URL.
            currentPageUrl = url;
            super.onPageStarted(view, url, favicon);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            LogUtil.info("onPageFinished start. url:", url, TAG);
            super.onPageFinished(view, url);
        }


        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            AppLog.info(TAG, LogUtil.builder("onReceivedSslError error: ").append(error.toString()).toString());
            // 证书错误时取消加载
            super.onReceivedSslError(view, handler, error);
        }

        @Override
        public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
            AppLog.info(TAG, "onReceivedError start.");
            super.onReceivedError(view, request, error);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            AppLog.info(TAG, "shouldOverrideUrlLoading start. url:" + url);

            // Such URLs are opened by whichever app handles them. Returning true stops the WebView
            // from loading the link even when no app could be started and the exception was
            // logged.
            if (url.startsWith("alipays")) {
                try {
                    Intent mIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    mIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    startActivity(mIntent);
                } catch (Exception e) {
                    AppLog.errorWithStack("shouldOverrideUrlLoading error", e);
                }
                return true;
            } else {
                return super.shouldOverrideUrlLoading(view, url);
            }
        }

    };

    /**
     * Feeds load progress to the handler, and decides camera, geolocation and file-chooser
     * requests coming from the page.
     */
    private class H5ChromeClient extends WebChromeClient{

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            AppLog.info(TAG, "webView onProgressChanged: " + newProgress);
            // Keeps the running maximum. For example, reports of 10, 70 and then 50 leave progress
            // at 70.
            if (newProgress >= progress) {
                progress = newProgress;
            }
            if (progress > 100) {
                progress = 100;
            }
            // Progress is posted as message 1 rather than applied here, and handleMessage animates
            // it.
            if (handler != null) {
                handler.sendEmptyMessage(1);
            }

            super.onProgressChanged(view, newProgress);
        }

        @Override
        public void onReceivedTitle(WebView view, String title) {
            super.onReceivedTitle(view, title);
        }

        @Override
        public void onPermissionRequest(PermissionRequest request) {
            // Grants only the video-capture resource, and only when H5Activity.isHomeOrigin
            // accepts the request's origin. Other requests get neither grant nor deny in this
            // method.
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP) {
                String[] sources = request.getResources();
                for (String source : sources) {
                    if (source.equals(PermissionRequest.RESOURCE_VIDEO_CAPTURE) && H5Activity.isHomeOrigin(H5NewActivity.this, request.getOrigin().toString())) {
                        request.grant(new String[]{PermissionRequest.RESOURCE_VIDEO_CAPTURE});
                        return;
                    }
                }
            }
        }

        /**
         * Returning true in both branches tells the WebView that the app now owns filePathCallback
         * and will answer it.
         */
        @Override
        public boolean onShowFileChooser(WebView mWebView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
            // On this route the page's Uri[] callback is wrapped as a single-Uri callback for
            // UploadHandler, and onActivityResult answers it under request code 4.
            if (refreshDisabled) {
                AppLog.info(TAG, "onShowFileChooser start.");
                fileChooserMode = -1;
                if (refreshLayout != null) {
                    refreshLayout.setEnableRefresh(false);
                }
                ValueCallback<Uri> uploadFile;
                String[] acceptTypes = fileChooserParams.getAcceptTypes();
                StringBuilder acceptType = new StringBuilder();
                for (String type : acceptTypes) {
                    if (type != null && type.length() != 0) {
                        acceptType.append(type).append(";");
                    }
                }
                if (acceptType.length() == 0) {
                    acceptType = new StringBuilder("*/*");
                }

                AppLog.info(TAG, "onShowFileChooser acceptType: " + acceptType);

                // Adapts a single result to the Uri[] form the WebView expects. A null result is
                // passed through as null, which means no file was chosen.
                uploadFile = uri -> {
                    if (uri == null) {
                        filePathCallback.onReceiveValue(null);
                    } else {
                        filePathCallback.onReceiveValue(new Uri[]{uri});
                    }
                };

                // UploadHandler starts its chooser right away. fileChooserMode was set to -1
                // above, so the permission grant that follows takes no branch in
                // onPermissionsGranted.
                uploadHandler = new UploadHandler(new ChooserHost());
                uploadHandler.openFileChooser(uploadFile, acceptType.toString());
                requestPermissions(cameraStoragePermissions);
                return true;
            } else {
                AppLog.error(TAG, "openFileChooser 4");
                // Any earlier callback that was never answered is answered with null before it is
                // replaced, so the page is not left waiting on it.
                if (uploadCallback != null) {
                    uploadCallback.onReceiveValue(null);
                    uploadCallback = null;
                }
                uploadCallback = filePathCallback;
                AppLog.info(TAG, fileChooserParams.toString());
                if (fileChooserParams.isCaptureEnabled()) { // 传参允许使用相机
                    // 申请相机权限
                    fileChooserMode = 0;
                    if (fileChooserHelper == null) {
                        fileChooserHelper = new PhotoUtils(H5NewActivity.this, H5NewActivity.this);
                    }
                    // The timestamp in the name gives each capture its own file.
                    // onPermissionsGranted hands this path to takePhoto.
                    String filePath = getApplicationContext().getFilesDir().getAbsolutePath() + File.separator + "tmp_" + System.currentTimeMillis() + ".jpg";
                    cameraFilePath = filePath;
                    AppLog.info(TAG, "onShowFileChooser uri : " + cameraFilePath);
                    // The photo is taken only after the permission result comes back.
                    // onPermissionsGranted then acts on fileChooserMode 0.
                    requestPermissions(cameraStoragePermissions);

                } else { // 允许选择类型
                    // Mode 1 means that once storage permission is granted, the album picker opens
                    // with request code 257.
                    fileChooserMode = 1;
                    if (fileChooserHelper == null) {
                        fileChooserHelper = new PhotoUtils(H5NewActivity.this, H5NewActivity.this);
                    }
                    requestPermissions(storagePermissions);
                }
                return true;
            }
        }

        @Override
        public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
            AppLog.info(TAG, "onJsAlert start. url:" + url + ", message:" + message);
            //  把webView中弹出的提示框给去掉
            result.confirm();
            // Returning true with the result already confirmed means the page never shows a native
            // alert dialog.
            return true;
        }

        /**
         * Geolocation is allowed only when H5Activity.isHomeOrigin accepts the origin. The false
         * retain argument means the decision is not remembered and is asked again next time.
         */
        @Override
        public void onGeolocationPermissionsShowPrompt(String origin, GeolocationPermissions.Callback callback) {
            //定位权限设置
            callback.invoke(origin, H5Activity.isHomeOrigin(H5NewActivity.this, origin), false);
            super.onGeolocationPermissionsShowPrompt(origin, callback);
        }

    }

    public class ChooserHost {
    }

    /**
     * Builds and launches a camera, recorder or content chooser from an accept-type string, then
     * keeps the page callback until onActivityResult delivers a result for request code 4.
     */
    public class UploadHandler {

        /**
         * Callback for the single chosen Uri. While it is set, further openFileChooser calls on
         * this instance return without doing anything.
         */
        private ValueCallback<Uri> valueCallback;
        /**
         * Read and reset in onActivityResult. When set, a cancelled result is swallowed without
         * answering the callback.
         */
        private boolean pendingCancel;
        /**
         * Where the camera intent asked the photo to be written. It is reset to null before each
         * launch and read back when a camera result returns no intent.
         */
        private String cameraPhotoPath;


        /**
         * Any app that can return openable content of the given MIME type can answer this intent.
         */
        private Intent buildContentIntent(@NonNull String type) {
            Intent mIntent = new Intent(Intent.ACTION_GET_CONTENT);
            mIntent.addCategory(Intent.CATEGORY_OPENABLE);
            mIntent.setType(type);
            return mIntent;
        }

        /**
         * Each call creates a new timestamped path under the public DCIM "browser-photos" folder
         * and overwrites cameraPhotoPath.
         */
        private Intent buildCameraIntent() {
            Intent mIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            File imageStorageDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
            File file = new File(LogUtil.concat(new StringBuilder().append(imageStorageDir.getAbsolutePath()), File.separator, "browser-photos"));
            file.mkdirs();
            cameraPhotoPath = file.getAbsolutePath() + File.separator + System.currentTimeMillis() + ".jpg";
            // The camera app receives a content Uri from FileProvider, using the authority package
            // name plus ".fileProvider", instead of a raw file path.
            mIntent.putExtra(MediaStore.EXTRA_OUTPUT, FileProvider.getUriForFile(H5NewActivity.this, getPackageName() + ".fileProvider", new File(cameraPhotoPath)));
            return mIntent;
        }

        /**
         * The initial intents appear as extra choices beside the EXTRA_INTENT that each caller
         * adds afterwards.
         */
        private Intent buildChooserIntent(@NonNull Intent... initialIntents) {
            Intent mIntent = new Intent(Intent.ACTION_CHOOSER);
            mIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, initialIntents);
            mIntent.putExtra(Intent.EXTRA_TITLE, "选择上传文件");
            return mIntent;
        }

        public UploadHandler(ChooserHost host) {
            this.host = host;
        }

        private ChooserHost host;

        public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType) {
            if (valueCallback != null) {
                return;
            }
            valueCallback = uploadMsg;
            String mAcceptType = acceptType;
            String[] split = mAcceptType.split(";");
            mAcceptType = split[0];
            String mCapture = "filesystem";
            // Items without exactly one "=" or whose key is not "capture" are ignored, and
            // mCapture stays "filesystem".
            for (String item : split) {
                String[] param = item.split("=");
                if (param.length == 2 && "capture".equals(param[0])) {
                    mCapture = param[1];
                }
            }
            cameraPhotoPath = null;
            // The accept type must match exactly. A type such as "image/png" falls through to the
            // general branch.
            if (mAcceptType.equals("image/*")) {
                if (mCapture.equals("camera")) {
                    // only camera
                    startActivityForResult(buildCameraIntent(), 4);
                } else {
                    // camera with chooser
                    Intent intent = buildChooserIntent(buildCameraIntent());
                    intent.putExtra(Intent.EXTRA_INTENT, buildContentIntent("image/*"));
                    startActivityForResult(intent, 4);
                }
            } else if (mAcceptType.equals("video/*")) {
                if (mCapture.equals("camcorder")) {
                    // only camcorder
                    startActivityForResult(new Intent(MediaStore.ACTION_VIDEO_CAPTURE), 4);
                } else {
                    // camcorder with chooser
                    Intent intent = buildChooserIntent(new Intent(MediaStore.ACTION_VIDEO_CAPTURE));
                    intent.putExtra(Intent.EXTRA_INTENT, buildContentIntent("video/*"));
                    startActivityForResult(intent, 4);
                }
            } else if (mAcceptType.equals("audio/*")) {
                if (mCapture.equals("microphone")) {
                    // only microphone
                    startActivityForResult(new Intent(MediaStore.Audio.Media.RECORD_SOUND_ACTION), 4);
                } else {
                    // microphone with chooser
                    Intent intent = buildChooserIntent(new Intent(MediaStore.Audio.Media.RECORD_SOUND_ACTION));
                    intent.putExtra(Intent.EXTRA_INTENT, buildContentIntent("audio/*"));
                    startActivityForResult(intent, 4);
                }
            } else {
                // general
                Intent contentIntent = buildContentIntent("*/*");
                // The general branch still offers the camera alongside a picker for any content
                // type.
                Intent intent = buildChooserIntent(buildCameraIntent());
                intent.putExtra(Intent.EXTRA_INTENT, contentIntent);
                startActivityForResult(intent, 4);
            }
        }
    }

    /**
     * Methods callable from page script as window.android. They run on the WebView's bridge
     * thread, not the UI thread.
     */
    private class JsInterface {
        @JavascriptInterface
        public void h5Finish() {
            AppLog.info(TAG, "JsInteraction h5Finish.");
            finish();
        }

        /**
         * Clears the saved login state and session keys, and opens BeforeLoginActivity with
         * "TOKEN_EXPIRE". Pages that H5Activity.isHomeOrigin does not accept are ignored.
         */
        @JavascriptInterface
        public void tokenExpire() {
            AppLog.info(TAG, "JsInteraction tokenExpire.");
            if (!H5Activity.isHomeOrigin(H5NewActivity.this, currentPageUrl)) {
                return;
            }
            FileUtils.saveLoginState(H5NewActivity.this, false);
            FileUtils.removeValue(H5NewActivity.this, "tenant_id");
            FileUtils.removeValue(H5NewActivity.this, "token");
            FileUtils.removeValue(H5NewActivity.this, "union_id");
            Intent intent = new Intent(H5NewActivity.this, BeforeLoginActivity.class);
            intent.putExtra("data", "TOKEN_EXPIRE");
            startActivity(intent);
            // An empty array is passed as the list of activities to keep.
            finishAllActivityExcept(new String[0]);
        }

        /**
         * Dispatches on type, matched case-insensitively. Unknown types do nothing, and json is
         * used only by the shareInfo and catchOnelog types.
         */
        @JavascriptInterface
        public void h5CallBack(String type, String json) {
            AppLog.info(TAG, "JsInteration h5CallBack. type=" + type + ", json=" + json);
            // All types are ignored unless H5Activity.isHomeOrigin accepts the current page URL.
            if (!H5Activity.isHomeOrigin(H5NewActivity.this, currentPageUrl)) {
                AppLog.info(TAG, "h5CallBack ignored for page outside home host.");
                return;
            }
            if ("sign_success".equalsIgnoreCase(type)) {
                presenter.notifySignSuccess();
            } else if ("log_off_success".equalsIgnoreCase(type)) {
                // 注销账号
                FileUtils.saveLoginState(H5NewActivity.this, false);
                FileUtils.removeValue(H5NewActivity.this, "tenant_id");
                FileUtils.removeValue(H5NewActivity.this, "token");
                FileUtils.removeValue(H5NewActivity.this, "union_id");
                Intent intent = new Intent(H5NewActivity.this, BeforeLoginActivity.class);
                startActivity(intent);
                finishAllActivityExcept(new String[0]);
            } else if ("qys".equalsIgnoreCase(type)) {
                refreshDisabled = true;
                if(refreshLayout != null) {
                    refreshLayout.setEnableRefresh(false);
                }
            } else if ("shareInfo".equalsIgnoreCase(type)) {
                // parseObject returns null for a null or empty json string, and the getString
                // calls on the next lines would then throw. A missing key simply leaves that field
                // null.
                JSONObject shareInfo = JSON.parseObject(json);
                shareUrl = shareInfo.getString("urlToShare");
                shareTitle = shareInfo.getString("title");
                shareTheme = shareInfo.getString("theme");
                shareImgId = shareInfo.getString("imgId");
                // The share window is shown from handleMessage through message 301031 instead of
                // from this bridge thread.
                if (handler != null) {
                    handler.sendEmptyMessage(301031);
                }
            } else if ("checkVersion".equalsIgnoreCase(type)) {
                // The false argument is passed unchanged to the version checker.
                versionChecker.checkVersion(false);
            } else if ("userHadLogOut".equalsIgnoreCase(type)) {
                FileUtils.saveLoginState(H5NewActivity.this, false);
                FileUtils.removeValue(H5NewActivity.this, "tenant_id");
                FileUtils.removeValue(H5NewActivity.this, "token");
                FileUtils.removeValue(H5NewActivity.this, "union_id");
                Intent intent = new Intent(H5NewActivity.this, BeforeLoginActivity.class);
                intent.putExtra("data", "LOG_OUT");
                startActivity(intent);
                finishAllActivityExcept(new String[0]);
            } else if ("uploadBaseInfoFinished".equalsIgnoreCase(type)) {
                AppLog.info(TAG, "register_bind_success.");
                    // Notifies the presenter and then closes only this screen, with no navigation
                    // elsewhere.
                    presenter.notifyBaseInfoUploaded();
                    finish();
            } else if ("uploadRejectedInfoFinished".equalsIgnoreCase(type)) {
                presenter.notifyRejectedInfoUploaded();
            } else if ("uploadRunlog".equalsIgnoreCase(type)) {
                try {
                    AppLog.info(TAG, "uploadLog");
                    // Zips the logs for the stored user id and hands the archive to the uploader.
                    // Any exception is swallowed, so the page gets no error signal.
                    logUploader.uploadLog(LogFiles.zipLogs(H5NewActivity.this, FileUtils.getUserId(H5NewActivity.this)));
                } catch (Exception ignored) {
                }
            } else if ("catchOnelog".equalsIgnoreCase(type)) {
                LogFiles.writeLog(H5NewActivity.this, json);
            } else if ("disableRefresh".equalsIgnoreCase(type)) {
                if (refreshLayout != null) {
                    refreshLayout.setEnableRefresh(false);
                }
            }
        }

        /**
         * Returns the request headers as a JSON string, and "{}" for pages outside the home
         * origin, so session values never reach other sites.
         */
        @JavascriptInterface
        public String getHeaders() {
            AppLog.info(TAG, "JsInteraction getHeaders.");
            if (!H5Activity.isHomeOrigin(H5NewActivity.this, currentPageUrl)) {
                AppLog.info(TAG, "getHeaders ignored for page outside home host.");
                return "{}";
            }
            // The headers come from ShareManager, and the token and tenant id added below are put
            // into that same map.
            Map<String, String> headers = ShareManager.getInstance().getHeaders();
            String token = FileUtils.getToken(H5NewActivity.this);

            // Both values come from the saved session, so after a logout has removed them the
            // entries carry whatever FileUtils returns for missing keys.
            headers.put("Authorization", token);
            headers.put("YZS-TENANT-ID", FileUtils.getTenantId(H5NewActivity.this));
            return JSON.toJSONString(headers);
        }

        /**
         * Returns the current permission state at once. When a permission is missing it also
         * starts a request with fileChooserMode 2, and a later grant calls
         * newLocationPermissionListener on the page.
         */
        @JavascriptInterface
        public boolean hasPermission(String permission){
            AppLog.info(TAG, "JsInteraction hasPermission : permission = " + permission);
            boolean result = false;
            // Only "location" and "camera" are recognised. Anything else returns false and
            // requests nothing.
            if("location".equals(permission)){
                //检测权限
                permissionManager = new PermissionHelper(H5NewActivity.this, locationPermissions);
                result = permissionManager.hasAllPermissions();
                // The result is already decided as false here. The request only lets the page
                // learn about a later grant through the JavaScript callback.
                if(!result) {
                    fileChooserMode = 2;
                    requestPermissions(locationPermissions);
                }
            } else if ("camera".equals(permission)) {
                permissionManager = new PermissionHelper(H5NewActivity.this, cameraPermissions);
                result = permissionManager.hasAllPermissions();
                if(!result) {
                    fileChooserMode = 2;
                    requestPermissions(cameraPermissions);
                }
            }
            return result;
        }
    }

    /**
     * Continues whichever action fileChooserMode recorded before permissions were requested.
     */
    @Override
    public void onPermissionsGranted(boolean allGranted) {
        if (allGranted) {
            // Mode 0 needs a camera path set by onShowFileChooser. The photo result returns under
            // request code 256.
            if(fileChooserMode == 0 && StringUtils.isNotBlank(cameraFilePath)){
                fileChooserHelper.takePhoto(H5NewActivity.this, new File(cameraFilePath), 256);
            } else if(fileChooserMode == 1){
                fileChooserHelper.chooseFromAlbum(257);
            } else if (fileChooserMode == 2) {
                // Calls the page's listener after a grant requested through hasPermission, for
                // either location or camera. The returned value is only logged.
                webView.evaluateJavascript("javascript:newLocationPermissionListener()", new ValueCallback() {
                    @Override
                    public void onReceiveValue(Object value) {
                        LogUtil.info("onReceiveValue value : ", (String) value, TAG);
                    }
                });
            }
        } else {
            // Mode 2 came from hasPermission and has no upload waiting, so a denial there sends
            // nothing back. Any other mode answers a pending upload with null.
            if(fileChooserMode != 2) {
                //上传文件功能：权限不让用，点击无效
                if (uploadCallback == null) {
                    return;
                }
                uploadCallback.onReceiveValue(null);
                uploadCallback = null;
            }
        }
    }

    /**
     * Routes results by request code. Each path ends by answering at most one page callback and
     * clearing it.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        AppLog.info(TAG, "onActivityResult. resultCode:" + resultCode + ", requestCode:" + requestCode);

        // The base class handles the result first.
        super.onActivityResult(requestCode, resultCode, intent);
        // 文件选择(4)取消时也进入其分支, 回调页面
        if (resultCode == Activity.RESULT_OK || requestCode == 4) {
            // The switch is reached on RESULT_OK for any code, and for code 4 even when cancelled.
            AppLog.info(TAG, "onActivityResult. requestCode:" + requestCode);
            // 回调成功
            switch (requestCode) {
                case 256:
                    // 表示拍照操作
                    AppLog.info(TAG, "take_photo.");
                    // The camera wrote to cameraFilePath, so no intent data is read here.
                    uploadFile(cameraFilePath);
                    break;
                case 257:
                    // 表示打开相册
                    AppLog.info(TAG, "album_pick.");
                    // With no data Uri, nothing is uploaded and uploadCallback stays pending.
                    if(intent.getData() == null){
                        AppLog.info(TAG, "data.getData()==null.");
                    } else{
                        String filePath = FileUtils.getPath(this, intent.getData());
                        uploadFile(filePath);
                    }
                    break;
                case 4:
                    AppLog.info(TAG, "file_selected.");
                    // Code 4 belongs to UploadHandler. Without one there is nothing to answer.
                    if (uploadHandler == null) {
                        break;
                    }
                    AppLog.info(TAG, "mUploadHandler not null.");
                    Uri result = null;
                    // The callback is answered unless the result is cancelled while pendingCancel
                    // is set. A cancelled result with pendingCancel unset answers null.
                    if (resultCode != RESULT_CANCELED || !uploadHandler.pendingCancel) {
                        if (intent != null && resultCode == RESULT_OK) {
                            result = intent.getData();
                        }

                        // A successful camera capture that wrote to EXTRA_OUTPUT returns no
                        // intent, so the result is taken from the path UploadHandler stored.
                        if (result == null
                                && intent == null
                                && resultCode == RESULT_OK
                        ) {
                            File cameraFile = new File(uploadHandler.cameraPhotoPath);
                            if (cameraFile.exists()) {
                                result = Uri.fromFile(cameraFile);
                                // Asks the media scanner to index the new photo in the public DCIM
                                // folder.
                                H5NewActivity.this.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, result));
                            }
                        }
                        // Answers the page's chooser, with null when no file was chosen or the
                        // photo file does not exist.
                        uploadHandler.valueCallback.onReceiveValue(result);
                        uploadHandler.pendingCancel = false;
                    } else {
                        uploadHandler.pendingCancel = false;
                    }
                    break;
                default:
                    AppLog.error(TAG, "none 1");
                    // Other codes with RESULT_OK are not expected here, so a pending upload is
                    // answered with null and does not hang.
                    if (uploadCallback == null) {
                        return;
                    }
                    uploadCallback.onReceiveValue(null);
                    uploadCallback = null;
                    break;
            }
        } else {
            // Reached for any code other than 4 that was cancelled or failed.
            AppLog.error(TAG, "none 2");
            if (uploadCallback == null) {
                return;
            }
            uploadCallback.onReceiveValue(null);
            uploadCallback = null;
        }
    }

    /**
     * Compresses the chosen image on a background task and answers uploadCallback on the UI thread
     * with a FileProvider Uri, or with null on failure.
     */
    private void uploadFile(final String filePath) {
        File file = new File(filePath);
        // A missing source file is answered immediately, and nothing is compressed.
        if (!file.exists()) {
            AppLog.error(TAG, "none 4");
            if (uploadCallback == null) {
                return;
            }
            uploadCallback.onReceiveValue(null);
            uploadCallback = null;
            return;
        }
        AppLog.info(TAG, LogUtil.builder("upload file exists:").append(file.exists()).toString());

        FileUtils.execute(new BackgroundTask() {
            @Override
            public void run() {
                // The output gets a new timestamped name in the private files directory, so
                // earlier uploads are not overwritten.
                String path = getApplicationContext().getFilesDir().getAbsolutePath() + File.separator + "tmp_" + System.currentTimeMillis() + ".jpg";
                // compressImage is called with the arguments shown. A null return is treated as
                // failure below.
                File fileNew = FileUtils.compressImage(filePath, path, 3840, 3840, 10);
                // the page's callback is read, answered and cleared on the UI thread
                runOnUiThread(() -> {
                    // Only the length and total space of the compressed file are logged, not its
                    // contents.
                    if (fileNew != null) {
                        LogFiles.writeLog(H5NewActivity.this, LogUtil.builder("onPicFile file.length:").append(fileNew.length()).append(", totalSpace:").append(fileNew.getTotalSpace()).toString());
                        if (uploadCallback == null) {
                            return;
                        }
                        final Uri[] uris = new Uri[]{FileProvider.getUriForFile(H5NewActivity.this, getPackageName() + ".fileProvider", fileNew)};
                        uploadCallback.onReceiveValue(uris);
                        uploadCallback = null;
                    } else {
                        AppLog.error(TAG, "none 3");
                        if (uploadCallback == null) {
                            return;
                        }
                        uploadCallback.onReceiveValue(null);
                        uploadCallback = null;
                    }
                });
            }
        });
    }

    /**
     * Stops location before the WebView it is attached to is destroyed.
     */
    @Override
    public void onDestroy() {
        if (locationClient != null) {
            locationClient.stopAssistantLocation();
            locationClient.onDestroy();
            locationClient = null;
        }
        if (shareDialog != null) {
            shareDialog.dismiss();
        }
        if (webView != null) {
            // Loading a blank page first stops the current page's scripts and media before destroy
            // releases the WebView.
            webView.loadUrl("about:blank");
            webView.clearHistory();
            webView.destroy();
            // Setting the field to null makes the null checks in the refresh listener and
            // onKeyDown skip the destroyed view.
            webView = null;
        }
        super.onDestroy();
    }

    /**
     * Steps back through the WebView history first, and only leaves the activity when there is no
     * history left.
     */
    @Override
    public void onBackPressed() {
        AppLog.info(TAG, "onBackPressed");

        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The key event is always consumed, and the page decides: phoneBackButtonListener
        // returning false, or nothing (which evaluates to "null"), falls back to onBackPressed.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && webView != null) {
            // 调用WebView中JS的phoneBackButtonListener()方法
            webView.evaluateJavascript("javascript:phoneBackButtonListener()", new ValueCallback() {
                @Override
                public void onReceiveValue(Object value) {
                    // evaluateJavascript returns a JSON-encoded String, so the checks below
                    // compare against the literal text "false" and "null".
                    String jsValue = (String) value;
                    AppLog.info(TAG, "onReceiveValue value : " + jsValue);
                    // Any other value, such as "true", means the page handled back itself and the
                    // activity does nothing.
                    if ("false".equals(jsValue) || "null".equals(jsValue)) {
                        onBackPressed();
                    }
                }
            });

            // True is returned before the page answers, so the system's own back handling never
            // runs for this key press.
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
