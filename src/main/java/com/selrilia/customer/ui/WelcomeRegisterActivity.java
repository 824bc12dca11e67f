/*
 * Entry page for completing the customer account, offering two choices that both leave this page.
 * Completing opens H5Activity on the stored h5_upload address or a built-in fallback. Skipping
 * clears the cache, records skip_customer_register and goes to HomeActivity.
 */
package com.selrilia.customer.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;

import com.selrilia.customer.bean.CustomerRegister;
import com.selrilia.customer.ui.h5.H5Activity;
import com.selrilia.qhzy.R;

import app.config.AppUrls;
import app.permission.request.PermissionBaseActivity;
import app.ui.CustomerView;
import app.util.AppLog;
import app.common.FileUtils;

/**
 * 账户完善 入口页
 */
public class WelcomeRegisterActivity extends PermissionBaseActivity {

    @Override
    public int getLayoutId() {
        return R.layout.activity_welcome_register;
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
    }

    @Override
    public void initViews() {
        // Both buttons share clickListener, which branches on the view id.
        findViewById(R.id.btn_ok).setOnClickListener(clickListener);
        findViewById(R.id.btn_skip).setOnClickListener(clickListener);
    }

    /**
     * Messages are ignored on this page.
     */
    @Override
    public void handleMessage(Message msg) {

    }

    @Override
    public void initLogics() {
        CustomerView presenter = (CustomerView) getLogic(CustomerView.class);
    }

    public View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.btn_ok) {
                // 去完善
                AppLog.info("WelcomeRegisterActivity", "btn_ok.");
                CustomerRegister customerRegister = new CustomerRegister();
                customerRegister.setProperty("1");

                Intent intent = new Intent(WelcomeRegisterActivity.this, H5Activity.class);

                // A non-empty h5_upload value wins; otherwise the address is the AppUrls.host
                // result plus a fixed page path.
                String url = FileUtils.getString(WelcomeRegisterActivity.this,"h5_upload");
                if(!TextUtils.isEmpty(url)){
                    intent.putExtra("web_url", url);
                }else{
                    intent.putExtra("web_url",AppUrls.host("https://portal.example")+"/cust/index.html#/qhzyPerfectInformation");
                }
                startActivity(intent);
                // Finishing after startActivity removes this page from the back stack, as the skip
                // branch also does.
                finish();
            } else if (v.getId() == R.id.btn_skip) {
                // 跳过
                AppLog.info("WelcomeRegisterActivity", "btn_skip.");
                FileUtils.clearCache(WelcomeRegisterActivity.this);
                // The flag is written after clearCache, so that clear cannot remove it.
                FileUtils.put(WelcomeRegisterActivity.this, "skip_customer_register", true);
                Intent intent = new Intent(WelcomeRegisterActivity.this, HomeActivity.class);
                startActivity(intent);
                finish();
            }
        }
    };
}
