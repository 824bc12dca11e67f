/*
 * Follows the same steps as the pre-login dialog's link handler, but is driven by a LinkSpan on
 * LoginActivity. Each click builds a new Intent and reads the URL from AppUrls at that moment.
 */
package app.customer.listener;

import android.content.Intent;

import com.selrilia.customer.ui.LoginActivity;
import com.selrilia.customer.ui.WebViewActivity;

import app.config.AppUrls;
import app.span.LinkSpan;

/**
 * Link span on the login screen. It opens AppUrls.privacyAgreementUrl in WebViewActivity through
 * the "web_url" extra.
 */
public class LoginPrivacyListener implements LinkSpan.SpanClickListener {
    public final LoginActivity activity;

    public LoginPrivacyListener(LoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSpanClick() {
        Intent intent = new Intent(activity, WebViewActivity.class);
        intent.putExtra("web_url", AppUrls.privacyAgreementUrl);
        activity.startActivity(intent);
    }
}
