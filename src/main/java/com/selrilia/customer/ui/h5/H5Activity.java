/*
 * Hosts one WebView page, whose URL comes from the "web_url" extra, and bridges it to native
 * features. The page calls the "android" JavaScript object to finish, log out, open further pages,
 * share, upload logs or take a watermark photo. Several of those calls are honoured only while
 * currentPageUrl, set in onPageStarted, shares a host with the starting URL. A page file request
 * takes one of two routes: after the "qys" action, UploadChooser launches a system chooser;
 * otherwise fileCallback and requestType are stored, permissions are requested, and
 * onPermissionsGranted starts PhotoUtils. onActivityResult hands the chosen file back to whichever
 * callback is waiting.
 */
package com.selrilia.customer.ui.h5;

import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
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
import android.util.Base64;
import android.util.Log;
import android.view.Gravity;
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
import android.widget.Toast;

import androidx.core.content.FileProvider;

import anet.channel.util.StringUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.amap.api.location.AMapLocationClient;
import com.selrilia.customer.ui.BeforeLoginActivity;
import com.selrilia.customer.ui.CameraActivity;
import com.selrilia.qhzy.R;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

import app.photo.PhotoUtils;
import app.common.ShareManager;
import app.common.WindowAdjuster;
import app.dialog.DialogHelper;
import app.util.AppLog;
import app.util.LogFiles;
import app.util.ToastUtil;
import app.util.permission.PermissionHelper;
import app.ui.DownloadCallback;
import app.ui.LoadingView;
import app.ui.update.UpdateView;
import app.permission.request.PermissionBaseActivity;
import app.share.popup.SharePopWindow;
import app.common.FileUtils;

import java.io.File;
import java.io.FileInputStream;
import java.util.Map;

/**
 * Screen that owns the WebView together with its client, chrome client and JavaScript bridge. Its
 * fields are shared state between those callbacks, the permission flow and onActivityResult.
 */
public class H5Activity extends PermissionBaseActivity {

    private static final String TAG = "H5Activity";
    public WebView webView;
    public LoadingView registerController;
    public UpdateView versionChecker;
    public ProgressBar progressBar;
    /**
     * Highest load progress reported so far, capped at 100. handleMessage animates the bar toward
     * this value.
     */
    public int progress;
    public SharePopWindow shareHelper;
    public DialogHelper dialog;
    public SmartRefreshLayout refreshLayout;
    /**
     * The four share fields are filled by the "shareInfo" action before message 301031 is posted,
     * and handleMessage reads them to open the share window.
     */
    public String shareUrl = "";
    public String shareTitle = "";
    public String shareTheme = "";
    public String shareImgId = "";
    /**
     * Callback the page is waiting on in the non-"qys" upload route. It is answered exactly once
     * and then nulled: by onPicFileSelected, by a null answer on denial or cancel, or by a null
     * answer when a new chooser request replaces it.
     */
    public ValueCallback<Uri[]> fileCallback;
    /**
     * Target file for a camera or watermark capture, placed in the app's private files directory
     * under a timestamped "tmp_" name.
     */
    public String photoPath;

    /**
     * REQUEST_TYPE_* values are stored in requestType and pick what onPermissionsGranted launches.
     * UPLOAD_FILE_CODE is a startActivityForResult request code instead.
     */
    private static final int REQUEST_TYPE_CAPTURE = 0;
    private static final int REQUEST_TYPE_ALBUM = 1;
    private static final int REQUEST_TYPE_LOCATION = 2;
    private static final int REQUEST_TYPE_WATERMARK = 3;
    private static final int UPLOAD_FILE_CODE = 4;
    /**
     * -1 means no native action is pending. The "qys" chooser route resets it to -1, so the
     * permission grant it triggers starts nothing in onPermissionsGranted.
     */
    public int requestType = -1;
    public PhotoUtils photoUtils;
    /**
     * Set true only by the "qys" page action and never reset, so from then on every file request
     * from the page goes through UploadChooser.
     */
    public boolean qysEnabled = false;
    public UploadChooser uploadChooser;
    public AMapLocationClient locationClient;

    private final static int PROGRESS_CHANGED = 1;
    public DownloadCallback logUploader;
    /**
     * Written on the main thread in onPageStarted and read by JsInterface methods, which WebView
     * calls on its own background thread. Volatile makes the latest URL visible across those
     * threads.
     */
    private volatile String currentPageUrl;

    /**
     * Looks up the helper objects by class. h5CallBack later uses them for the sign, version-check
     * and log-upload actions.
     */
    @Override
    public void initLogics() {
        registerController = (LoadingView) getLogic(LoadingView.class);
        versionChecker = (UpdateView) getLogic(UpdateView.class);
        logUploader = (DownloadCallback) getLogic(DownloadCallback.class);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_h5;
    }

