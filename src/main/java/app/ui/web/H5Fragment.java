/*
 * Hosts a web page in a WebView and exposes a JavaScript object named android. Through it the page
 * can fetch request headers, go back, report an expired token, and send typed callbacks that open
 * screens, check for updates, start face verification or handle logs. initViews keeps the root
 * view and url, initLogics fetches the presenters, and initData builds the WebView and loads the
 * url, so initData relies on both having run first. Bridge calls that touch login data are
 * honoured only while the current page shares the starting url's host. File inputs are served by
 * the camera or album and answered through filePathCallback.
 */
package app.ui.web;

import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.webkit.GeolocationPermissions;
import android.webkit.JavascriptInterface;
import android.webkit.SslErrorHandler;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.aliyun.aliyunface.api.ZIMFacade;
import com.selrilia.customer.bean.Customer;
import com.selrilia.customer.bean.Supplier;
import com.selrilia.customer.ui.BankCardActivity;
import com.selrilia.customer.ui.BeforeLoginActivity;
import com.selrilia.customer.ui.IdCardActivity;
import com.selrilia.customer.ui.LocationActivity;
import com.selrilia.customer.ui.PersonalPhotoActivity;
import com.selrilia.customer.ui.h5.H5Activity;
import com.selrilia.qhzy.R;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

import app.base.ActivityStack;
import app.photo.PhotoUtils;
import app.common.ShareManager;
import app.common.FileUtils;
import app.permission.request.PermissionBase;
import app.permission.request.PermissionBaseActivity;
import app.queue.BackgroundTask;
import app.ui.CustomerView;
import app.ui.DownloadCallback;
import app.ui.update.UpdateView;
import app.util.AppLog;
import app.util.LogFiles;
import app.util.ToastUtil;

import java.io.File;
import java.util.Map;

public class H5Fragment extends PermissionBase {
    /**
     * The starting address. It is also the reference for isHomeOrigin, so every host check in the
     * bridge depends on it.
     */
    public String url;
    public WebView webView;
    /**
     * The page's pending file input answer. At most one is held, because a new chooser request
     * first answers the old one with null.
     */
    public ValueCallback<Uri[]> filePathCallback;
    public Context context;
    public PhotoUtils cameraHelper;
    /**
     * Target file for a camera capture. It is set in onShowFileChooser and read back when request
     * 256 returns.
     */
    public String photoPath;
    public ProgressBar progressBar;
    /**
     * Highest load percent seen so far, kept between 0 and 100. It is only ever raised, so the bar
     * never moves backwards.
     */
    public int progress;
    public SmartRefreshLayout refreshLayout;
    public CustomerView customerPresenter;
    public Customer customer;
    /**
     * Set true by message 101007 and false by 101008. tokenExpire acts only while it is true.
     */
    public boolean isTop;
    public DownloadCallback uploadPresenter;
    public UpdateView updatePresenter;
    public View rootView;
    /**
     * Written by the WebViewClient on the UI thread and read by bridge methods on a background
     * thread, hence volatile. It holds the page that started most recently, which is the page the
     * host checks judge.
     */
    private volatile String currentPageUrl;

    public H5Fragment() {
    }

    public H5Fragment(String url) {
        this.url = url;
        // Kept in the arguments too, so that a fragment the system recreates has its url.
        Bundle args = new Bundle();
        args.putString("url", url);
        setArguments(args);
    }

    @Override
    public int getLayoutResId() {
        return R.layout.activity_h5;
    }

    @Override
    public void onMessage(Message msg) {
        switch (msg.what) {
            // Marks the fragment as on top. When arg1 is 3, it also calls the page's
            // newNotifyMessageArrivedListener and logs the value it returns.
            case 101007:
                AppLog.info("H5Fragment",  "FRAGMENT_TO_TOP, msg.arg1 = " + msg.arg1);
                isTop = true;
                if (msg.arg1 == 3) {
                    webView.evaluateJavascript("javascript:newNotifyMessageArrivedListener()", new ValueCallback<String>() {
                        @Override
                        public void onReceiveValue(String value) {
                            AppLog.info("H5Fragment", "onReceiveValue value : " + value);
                        }

                    });
                }
                break;

            case 101008:
                AppLog.info("H5Fragment",  "FRAGMENT_NOT_TOP, msg.arg1 = " + msg.arg1);
                isTop = false;
                break;
        }

    }

