/*
 * Shows a web page given by the web_url extra in a WebView that has JavaScript on and caching and
 * storage off, and draws a progress bar from its load progress. ProgressChromeClient records the
 * highest progress reported and posts message 1 through the inherited handler. handleMessage then
 * animates the bar to that value and hides it at 100. The web_type extra picks variants: 1 and 2
 * set the agreement title, and 2 also enables pinch zoom and deletes the file named by the data
 * extra when the page is destroyed. Back presses walk the page history before leaving the
 * activity.
 */
package com.selrilia.customer.ui;

import android.animation.ObjectAnimator;
import android.content.Intent;
import android.net.http.SslError;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.selrilia.customer.ui.view.ActionBarTranslucent;
import com.selrilia.qhzy.R;

import java.io.File;

import app.permission.request.PermissionBaseActivity;
import app.util.AppLog;
import app.shared.text.log.LogUtil;

public class WebViewActivity extends PermissionBaseActivity {
    public WebView webView;
    public ProgressBar progressBar;
    /**
     * Highest progress seen so far, capped at 100. ProgressChromeClient writes it and
     * handleMessage reads it.
     */
    public int progress;
    public int webType;
    public String dataPath;

    @Override
    public int getLayoutId() {
        return R.layout.activity_show_web;
    }

    @Override
    public void initViews() {
        Intent intent;
        String showUrl;
         try {
             intent = getIntent();
             showUrl = intent.getStringExtra("web_url");
             // -1 when the extra is missing, which leaves the default title and settings.
             webType = intent.getIntExtra("web_type", -1);
             dataPath = intent.getStringExtra("data");
        } catch (Exception e) {
            AppLog.errorWithCause("customer_WebViewActivity", "getStringExtra failed.", e);
            finish();
            return;
        }

         ActionBarTranslucent actionBarCommon = findViewById(R.id.action_bar);
         actionBarCommon.setOnLeftClickBack(this);
         if(webType == 1|| webType == 2) {
             actionBarCommon.setTitleText(R.string.agreement_show_title);
         }

         webView = findViewById(R.id.web_view);
         webView.getSettings().setJavaScriptEnabled(true);
         webView.getSettings().setDefaultTextEncodingName("UTF-8");
         // Each load bypasses the HTTP cache, and pages get neither DOM storage nor a database.
         webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
         webView.getSettings().setDomStorageEnabled(false);
         webView.getSettings().setDatabaseEnabled(false);
         webView.getSettings().setAppCacheEnabled(false);

         ProgressChromeClient chromeClient = new ProgressChromeClient();
         webView.setWebChromeClient(chromeClient);
         webView.setWebViewClient(new WebViewClient() {
             @Override
             public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                 //证书错误时不加载页面内容
                 super.onReceivedSslError(view, handler, error);
             }
         });

         // Pages loaded over HTTPS may not pull in HTTP subresources.
         webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
         if(webType == 2){
             actionBarCommon.setTitleText(R.string.agreement_show_title);
             webView.getSettings().setAllowUniversalAccessFromFileURLs(false);
             webView.getSettings().setBuiltInZoomControls(true);
             webView.getSettings().setSupportZoom(true);
             webView.getSettings().setDisplayZoomControls(false);
         }

         LogUtil.info("webView loadUrl: ", showUrl, "customer_WebViewActivity");
         webView.loadUrl(showUrl);

        progressBar = findViewById(R.id.loading_progress);
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what){
            case 1:
                // Animates from the bar's current value to the stored progress over one second. At
                // 100 the bar is hidden at once, even while the animation is still running.
                ObjectAnimator animator = ObjectAnimator.ofInt(progressBar, "progress", progress);
                animator.setDuration(1000);
                animator.setInterpolator(new AccelerateDecelerateInterpolator());
                animator.start();
                if(progress >= 100){
                    progressBar.setVisibility(View.GONE);
                }
                break;

            default:
                break;
        }

    }

    @Override
    public void onBackPressed() {
        // Steps back through page history first; only when no history is left does the activity
        // handle the press.
        if(webView.canGoBack()){
            webView.goBack();
        }else{
            super.onBackPressed();
        }
    }

    @Override
    public void onDestroy() {
        if (webView != null) {
            //清除历史记录
            webView.clearHistory();
            // History is cleared and the view destroyed before the field is nulled, so the null
            // check above skips this on any later call.
            webView.destroy();
            webView = null;
        }

        // For web_type 2, the file named by the data extra is deleted when the page closes; the
        // delete result is ignored.
        if(webType == 2 && !TextUtils.isEmpty(dataPath)){
            File dataFile = new File(dataPath);
            if(dataFile.exists()){
                AppLog.info("customer_WebViewActivity","webView delete: "+dataPath);
                dataFile.delete();
            }
        }

        super.onDestroy();
    }

    /**
     * 跟踪网页加载进度
     */
    public class ProgressChromeClient extends WebChromeClient {
        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            AppLog.info("customer_WebViewActivity", "webView onProgressChanged: "+newProgress);
            // Only increases are kept. Callbacks of 10, 60, 40 and 100 leave progress at 10, 60,
            // 60 and 100, and a value above 100 is clamped to 100.
            if(newProgress >= progress){
                progress = newProgress;
            }
            if(progress > 100){
                progress = 100;
            }
            // Progress is recorded even when there is no handler; only the bar update is skipped
            // then.
            if(handler != null){
                handler.sendEmptyMessage(1);
            }
            super.onProgressChanged(view, newProgress);
        }

        @Override
        public void onReceivedTitle(WebView view, String title) {
            super.onReceivedTitle(view, title);
        }
    }
}