    @Override
    public void initViews() {
        // Sizes the status_height spacer to the system status bar height, read from the platform's
        // "status_bar_height" dimension.
        Resources resources = getResources();
        int resourceId = resources.getIdentifier("status_bar_height", "dimen", "android");
        int statusHeight = resources.getDimensionPixelSize(resourceId);
        findViewById(R.id.status_height).setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, statusHeight));
        String url;
        // If reading the extra throws, the screen closes before any WebView setup takes place.
        try {
            url = getIntent().getStringExtra("web_url");
        } catch (Exception e) {
            AppLog.errorWithCause(TAG, "getStringExtra failed.", e);
            finish();
            return;
        }

        webView = findViewById(R.id.web_view);
        // Location assistance starts only after the stored privacy-agreement flag is set. The two
        // privacy calls come before the client is built, and any failure is only printed, so the
        // page still loads without it.
        if (FileUtils.readValue(getApplicationContext(), "agree_privacy_agreement")){
            try {
                AMapLocationClient.updatePrivacyShow(this, true, true);
                AMapLocationClient.updatePrivacyAgree(this, true);
                locationClient = new AMapLocationClient(this);
                locationClient.startAssistantLocation(webView);
            } catch (Exception e){
                e.printStackTrace();
            }
        }

        // JavaScript and DOM storage are on, caching is off, text zoom is fixed at 100 percent,
        // and mixed HTTP content is never allowed on HTTPS pages.
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);//支持JavaScript
        webSettings.setDefaultTextEncodingName("UTF-8");
        webSettings.setTextZoom(100);
        webView.clearHistory();
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        webSettings.setDomStorageEnabled(true);
        webSettings.setDatabaseEnabled(false);
        webSettings.setAppCacheEnabled(false);
        // webViewClient is a field initializer, so it already exists by the time initViews runs.
        webView.setWebViewClient(webViewClient);
        webView.setWebChromeClient(new ChromeClient());
        webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
        // The bridge is visible to every page this WebView loads, so the sensitive methods check
        // isHomeOrigin before acting.
        webView.addJavascriptInterface(new JsInterface(), "android");
        webSettings.setMediaPlaybackRequiresUserGesture(false);

        AppLog.info(TAG, "webView loadUrl: " + url);
        webView.loadUrl(url);
        progressBar = findViewById(R.id.loading_progress);
        shareHelper = new SharePopWindow(this);

        refreshLayout = findViewById(R.id.refreshLayout);
        //刷新
        refreshLayout.setEnableRefresh(true);
        // Pull-to-refresh clears the cache and reloads. finishRefresh is called at once, so the
        // spinner does not wait for the page.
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
     * Main-thread message handling for UI work posted by the chrome client and the bridge.
     */
    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case PROGRESS_CHANGED:
                // Animates from the bar's current value to progress over one second. For example,
                // callbacks of 30, 80 and 100 post three messages. Each animates further, and the
                // bar is hidden as soon as the 100 message is handled, without waiting for its
                // animation.
                ObjectAnimator animator = ObjectAnimator.ofInt(progressBar, "progress", progress);
                animator.setDuration(1000);
                animator.setInterpolator(new AccelerateDecelerateInterpolator());
                animator.start();
                if (progress >= 100) {
                    progressBar.setVisibility(View.GONE);
                }
                break;
            case 301031:
                AppLog.info(TAG, "SHARE_INFO_MSG: " + shareUrl);
                // The share window is recreated here only if it has gone.
                if (shareHelper == null) {
                    shareHelper = new SharePopWindow(H5Activity.this);
                }
                shareHelper.showShareWindow(webView, shareUrl, shareTitle, shareTheme, shareImgId);
                break;
            case 501011:
                showMessageDialog(getString(R.string.upload_log_success));
                break;
            case 501012:
                showMessageDialog(getString(R.string.upload_log_failed));
                break;
            default:
        }
    }

    /**
     * Builds a new non-cancelable message dialog on every call and keeps it in dialog so onDestroy
     * can dismiss it. The confirm action itself does nothing.
     */
    public final void showMessageDialog(String msg) {
        dialog = new DialogHelper(this, R.style.AppTheme_Dialog);
        dialog.inflateLayout(5);
        dialog.setConfirmButton(R.string.confirm, () -> { });
        if (dialog.messageView != null) {
            dialog.messageView.setText(msg);
            dialog.messageView.setVisibility(View.VISIBLE);
        }
        dialog.show(Gravity.CENTER, getResources().getDimensionPixelSize(R.dimen.dialog_with_message_width), ViewGroup.LayoutParams.MATCH_PARENT);
        dialog.setCancelable(false);
    }

    @Override
    public void onPermissionsGranted(boolean enableConfirm) {
        if (enableConfirm) {
            // A capture runs only if photoPath was set by onShowFileChooser.
            if (requestType == REQUEST_TYPE_CAPTURE && StringUtils.isNotBlank(photoPath)) {
                photoUtils.takePhoto(H5Activity.this, new File(photoPath), 256);
            } else if (requestType == REQUEST_TYPE_ALBUM) {
                photoUtils.chooseFromAlbum(257);
            } else if (requestType == REQUEST_TYPE_LOCATION) {
                // Tells the page that location access is now available, through its
                // newLocationPermissionListener function.
                webView.evaluateJavascript("javascript:newLocationPermissionListener()", new ValueCallback() {
                    @Override
                    public void onReceiveValue(Object value) {
                        AppLog.info(TAG, "onReceiveValue value : " + value);
                    }
                });
            } else if (requestType == REQUEST_TYPE_WATERMARK){
                AppLog.info("PhotoUtils", "takePhotoWatermark, requestCode: 259, outputFile: " + photoPath);
                // The watermark camera gets the output path in the "FILE" extra. Its result comes
                // back under 259, where the file is sent to the page as Base64.
                Intent intent = new Intent(this, CameraActivity.class);
                intent.putExtra("FILE", photoPath);
                photoUtils.activity.startActivityForResult(intent, 259);
            }
        } else {
            // On denial, a pending file request is answered with null so the page is not left
            // waiting. The location request has no file callback to answer.
            if (requestType != REQUEST_TYPE_LOCATION) {
                if (fileCallback != null) {
                    fileCallback.onReceiveValue(null);
                    fileCallback = null;
                }
            }
        }
    }

    /**
     * Logs page events, records the URL of each page as it starts, and hands "alipays" links to an
     * outside app.
     */
    public WebViewClient webViewClient = new WebViewClient() {

        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            AppLog.info(TAG, "onReceivedSslError error: " + error.toString());
            // the default handling cancels the load
            super.onReceivedSslError(view, handler, error);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            AppLog.info(TAG, "shouldOverrideUrlLoading start. url:" + url);
            // Such links open through ACTION_VIEW in a new task. true is returned even if no app
            // can take the link, so the WebView never tries to load that scheme itself.
            if (url.startsWith("alipays")){
                try {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                    H5Activity.this.startActivity(intent);
                } catch (Exception e){
                    AppLog.errorWithStack("shouldOverrideUrlLoading error", e);
                }
                return true;
            } else {
                return super.shouldOverrideUrlLoading(view, url);
            }
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            AppLog.info(TAG, "onPageStarted start. url:" + url);
            // Updated at the start of each navigation, so origin checks judge the page now loading
            // rather than the previous one.
            currentPageUrl = url;
            super.onPageStarted(view, url, favicon);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            AppLog.info(TAG, "onPageFinished start. url:" + url);
            super.onPageFinished(view, url);
        }

        @Override
        public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
            AppLog.info(TAG, "onReceivedError start.");
            super.onReceivedError(view, request, error);
        }

    };

    /**
     * Holds nothing; UploadChooser only stores it in host.
     */
    public class ChooserHost {
    }

    /**
     * 选择上传文件辅助类
     */
    public class UploadChooser {
        /**
         * Single-file callback for the current chooser. While it is set, openFileChooser refuses
         * to start another chooser. onShowFileChooser builds a new UploadChooser for each request,
         * so the guard applies within one instance only.
         */
        public ValueCallback<Uri> uploadCallback;
        /**
         * Camera output path from the last createCameraIntent call. onActivityResult uses it when
         * a chooser returns OK without data.
         */
        public String photoPath;
        /**
         * When true, a cancelled result is swallowed without answering uploadCallback.
         * onActivityResult clears it after each handled result.
         */
        public boolean pending;
        public ChooserHost host;

        public UploadChooser(ChooserHost _host) {
            host = _host;
        }

        /**
         * 创建选择Intent
         */
        public final Intent createChooserIntent(Intent... intents) {
            // Only the extra initial intents are set here. Callers add EXTRA_INTENT as the
            // chooser's main target.
            Intent chooser = new Intent(Intent.ACTION_CHOOSER);
            chooser.putExtra(Intent.EXTRA_INITIAL_INTENTS, intents);
            chooser.putExtra(Intent.EXTRA_TITLE, "选择上传文件");
            return chooser;
        }

        /**
         * 创建文件浏览选择Intent
         */
        public final Intent createContentIntent(String acceptType) {
            Intent i = new Intent(Intent.ACTION_GET_CONTENT);
            i.addCategory(Intent.CATEGORY_OPENABLE);
            i.setType(acceptType);
            return i;
        }

        /**
         * 创建摄像头拍照Intent
         */
        public final Intent createCameraIntent() {
            @SuppressLint("SdCardPath")
            File externalDataDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
            File cameraDataDir = new File(externalDataDir.getAbsolutePath() + File.separator + "browser-photos");
            cameraDataDir.mkdirs();
            photoPath = cameraDataDir.getAbsolutePath() + File.separator + System.currentTimeMillis() + ".jpg";
            Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, FileProvider.getUriForFile(H5Activity.this, getPackageName() + ".fileProvider", new File(photoPath)));
            return takePictureIntent;
        }

        private boolean openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType) {
            if (uploadCallback != null) {
                return false;
            }
            uploadCallback = uploadMsg;
            String[] type = acceptType.split(";");
            String mimeType = type[0];
            String capture = "filesystem";
            for (String string : type) {
                String[] split = string.split("=");
                if (split.length == 2 && "capture".equals(split[0])) {
                    capture = split[1];
                }
            }

            // Cleared first so a path from an earlier image launch is never used after a video or
            // audio pick.
            photoPath = null;
            if (mimeType.equals("image/*")) {
                if(capture.equals("camera")){
                    startActivityForResult(createCameraIntent(), UPLOAD_FILE_CODE);
                } else {
                    Intent chooser = createChooserIntent(createCameraIntent());
                    chooser.putExtra(Intent.EXTRA_INTENT, createContentIntent("image/*"));
                    startActivityForResult(chooser, UPLOAD_FILE_CODE);
                }
            } else if (mimeType.equals("video/*")) {
                if(capture.equals("camcorder")){
                    startActivityForResult(new Intent(MediaStore.ACTION_VIDEO_CAPTURE), UPLOAD_FILE_CODE);
                } else {
                    Intent chooser = createChooserIntent(new Intent(MediaStore.ACTION_VIDEO_CAPTURE));
                    chooser.putExtra(Intent.EXTRA_INTENT, createContentIntent("video/*"));
                    startActivityForResult(chooser, UPLOAD_FILE_CODE);
                }
            } else if (mimeType.equals("audio/*")) {
                if(capture.equals("microphone")){
                    startActivityForResult(new Intent(MediaStore.Audio.Media.RECORD_SOUND_ACTION), UPLOAD_FILE_CODE);
                } else {
                    Intent chooser = createChooserIntent(new Intent(MediaStore.Audio.Media.RECORD_SOUND_ACTION));
                    chooser.putExtra(Intent.EXTRA_INTENT, createContentIntent("audio/*"));
                    startActivityForResult(chooser, UPLOAD_FILE_CODE);
                }
            } else {
                Intent chooser = createChooserIntent(createCameraIntent());
                chooser.putExtra(Intent.EXTRA_INTENT, createContentIntent("*/*"));
                startActivityForResult(chooser, UPLOAD_FILE_CODE);
            }
            // The return value is ignored by onShowFileChooser.
            return true;
        }
    }

    /**
     * Handles prompts, progress, permission requests and file choosers raised by the page.
     */
    public class ChromeClient extends WebChromeClient {

        @Override
        public void onGeolocationPermissionsShowPrompt(String origin, GeolocationPermissions.Callback callback) {
            // Geolocation is granted only to origins on the starting URL's host, and the false
            // flag keeps the decision from being retained.
            callback.invoke(origin, isHomeOrigin(H5Activity.this, origin), false);
            super.onGeolocationPermissionsShowPrompt(origin, callback);
        }

        @Override
        public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
            AppLog.info(TAG, "onJsAlert start. url:" + url + ", message:" + message);
            // Alerts are accepted without showing anything. Returning true tells the WebView the
            // alert is handled.
            result.confirm();
            return true;
        }

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            AppLog.info(TAG, "webView onProgressChanged: "+newProgress);
            // Progress only rises. A later 10 after an earlier 100 keeps 100, and values above 100
            // are capped.
            if(newProgress>=progress) progress = newProgress;
            if(progress>100) progress =100;
            if(handler!=null) handler.sendEmptyMessage(PROGRESS_CHANGED);
            super.onProgressChanged(view, newProgress);
        }

        @Override
        public void onPermissionRequest(PermissionRequest request) {
            // Grants only camera video capture, and only to home-host origins. Any other request
            // gets no answer here.
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP) {
                String[] resources = request.getResources();
                for (String resource : resources) {
                    if (resource.equals(PermissionRequest.RESOURCE_VIDEO_CAPTURE) && isHomeOrigin(H5Activity.this, request.getOrigin().toString())) {
                        request.grant(new String[]{PermissionRequest.RESOURCE_VIDEO_CAPTURE});
                        return;
                    }
                }
            }
        }

        @Override
        public void onReceivedTitle(WebView view, String title) {
            super.onReceivedTitle(view, title);
        }

        @Override
        public boolean onShowFileChooser(WebView webView, final ValueCallback<Uri[]> filePathCallback, WebChromeClient.FileChooserParams fileChooserParams) {
            // "qys" route: the chooser is launched before the permission request. requestType is
            // -1, so the grant that follows starts nothing more.
            if (qysEnabled) {
                AppLog.info(TAG, "onShowFileChooser start.");
                requestType = -1;
                if (refreshLayout != null){
                    refreshLayout.setEnableRefresh(false);
                }

                String[] acceptTypesArr = fileChooserParams.getAcceptTypes();
                StringBuilder acceptType = new StringBuilder();
                for (String str : acceptTypesArr) {
                    if (str == null || str.length() == 0) {
                        continue;
                    }
                    acceptType.append(str).append(";");
                }
                if (acceptType.length() == 0) {
                    acceptType = new StringBuilder("*/*");
                }
                AppLog.info(TAG, "onShowFileChooser acceptType: " + acceptType);
                // Wraps the single Uri the chooser yields into the array the WebView expects. A
                // null stays null, so a cancel is reported as no file.
                ValueCallback<Uri> vcb = value -> filePathCallback.onReceiveValue(value != null ? new Uri[]{value} : null);
                uploadChooser = new UploadChooser(new ChooserHost());
                uploadChooser.openFileChooser(vcb, acceptType.toString());
                requestPermissions(cameraStoragePermissions);
            } else {
                AppLog.error(TAG, "openFileChooser 4");
                // Any earlier unanswered request is closed with null before the new callback is
                // kept.
                if (fileCallback != null) {
                    fileCallback.onReceiveValue(null);
                    fileCallback = null;
                }
                fileCallback = filePathCallback;
                AppLog.info(TAG, fileChooserParams.toString());
                // For a capture, the camera starts after permissions are granted, under code 256.
                // Otherwise the album picker starts under code 257.
                if (fileChooserParams.isCaptureEnabled()) {
                    requestType = REQUEST_TYPE_CAPTURE;
                    if (photoUtils == null) {
                        photoUtils = new PhotoUtils(H5Activity.this, H5Activity.this);
                    }
                    photoPath = getApplicationContext().getFilesDir().getAbsolutePath() + File.separator + "tmp_" + System.currentTimeMillis() + ".jpg";
                    AppLog.info(TAG, "onShowFileChooser uri : " + photoPath);
                    requestPermissions(cameraStoragePermissions);
                } else {
                    requestType = REQUEST_TYPE_ALBUM;
                    if (photoUtils == null) {
                        photoUtils = new PhotoUtils(H5Activity.this, H5Activity.this);
                    }
                    requestPermissions(storagePermissions);
                }
            }
            // Always true, because this activity has taken responsibility for answering the
            // callback.
            return true;
        }
    }

    /**
     * Methods exposed to pages as window.android. They run on the WebView's background thread,
     * which is why the toast uses runOnUiThread and sharing goes through handler.
     */
    public class JsInterface {

        @JavascriptInterface
        public void h5Finish() {
            AppLog.info(TAG, "JsInteraction h5Finish.");
            H5Activity.this.finish();
        }

        /**
         * Ignored for pages off the home host. Otherwise it clears the login state and the stored
         * tenant, token and union IDs, opens the pre-login screen with "TOKEN_EXPIRE", and calls
         * finishAllActivityExcept with an empty list.
         */
        @JavascriptInterface
        public void tokenExpire() {
            AppLog.info(TAG, "JsInteraction tokenExpire.");
            if (!isHomeOrigin(H5Activity.this, currentPageUrl)) {
                return;
            }
            FileUtils.saveLoginState(H5Activity.this, false);
            FileUtils.removeValue(H5Activity.this, "tenant_id");
            FileUtils.removeValue(H5Activity.this, "token");
            FileUtils.removeValue(H5Activity.this, "union_id");
            Intent intent = new Intent(H5Activity.this, BeforeLoginActivity.class);
            intent.putExtra("data", "TOKEN_EXPIRE");
            startActivity(intent);
            finishAllActivityExcept(new String[]{});
        }

        @JavascriptInterface
        public boolean hasPermission(String paramType) {
            AppLog.info(TAG, "JsInteraction hasPermission : permission = " + paramType);
            if ("location".equals(paramType)) {
                permissionManager = new PermissionHelper(H5Activity.this, locationPermissions);
                if (permissionManager.hasAllPermissions()) {
                    return true;
                }
                requestType = H5Activity.REQUEST_TYPE_LOCATION;
                requestPermissions(locationPermissions);

            } else if ("camera".equals(paramType)) {
                permissionManager = new PermissionHelper(H5Activity.this, cameraPermissions);
                if (permissionManager.hasAllPermissions()) {
                    return true;
                }
                requestType = H5Activity.REQUEST_TYPE_LOCATION;
                requestPermissions(cameraPermissions);
            }
            return false;
        }

        @JavascriptInterface
        public String getHeaders() {
            AppLog.info(TAG, "JsInteraction getHeaders.");
            if (!isHomeOrigin(H5Activity.this, currentPageUrl)) {
                AppLog.info(TAG, "getHeaders ignored for page outside home host.");
                return "{}";
            }
            Map<String, String> headers = ShareManager.getInstance().getHeaders();
            String authorization = FileUtils.getToken(H5Activity.this);
            headers.put("Authorization", authorization);
            headers.put("YZS-TENANT-ID", FileUtils.getTenantId(H5Activity.this));
            return JSON.toJSONString(headers);
        }

        @JavascriptInterface
        public void takePhotoWatermark() {
            AppLog.info(TAG, "JsInteraction takePhotoWatermark");
            requestType = H5Activity.REQUEST_TYPE_WATERMARK;
            if (photoUtils == null) {
                photoUtils = new PhotoUtils(H5Activity.this, H5Activity.this);
            }
            photoPath = getApplicationContext().getFilesDir().getAbsolutePath() + File.separator + "tmp_" + System.currentTimeMillis() + ".jpg";
            AppLog.info(TAG, "onShowFileChooser uri : " + photoPath);
            requestPermissions(allPermissions);
        }

        @JavascriptInterface
        public void h5CallBack(String action, String data) {
            AppLog.info(TAG, "JsInteration h5CallBack. type=" + action + ", json=" + data);
            if (!isHomeOrigin(H5Activity.this, currentPageUrl)) {
                AppLog.info(TAG, "h5CallBack ignored for page outside home host.");
                return;
            }
            if ("sign_success".equalsIgnoreCase(action)) {
                registerController.notifySignSuccess();
            } else if ("log_off_success".equalsIgnoreCase(action)) {
                FileUtils.saveLoginState(H5Activity.this, false);
                FileUtils.removeValue(H5Activity.this, "tenant_id");
                FileUtils.removeValue(H5Activity.this, "token");
                FileUtils.removeValue(H5Activity.this, "union_id");
                Intent intent = new Intent(H5Activity.this, BeforeLoginActivity.class);
                startActivity(intent);
                finishAllActivityExcept(new String[]{});
            } else if ("H5".equalsIgnoreCase(action)) {
                // data must be a JSON object with "url". An optional boolean "qys" is passed to
                // H5NewActivity as the "data" extra.
                JSONObject jsonObject = JSON.parseObject(data);
                String webUrl = jsonObject.getString("url");
                AppLog.info(TAG, "webView JsInteraction H5 : " + webUrl);
                Intent intent = new Intent(H5Activity.this, H5NewActivity.class);
                intent.putExtra("web_url", webUrl);
                if (jsonObject.containsKey("qys")) {
                    intent.putExtra("data", jsonObject.getBoolean("qys").booleanValue());
                }
                H5Activity.this.startActivity(intent);
            } else if ("qys".equalsIgnoreCase(action)){
                // Switches this screen's file requests to the UploadChooser route and turns
                // pull-to-refresh off.
                qysEnabled = true;
                if (refreshLayout != null){
                    refreshLayout.setEnableRefresh(false);
                }
            } else if ("shareInfo".equalsIgnoreCase(action)) {
                // The four fields are set before the message is posted, so the main thread reads
                // complete share data.
                JSONObject json = JSON.parseObject(data);
                shareUrl = json.getString("urlToShare");
                shareTitle = json.getString("title");
                shareTheme = json.getString("theme");
                shareImgId = json.getString("imgId");
                if (handler != null) {
                    handler.sendEmptyMessage(301031);
                }
            } else if ("checkVersion".equalsIgnoreCase(action)) {
                versionChecker.checkVersion(false);
            } else if ("uploadBaseInfoFinished".equalsIgnoreCase(action)) {
                AppLog.info(TAG, "register_bind_success.");
                // Stores verify status 2, tells the register logic, and closes this screen.
                FileUtils.saveVerifyStatus(H5Activity.this, 2);
                registerController.notifyBaseInfoUploaded();
                H5Activity.this.finish();
            } else if ("userHadLogOut".equalsIgnoreCase(action)) {
                FileUtils.saveLoginState(H5Activity.this, false);
                FileUtils.removeValue(H5Activity.this, "tenant_id");
                FileUtils.removeValue(H5Activity.this, "token");
                FileUtils.removeValue(H5Activity.this, "union_id");
                Intent intent = new Intent(H5Activity.this, BeforeLoginActivity.class);
                intent.putExtra("data", "LOG_OUT");
                startActivity(intent);
                finishAllActivityExcept(new String[]{});
            } else if ("uploadRejectedInfoFinished".equalsIgnoreCase(action)) {
                registerController.notifyRejectedInfoUploaded();
            } else if ("uploadRunlog".equalsIgnoreCase(action)) {
                try {
                    AppLog.info(TAG, "uploadLog");
                    // Zips the logs for the stored user ID. Any failure is only logged, and a
                    // missing zip shows a toast on the main thread.
                    File zip = LogFiles.zipLogs(H5Activity.this, FileUtils.getUserId(H5Activity.this));
                    if (zip.exists()) {
                        logUploader.uploadLog(zip);
                    } else {
                        AppLog.info(TAG, "uploadLog no file err.");
                        runOnUiThread(() -> ToastUtil.showToast(H5Activity.this, getString(R.string.upload_log_no_file), Toast.LENGTH_SHORT));
                    }
                } catch (Exception e) {
                    AppLog.errorWithStack(TAG, e);
                }
            } else if ("catchOnelog".equalsIgnoreCase(action)) {
                // Appends the page-supplied text to the local log.
                LogFiles.writeLog(H5Activity.this, data);
            } else if ("disableRefresh".equalsIgnoreCase(action)) {
                if (refreshLayout != null) {
                    refreshLayout.setEnableRefresh(false);
                }
            }
        }
    }

    /** The page's host is the host of the page the screen (this or H5NewActivity) was opened with. */
    static boolean isHomeOrigin(Activity screen, String pageUrl) {
        return FileUtils.isSameHost(screen.getIntent().getStringExtra("web_url"), pageUrl);
    }

    /**
     * Answers the waiting fileCallback once and then clears it. A content Uri from the album is
     * passed straight through. A captured file is turned into a FileProvider Uri, and a missing
     * file is answered with null. It does nothing if no request is waiting.
     */
    public final void onPicFileSelected(Uri uri, String filePath) {
        AppLog.info(TAG, "onPicFile uri:" + uri + ", filePath:" + filePath);
        if (fileCallback == null) {
            return;
        }

        if (uri != null) {
            try {
                Uri[] imgTaskUris = new Uri[]{uri};
                AppLog.info(TAG, "onPicFile imgTaskUris from data:" + imgTaskUris[0]);
                fileCallback.onReceiveValue(imgTaskUris);
            } catch (Exception e) {
                LogFiles.writeLog(this, "onPicFile getUri from data Exception:" + e.getMessage());
                fileCallback.onReceiveValue(null);
            }
        } else {
            File file = new File(filePath);
            if (file.exists()) {
                try {
                    AppLog.info(TAG, "onPicFile file.length:" + file.length());
                    LogFiles.writeLog(this, "onPicFile file.length:" + file.length() + ", filePath:" + filePath);
                    Uri[] imgTaskUri = new Uri[]{FileProvider.getUriForFile(H5Activity.this, getPackageName() + ".fileProvider", file)};
                    AppLog.info(TAG, "onPicFile imgTaskUris from FileProvider :" + imgTaskUri[0]);
                    fileCallback.onReceiveValue(imgTaskUri);
                } catch (Exception e) {
                    LogFiles.writeLog(this, "onPicFile getUriForFile Exception:" + e.getMessage());
                    fileCallback.onReceiveValue(null);
                }
            } else {
                AppLog.error(TAG, "none 4");
                fileCallback.onReceiveValue(null);
            }
        }

        fileCallback = null;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        AppLog.info(TAG, "onActivityResult. resultCode:" + resultCode + ", requestCode:" + requestCode);
        super.onActivityResult(requestCode, resultCode, data);
        // the file chooser's result, cancelled or not, goes to its branch, which answers the page
        switch (requestCode == UPLOAD_FILE_CODE ? RESULT_OK : resultCode) {
            case RESULT_OK:
                AppLog.info(TAG, "onActivityResult. requestCode:" + requestCode);
                // 256 is the capture started in onPermissionsGranted. The photo is read back from
                // photoPath.
                if (requestCode == 256) {
                    AppLog.info(TAG, "take_photo.");
                    onPicFileSelected(null, photoPath);
                } else if (requestCode == 257) {
                    AppLog.info(TAG, "album_pick.");
                    if (data != null && data.getData() != null) {
                        // The resolved path is only logged, because a non-null Uri takes
                        // precedence in onPicFileSelected.
                        String filePath = FileUtils.getPath(this, data.getData());
                        onPicFileSelected(data.getData(), filePath);
                    } else {
                        // fileCallback stays set here and is answered with null when the next
                        // chooser request replaces it.
                        AppLog.info(TAG, "data.getData()==null.");
                    }
                } else if (requestCode == UPLOAD_FILE_CODE) {
                    AppLog.info(TAG, "file_selected.");
                    if (uploadChooser != null) {
                        AppLog.info(TAG, "mUploadHandler not null.");
                        UploadChooser uploadHandler = uploadChooser;
                        if (resultCode == Activity.RESULT_CANCELED && uploadHandler.pending) {
                            uploadHandler.pending = false;
                            return;
                        }

                        // A file comes only from an OK result that carries data. For example, the
                        // camera entry in a chooser returns OK with no data, so the file at
                        // uploadHandler.photoPath is used and announced to the media scanner. A
                        // cancel yields null.
                        Uri result = (data == null || resultCode != Activity.RESULT_OK) ? null : data.getData();
                        if (result == null && data == null && resultCode == Activity.RESULT_OK) {
                            File cameraFile = new File(uploadHandler.photoPath);
                            if (cameraFile.exists()) {
                                result = Uri.fromFile(cameraFile);
                                // Broadcast to the media scanner that we have a new photo
                                // so it will be added into the gallery for the user.
                                sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, result));
                            }
                        }
                        uploadHandler.uploadCallback.onReceiveValue(result);
                        uploadHandler.pending = false;
                    }
                } else if (requestCode == 259) {
                    // 259 is the watermark camera. The whole file is Base64-encoded and passed to
                    // the page's backPhotoWatermark function. If reading fails, the page receives
                    // an empty string, and if the file is missing the page is not called.
                    String resultVal = "";
                    AppLog.info(TAG, "take_photo_wm." + (webView == null));
                    if (webView == null) {
                        webView = findViewById(R.id.web_view);
                    }
                    File file = new File(photoPath);
                    if (file.exists()) {
                        // The FileProvider Uri is only checked for null here and is not sent to
                        // the page.
                        Uri uri = FileProvider.getUriForFile(this, getPackageName() + ".fileProvider", file);
                        if (uri == null) {
                            return;
                        }
                        try {
                            FileInputStream inputFile = new FileInputStream(file);
                            byte[] buffer = new byte[(int) file.length()];
                            inputFile.read(buffer);
                            inputFile.close();
                            resultVal = Base64.encodeToString(buffer, Base64.NO_WRAP);
                        } catch (Exception e) {
                            if (AppLog.isLoggable(Log.INFO)) {
                                Log.i(TAG, "encodeToString error.", e);
                            }
                        }
                        String url = "javascript:backPhotoWatermark('" + resultVal + "')";
                        AppLog.info(TAG, "take_photo_wm:" + url);
                        webView.evaluateJavascript(url, null);
                    }
                } else {
                    AppLog.error(TAG, "none 1");
                    if (fileCallback == null) return;
                    fileCallback.onReceiveValue(null);
                    fileCallback = null;
                }
                break;
            // Non-OK results for codes other than UPLOAD_FILE_CODE land here. For example, a
            // cancelled 256 capture answers fileCallback with null.
            default:
                AppLog.error(TAG, "none 2");
                if (fileCallback == null) return;
                fileCallback.onReceiveValue(null);
                fileCallback = null;
        }
    }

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
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        new WindowAdjuster(this);
    }


    @Override
    public void onDestroy() {
        if (locationClient != null) {
            locationClient.stopAssistantLocation();
            locationClient.onDestroy();
            locationClient = null;
        }
        if (shareHelper != null) {
            shareHelper.dismiss();
        }
        if (dialog != null) {
            dialog.dismiss();
            dialog = null;
        }
        if (webView != null) {
            webView.loadUrl("about:blank");
            webView.clearHistory();
            webView.destroy();
            webView = null;
        }
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (webView != null && keyCode == KeyEvent.KEYCODE_BACK) {
            webView.evaluateJavascript("javascript:phoneBackButtonListener()", new ValueCallback() {
                @Override
                public void onReceiveValue(Object value) {
                    String result = (String) value;
                    AppLog.info(TAG, "onReceiveValue value : " + result);
                    if ("false".equals(result) || "null".equals(result)) {
                        H5Activity.this.onBackPressed();
                    }
                }
            });
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