    @Override
    public void onUiMessage(Message msg) {
        switch (msg.what) {
            // Sent by onProgressChanged. Animates the bar from its current value to the stored
            // progress over one second, and hides the bar once progress reaches 100.
            case 1: {
                ObjectAnimator animator = ObjectAnimator.ofInt(progressBar, "progress", progress);
                animator.setDuration(1000L);
                animator.setInterpolator(new AccelerateDecelerateInterpolator());
                animator.start();
                if (progress >= 100) {
                    progressBar.setVisibility(View.GONE);
                }
                break;
            }
            case 501011:
                ToastUtil.showToast(getContext(), getString(R.string.upload_log_success), Toast.LENGTH_SHORT);
                break;
            case 501012:
                ToastUtil.showToast(getContext(), getString(R.string.upload_log_failed), Toast.LENGTH_SHORT);
                break;

            // Each of these messages only calls newNotifyMessageArrivedListener in the page and
            // logs what it returns.
            case 201022:
            case 301003:
            case 301004:
            case 301005:
            case 401011:
            case 601005:
            case 601006:
                webView.evaluateJavascript("javascript:newNotifyMessageArrivedListener()", new ValueCallback<String>() {
                    @Override
                    public void onReceiveValue(String value) {
                        AppLog.info("H5Fragment", "onReceiveValue value : " + value);
                    }

                });
                break;
            // Stores the supplier's customer record for a later supplier_reject callback, then
            // notifies the page. A null obj leaves customer as it was and sends no notification.
            case 301019:
                AppLog.info("H5Fragment",  "get_current_supplier_success");
                Object obj = msg.obj;
                if (obj != null) {
                    Supplier bean = (Supplier) obj;
                    customer = bean.getSupplier();
                    AppLog.info("H5Fragment", "get_current_supplier_success verifyStatus = " + customer.getVerifyStatus());
                    webView.evaluateJavascript("javascript:newNotifyMessageArrivedListener()", new ValueCallback<String>() {
                        @Override
                        public void onReceiveValue(String value) {
                            AppLog.info("H5Fragment", "onReceiveValue value : " + value);
                        }

                    });
                }
                break;
        }

    }

