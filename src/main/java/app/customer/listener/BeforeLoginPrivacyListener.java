/*
 * The URL is read from AppUrls each time the link is clicked, not when the listener is built.
 * Every click starts WebViewActivity from the held pre-login activity with a new Intent.
 */
package app.customer.listener;

import android.content.Intent;

import com.selrilia.customer.ui.BeforeLoginActivity;
import com.selrilia.customer.ui.WebViewActivity;

import app.config.AppUrls;
import app.dialog.DialogHelper;

/**
 * Link handler in the pre-login dialog. It opens AppUrls.privacyAgreementUrl in WebViewActivity
 * through the "web_url" extra.
 */
public class BeforeLoginPrivacyListener implements DialogHelper.OnLinkClickListener {
    public final BeforeLoginActivity activity;

    public BeforeLoginPrivacyListener(BeforeLoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onLinkClick() {
        Intent intent = new Intent(activity, WebViewActivity.class);
        intent.putExtra("web_url", AppUrls.privacyAgreementUrl);
        activity.startActivity(intent);
    }
}
