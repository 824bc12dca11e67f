/*
 * Shows the about screen: the action bar, the version text, an optional feedback entry and a line
 * of text with clickable user-agreement and privacy links. initLogics fetches the UpdateView
 * presenter, and initViews builds the screen and wires one shared click listener. A tap on the
 * version row calls presenter.checkVersion(false), so clicks rely on initLogics having already
 * assigned the presenter. A tap on the feedback row opens FeedBackActivity.
 */
package com.selrilia.customer.ui;

import android.content.Intent;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.TextView;

import com.selrilia.customer.ui.view.ActionBarTranslucent;
import com.selrilia.qhzy.R;

import app.span.LinkSpan;
import app.ui.update.UpdateView;
import app.customer.listener.AboutPrivacyListener;
import app.customer.listener.AboutUserAgreementListener;
import app.permission.request.PermissionBaseActivity;
import app.core.common.storage.prefs.factory.PrefsFactory;
import app.util.AppLog;

public class AboutActivity extends PermissionBaseActivity {
    public UpdateView presenter;

    @Override
    public void initLogics() {
        presenter = (UpdateView) getLogic(UpdateView.class);
    }

    @Override
    public void initViews() {
        ActionBarTranslucent actionBarCommon = findViewById(R.id.action_bar);
        actionBarCommon.setTitleText(R.string.mine_about);
        actionBarCommon.setOnLeftClickBack(this);
        actionBarCommon.setTitleBarBgColor(getResources().getColor(R.color.transparent));
        ((TextView) findViewById(R.id.tv_version_name)).setText(getString(R.string.version_name, "1.1.12"));
        findViewById(R.id.ll_version).setOnClickListener(clickListener);
        // The feedback row gets its click listener only when the stored is_auto_login flag is
        // true. Otherwise the row is hidden and has no listener.
        if(PrefsFactory.get(this).getBoolean("is_auto_login")){
            findViewById(R.id.ll_feedback).setVisibility(View.VISIBLE);
            findViewById(R.id.ll_feedback).setOnClickListener(clickListener);
        }else{
            findViewById(R.id.ll_feedback).setVisibility(View.GONE);
        }

        initUserAgreement();
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_about;
    }

    public TextView registerAgreementView;
    /**
     * Builds the agreement sentence from a format string, then finds each link's text with indexOf
     * and marks that range with a LinkSpan. For example, in "Read A and B" with readAgreement "A",
     * the start is 5 and the span covers 5 to 6. indexOf marks only the first match.
     */
    private void initUserAgreement() {
        registerAgreementView = findViewById(R.id.tv_register_agreement);
        String readAgreement = getString(R.string.register_agreement);
        String privacy = getString(R.string.register_privacy);
        String agreementString = getString(R.string.about_agreement_read, readAgreement,privacy);
        SpannableString spanString = new SpannableString(agreementString);
        try {
            String text = spanString.toString();
            //必要设置方案。设置部分文字点击事件

            int agreementStart = text.indexOf(readAgreement);
            // If readAgreement is missing from the formatted text, indexOf returns -1 and setSpan
            // throws IndexOutOfBoundsException. That is caught below, so any span already set is
            // kept and the text is still shown.
            spanString.setSpan(new LinkSpan(getResources().getColor(R.color.app_green), new AboutUserAgreementListener(this)), agreementStart, agreementStart + readAgreement.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            int privacyStart = text.indexOf(privacy);
            spanString.setSpan(new LinkSpan(getResources().getColor(R.color.app_green), new AboutPrivacyListener(this)), privacyStart, privacyStart + privacy.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        } catch (IndexOutOfBoundsException e) {
            AppLog.errorWithCause("AboutActivity", "setSpan error.", e);
        }
        registerAgreementView.setText(spanString);
        // A transparent highlight stops a tapped link from being painted with the default
        // selection colour.
        registerAgreementView.setHighlightColor(getResources().getColor(R.color.transparent));
        //设置步骤--必要方案，否则点击无效
        registerAgreementView.setMovementMethod(LinkMovementMethod.getInstance());
    }

    public View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.ll_version) {
                // Passes false here, unlike the automatic check in BeforeLoginActivity, which
                // passes true.
                presenter.checkVersion(false);
            }else if(v.getId()==R.id.ll_feedback){
                //意见反馈
                Intent intent=new Intent(AboutActivity.this,FeedBackActivity.class);
                startActivity(intent);
            }
        }
    };
}