    /**
     * Fetches the three presenters from the base class. h5CallBack and startFaceVerify use them,
     * so they stay null until this has run.
     */
    @SuppressLint("JavascriptInterface")
    @Override
    public void initLogics() {
        customerPresenter = (CustomerView) this.getLogic(CustomerView.class);
        updatePresenter = (UpdateView) this.getLogic(UpdateView.class);
        uploadPresenter = (DownloadCallback) this.getLogic(DownloadCallback.class);
    }

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    public void initData() {
        // Kept in a field for the bridge and file code, which run outside the lifecycle callbacks.
        context = getContext();

        Resources resources = context.getResources();
        // Sets the status_height spacer to the platform's status bar height, so page content
        // starts below the bar.
        int resourceId = resources.getIdentifier("status_bar_height","dimen", "android");
        int result = resources.getDimensionPixelSize(resourceId);
        rootView.findViewById(R.id.status_height).setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,result));

        webView = rootView.findViewById(R.id.web_view);
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDefaultTextEncodingName("UTF-8");
        settings.setTextZoom(100);
        // Starts with an empty back stack, so h5Finish only ever goes back over pages loaded in
        // this fragment. DOM storage, database and app cache are then turned off for the page.
        webView.clearHistory();
        webView.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
        webView.getSettings().setDomStorageEnabled(false);// 启用或禁用DOM缓存
        webView.getSettings().setDatabaseEnabled(false);
        webView.getSettings().setAppCacheEnabled(false);

        webView.setWebChromeClient(new H5ChromeClient());
        // onPageStarted records each new page so the bridge can check its host. SSL errors are
        // logged and then passed to WebViewClient's default handling, which cancels the load.
        webView.setWebViewClient(new WebViewClient(){
            @Override
            public void onPageStarted(WebView view, String pageUrl, Bitmap favicon) {
                currentPageUrl = pageUrl;
                super.onPageStarted(view, pageUrl, favicon);
            }

            @Override
            public void onReceivedSslError(WebView webView, SslErrorHandler sslErrorHandler, SslError sslError){
                AppLog.info("H5Fragment", "onReceivedSslError error: " + sslError.toString());
                super.onReceivedSslError(webView, sslErrorHandler, sslError);
            }
        });
        // A secure page is never allowed to load insecure subresources.
        settings.setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
        // Exposes H5JsBridge to page scripts as window.android. It is added before loadUrl so the
        // first page already sees it.
        webView.addJavascriptInterface(new H5JsBridge(), "android");
        // Lets page media start playing without a user tap.
        webView.getSettings().setMediaPlaybackRequiresUserGesture(false);
        AppLog.info("H5Fragment", "webView loadUrl: " + url);
        webView.loadUrl(url);

        progressBar = rootView.findViewById(R.id.loading_progress);
        refreshLayout = rootView.findViewById(R.id.refreshLayout);
        refreshLayout.setEnableRefresh(true);
        // Pull-to-refresh clears the cache and reloads the current page. finishRefresh runs at
        // once rather than when the load ends, and the page can turn this gesture off with a
        // disableRefresh callback.
        refreshLayout.setOnRefreshListener(refreshLayout -> {
            AppLog.info("H5Fragment", "onRefresh");
            if (null != webView) {
                webView.clearCache(true);
                webView.reload();
            }
            refreshLayout.finishRefresh();
        });
    }

    /**
     * Request 257 comes from chooseFromAlbum and 256 from takePhoto in onShowFileChooser; both
     * hand a path to uploadFile. Any other request code, or a result that is not OK such as a
     * cancel, answers the page's file input with null and clears it.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        if (Activity.RESULT_OK == resultCode) {
            switch (requestCode) {
                case 257:
                    AppLog.info("H5Fragment", "album_pick.");
                    if (null == intent.getData()) {
                        AppLog.info("H5Fragment", "data.getData()==null.");
                    } else {
                        Uri sourceUri = intent.getData();
                        // FileUtils.getPath turns the returned content uri into a file path for
                        // uploadFile.
                        String srcPath = FileUtils.getPath(context, sourceUri);
                        uploadFile(srcPath);
                    }
                    break;

                case 256:
                    AppLog.info("H5Fragment", "take_photo.");
                    uploadFile(photoPath);
                    break;

                default:
                    AppLog.error("H5Fragment", "none");
                    if (null == filePathCallback) {
                        return;
                    } else {
                        filePathCallback.onReceiveValue(null);
                        filePathCallback = null;
                    }
                    break;
            }
        } else {
            AppLog.error("H5Fragment", "none");
            if (null == filePathCallback) {
                return;
            } else {
                filePathCallback.onReceiveValue(null);
                filePathCallback = null;
            }
        }
    }

    @Override
    public void onDestroy() {
        // Loads a blank page and clears history before destroy so the old page stops running. The
        // field is then nulled, which the null checks in the refresh listener and in posted bridge
        // work rely on.
        if (null != webView) {
            webView.loadUrl("about:blank");
            webView.clearHistory();
            webView.destroy();
            webView = null;
        }
        super.onDestroy();
    }

    @Override
    public void initViews(View rootView) {
        // Only keeps the root and restores url after recreation. The WebView itself is set up
        // later, in initData.
        this.rootView = rootView;
        if (url == null && getArguments() != null) {
            url = getArguments().getString("url");
        }
    }


    public class H5ChromeClient extends WebChromeClient {

        @Override
        public void onGeolocationPermissionsShowPrompt(String origin,
                                                       GeolocationPermissions.Callback callback) {
            // Location is granted only to the starting url's host, is never retained (the false
            // argument), and is refused for any other origin.
            callback.invoke(origin, isHomeOrigin(origin), false);
            super.onGeolocationPermissionsShowPrompt(origin, callback);
        }

        @Override
        public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> valueCallback,
                                         FileChooserParams fileChooserParams) {
            AppLog.error("H5Fragment", "openFileChooser 4");
            // A chooser that is still waiting is answered with null before the new callback
            // replaces it, so no request is left without an answer.
            if (null != filePathCallback) {
                filePathCallback.onReceiveValue(null);
                filePathCallback = null;
            }
            filePathCallback = valueCallback;
            AppLog.info("H5Fragment", fileChooserParams.toString());
            // Capture-enabled inputs go to the camera, writing to a new file in the app files dir
            // named tmp_ plus the current milliseconds. Other inputs open the album. Returning
            // true tells the WebView that valueCallback will be answered later.
            if (fileChooserParams.isCaptureEnabled()) {
                if (null == cameraHelper) {
                    cameraHelper = new PhotoUtils(context, getActivity());
                }
                photoPath = context.getApplicationContext().getFilesDir().getAbsolutePath() + File.separator + "tmp_"
                        + System.currentTimeMillis() + ".jpg";
                AppLog.info("H5Fragment", "onShowFileChooser uri : " + photoPath);
                cameraHelper.takePhoto(getActivity(), new File(photoPath), 256);
            } else {
                if (null == cameraHelper) {
                    cameraHelper = new PhotoUtils(context, getActivity());
                }
                cameraHelper.chooseFromAlbum(257);
            }
            return true;
        }

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            AppLog.info("H5Fragment", "webView onProgressChanged: " + newProgress);
            // Keeps the largest value and caps it at 100. With progress at 70, a report of 40
            // leaves 70, and a report of 120 becomes 100. Message 1 makes onUiMessage animate the
            // bar to this value.
            progress = newProgress >= progress ? newProgress : progress;
            progress = progress > 100 ? 100 : progress;
            if (null != mHandler) {
                mHandler.sendEmptyMessage(1);
            }
            super.onProgressChanged(view, newProgress);
        }

        @Override
        public void onReceivedTitle(WebView view, String title) {
            super.onReceivedTitle(view, title);
        }
    }

    public class H5JsBridge {

        @JavascriptInterface
        public String getHeaders() {
            AppLog.info("H5Fragment", "JsInteration getHeaders.");
            if (!isHomeOrigin(currentPageUrl)) {
                AppLog.info("H5Fragment", "getHeaders ignored for page outside home host.");
                return "{}";
            }
            Map<String, String> headerMap = ShareManager.getInstance().getHeaders();
            String token = FileUtils.getToken(context);
            headerMap.put("Authorization",token);
            headerMap.put("YZS-TENANT-ID", FileUtils.getTenantId(context));
            return JSON.toJSONString(headerMap);
        }

        @JavascriptInterface
        public void h5Finish() {
            AppLog.info("H5Fragment", "JsInteration h5Finish.");
            // bridge calls come on a background thread: the WebView is used on the UI thread
            webView.post(() -> {
                if (null != webView && webView.canGoBack()) {
                    webView.goBack();
                }
            });
        }

        @JavascriptInterface
        public void tokenExpire() {
            AppLog.info("H5Fragment", "JsInteration tokenExpire.");
            if (isTop && isHomeOrigin(currentPageUrl)) {
                FileUtils.saveLoginState(context, false);
                FileUtils.removeValue(context, "tenant_id");
                FileUtils.removeValue(context, "token");
                FileUtils.removeValue(context, "union_id");
                Intent intent = new Intent(context, BeforeLoginActivity.class);
                intent.putExtra("data", "TOKEN_EXPIRE");
                startActivity(intent);
                // Only when hosted by a PermissionBaseActivity are all activities listed in
                // ActivityStack.activities finished.
                if (H5Fragment.this.getActivity() instanceof PermissionBaseActivity) {
                    // close every activity that is still open
                    for (Activity activity : ActivityStack.activities) {
                        AppLog.debug("MyActivityManager", activity.getClass().getName());
                        activity.finish();
                        AppLog.debug("MyActivityManager finish", activity.getClass().getName());
                    }
                }
            }
        }

        @JavascriptInterface
        public void h5CallBack(String type, String json) {
            AppLog.info("H5Fragment", "JsInteration pageCallBack. type=" + type + ", json=" + json);
            if (!isHomeOrigin(currentPageUrl)) {
                AppLog.info("H5Fragment", "pageCallBack ignored for page outside home host.");
                return;
            }
            if ("H5".equalsIgnoreCase(type)) {
                // For H5, the json must carry a url, which opens in a new H5Activity.
                JSONObject jsonObject = JSON.parseObject(json);
                String url = jsonObject.getString("url");
                Intent it = new Intent(context, H5Activity.class);
                it.putExtra("web_url", url);
                startActivity(it);
            } else  if ("supplier_reject".equalsIgnoreCase(type)) {
                // The rejected reason is matched by substring in a fixed order, so a reason
                // containing both IDCARD and BANKCARD opens IdCardActivity. Without a customer
                // yet, this call only starts loadSupplierInfo. The screen opens on a later call,
                // once customer has been set, for example by message 301019.
                if (null != customer) {
                    String rejectedReason = customer.getRejectedReason();
                    if (!TextUtils.isEmpty(rejectedReason)) {
                        Class activityClass;
                        if (rejectedReason.contains("IDCARD")) {
                            activityClass = IdCardActivity.class;
                        } else if (rejectedReason.contains("PERSONAL")) {
                            activityClass = PersonalPhotoActivity.class;
                        } else if (rejectedReason.contains("BANKCARD")) {
                            activityClass = BankCardActivity.class;
                        } else if (rejectedReason.contains("LOCATION")) {
                            activityClass = LocationActivity.class;
                        } else {
                            AppLog.info("H5Fragment", "rejectedReason no match.");
                            return;
                        }
                        Intent intent = new Intent(H5Fragment.this.getContext(), activityClass);
                        intent.putExtra("ids",1);
                        intent.putExtra("modify_reason", rejectedReason);
                        startActivity(intent);
                    }
                } else {
                    customerPresenter.loadSupplierInfo();
                }
            } else if ("sign_success".equalsIgnoreCase(type)) {
                // Posted because evaluateJavascript must run on the UI thread and bridge calls do
                // not. The inner null check covers a fragment destroyed before the post runs.
                webView.post(() -> {
                    if (null != webView) {
                        webView.evaluateJavascript("javascript:newNotifyMessageArrivedListener()", new ValueCallback<String>() {
                            @Override
                            public void onReceiveValue(String value) {
                                AppLog.info("H5Fragment", "onReceiveValue value : " + value);
                            }
                        });
                    }
                });
            } else if ("checkVersion".equalsIgnoreCase(type)) {
                updatePresenter.checkVersion(false);
            } else if ("startFaceVerify".equalsIgnoreCase(type)) {
                startFaceVerify(H5Fragment.this, getContext());
            } else if ("uploadRunlog".equalsIgnoreCase(type)) {
                // Zips the logs for the current user and passes them to the upload presenter. An
                // exception while zipping or uploading is caught and not reported to the page.
                // Success and failure toasts come through messages 501011 and 501012.
                try {
                    AppLog.info("H5Fragment", "uploadLog");
                    uploadPresenter.uploadLog(LogFiles.zipLogs(getContext(), FileUtils.getUserId(getContext())));
                } catch (Exception e) {
                }
            } else if ("catchOnelog".equalsIgnoreCase(type)) {
                LogFiles.writeLog(getContext(), json);
            } else if ("disableRefresh".equalsIgnoreCase(type)) {
                if (null != refreshLayout) {
                    refreshLayout.setEnableRefresh(false);
                }
            }
        }
    }
    /**
     * Every bridge host check and the geolocation prompt go through this one test, which compares
     * the given page url with the starting url.
     */
    private boolean isHomeOrigin(String pageUrl) {
        return FileUtils.isSameHost(url, pageUrl);
    }

    /**
     * Installs ZIMFacade, reads its meta info, and passes it to the presenter's initFaceVerify. If
     * initLogics has not run, the meta info is read but not used.
     */
    public static void startFaceVerify(H5Fragment fragment, Context context) {
        ZIMFacade.install(context);
        String token = ZIMFacade.getMetaInfos(context);
        if (fragment.customerPresenter != null) {
            fragment.customerPresenter.initFaceVerify(token);
        }
    }

    /**
     * Answers the pending file input with a FileProvider uri for the file, or with null when the
     * file does not exist. The size is logged on a background task, and the answer is posted to
     * the UI thread, so the page gets its file after this method returns.
     */
    public final void uploadFile(String filePath) {
        File file = new File(filePath);
        if (file.exists()) {
            AppLog.info("H5Fragment", "upload file exists:" + file.exists());
            FileUtils.execute(new BackgroundTask() {
                @Override
                public void run() {
                    if (null != file) {
                        LogFiles.writeLog(H5Fragment.this.getContext(), "onPicFile file.length:" + file.length() + ", totalSpace:" + file.getTotalSpace());
                        // the page's callback is read, answered and cleared on the UI thread
                        rootView.post(() -> {
                            if (null == filePathCallback) {
                                return;
                            } else {
                                // The authority is the package name plus .fileProvider. It must
                                // match the provider declared for the app, or getUriForFile fails.
                                Uri uri = FileProvider.getUriForFile(context, context.getPackageName() + ".fileProvider", file);
                                filePathCallback.onReceiveValue(new Uri[]{uri});
                                filePathCallback = null;
                            }
                        });
                    } else {
                        AppLog.error("H5Fragment", "none");
                        if (null == filePathCallback) {
                            return;
                        } else {
                            filePathCallback.onReceiveValue(null);
                            filePathCallback = null;
                        }
                    }
                }
            });
        } else {
            AppLog.error("H5Fragment", "none");
            if (null == filePathCallback) {
                return;
            } else {
                filePathCallback.onReceiveValue(null);
                filePathCallback = null;
            }
        }
    }


}
