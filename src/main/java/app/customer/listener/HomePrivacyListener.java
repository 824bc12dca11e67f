/*
 * Handles the privacy link inside a home screen dialog. It starts WebViewActivity with
 * AppUrls.privacyAgreementUrl passed under the "web_url" extra, using the stored HomeActivity as
 * context.
 */
package app.customer.listener;

import android.content.Intent;

import com.selrilia.customer.ui.HomeActivity;
import com.selrilia.customer.ui.WebViewActivity;

import app.dialog.DialogHelper;
import app.config.AppUrls;

/**
 * 主页查看隐私监听
 */
public class HomePrivacyListener implements DialogHelper.OnLinkClickListener {
    private final HomeActivity activity;

    public HomePrivacyListener(HomeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onLinkClick() {
        Intent intent = new Intent(activity, WebViewActivity.class);
        intent.putExtra("web_url", AppUrls.privacyAgreementUrl);
        activity.startActivity(intent);
    }
}
