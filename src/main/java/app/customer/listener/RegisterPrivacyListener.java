/*
 * Opens the privacy agreement when a link span on the register screen is clicked. It starts
 * WebViewActivity with AppUrls.privacyAgreementUrl passed under the "web_url" extra, using the
 * stored RegisterActivity as context.
 */
package app.customer.listener;

import android.content.Intent;

import com.selrilia.customer.ui.RegisterActivity;
import com.selrilia.customer.ui.WebViewActivity;

import app.span.LinkSpan;
import app.config.AppUrls;

/**
 * 查看隐私条例监听
 */
public class RegisterPrivacyListener implements LinkSpan.SpanClickListener {
    private final RegisterActivity activity;

    public RegisterPrivacyListener(RegisterActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSpanClick() {
        Intent intent = new Intent(activity, WebViewActivity.class);
        intent.putExtra("web_url", AppUrls.privacyAgreementUrl);
        activity.startActivity(intent);
    }
}
