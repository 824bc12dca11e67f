/*
 * Opens the user agreement when a link span on the about screen is clicked. It starts
 * WebViewActivity with AppUrls.userAgreementUrl passed under the "web_url" extra, using the stored
 * AboutActivity as context.
 */
package app.customer.listener;

import android.content.Intent;

import com.selrilia.customer.ui.AboutActivity;
import com.selrilia.customer.ui.WebViewActivity;

import app.span.LinkSpan;
import app.config.AppUrls;

/**
 * 查看用户协议监听
 */
public class AboutUserAgreementListener implements LinkSpan.SpanClickListener {
    private final AboutActivity activity;

    public AboutUserAgreementListener(AboutActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSpanClick() {
        Intent intent = new Intent(activity, WebViewActivity.class);
        intent.putExtra("web_url", AppUrls.userAgreementUrl);
        activity.startActivity(intent);
    }
}
