/*
 * Shows a rejection notice with a modify button whose action depends on the customer's verify
 * status. The customer comes first from the "data" extra and is replaced when the supplier info
 * requested in initViews arrives in handleMessage, so a click after that uses the refreshed
 * status. A status of 2, or any status other than 3, only shows a toast. Status 3 opens the screen
 * for the first section named in the rejection reason.
 */
package com.selrilia.customer.ui;

import android.content.Intent;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.selrilia.customer.ui.view.ActionBarTranslucent;
import com.selrilia.customer.bean.Customer;
import com.selrilia.customer.bean.Supplier;
import com.selrilia.qhzy.R;

import app.util.AppLog;
import app.util.ToastUtil;
import app.ui.CustomerView;
import app.permission.request.PermissionBaseActivity;

public class InfoRejectOrUpdateActivity extends PermissionBaseActivity
{
    public CustomerView bizPresenter;
    public Customer customer;
    public int sceneType;


    @Override
    public int getLayoutId()
    {
        return R.layout.activity_info_reject_or_update;
    }

    @Override
    public boolean isLightStatusBar()
    {
        return false;
    }

    @Override
    public void initLogics()
    {
        bizPresenter = (CustomerView) getLogic(CustomerView.class);
    }

    @Override
    public void initViews()
    {
        ActionBarTranslucent wtActionBar = findViewById(R.id.action_bar);
        wtActionBar.setOnLeftClickBack(this);
        wtActionBar.setTitleBarBgColor(getResources().getColor(R.color.transparent));
        wtActionBar.setLeftWithIcon(R.mipmap.ic_back_white);

        Intent intent = getIntent();
        customer = (Customer)intent.getSerializableExtra("data");
        // The default of 1 matches IdCardActivity's rejected-edit scene, so the opened screen
        // continues that flow unless the caller passes another value.
        sceneType = intent.getIntExtra("ids", 1);

        TextView tvContent = findViewById(R.id.tv_content);
        tvContent.setText(R.string.info_reject_tips);
        // The reply arrives in handleMessage under code 301019 and replaces customer.
        bizPresenter.loadSupplierInfo();
        findViewById(R.id.btn_modify).setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                int verifyStatus = customer.getVerifyStatus();
                AppLog.info("InfoRejectOrUpdateActivity", "init(), click modify:" + verifyStatus);
                // 审核中
                if (verifyStatus == 2)
                {
                    // Status 2 is the value IdCardActivity saves after a successful edit; no
                    // modification is offered while it holds.
                    ToastUtil.showToast(InfoRejectOrUpdateActivity.this, R.string.info_reviewing_tips);
                    return;
                }

                // 审核失败
                if (verifyStatus == 3)
                {
                    String rejectedReason = customer.getRejectedReason();
                    if (TextUtils.isEmpty(rejectedReason))
                    {
                        return;
                    }
                    // 审核不通过，跳转编辑
                    if (rejectedReason.contains("IDCARD"))
                    {
                        // Keywords are tested in the order IDCARD, PERSONAL, BANKCARD, LOCATION,
                        // and the first match wins. For "IDCARD,LOCATION" the ID card screen
                        // opens, and in scene 1 it forwards to LocationActivity itself after its
                        // own keyword check.
                        editNextByRejectReason(IdCardActivity.class, rejectedReason, sceneType);
                    }
                    else if (rejectedReason.contains("PERSONAL"))
                    {
                        editNextByRejectReason(PersonalPhotoActivity.class, rejectedReason, sceneType);
                    }
                    else if (rejectedReason.contains("BANKCARD"))
                    {
                        editNextByRejectReason(BankCardActivity.class, rejectedReason, sceneType);
                    }
                    else if (rejectedReason.contains("LOCATION"))
                    {
                        editNextByRejectReason(LocationActivity.class, rejectedReason, sceneType);
                    }
                    else
                    {
                        AppLog.info("InfoRejectOrUpdateActivity", "rejectedReason no match.");
                    }
                    // A status 3 click never reaches the approved toast below, even when no
                    // keyword matched.
                    return;
                }
                // 审核通过
                ToastUtil.showToast(InfoRejectOrUpdateActivity.this, R.string.info_reviewed_tips);
            }
        });
    }

    /**
     * No CustomerRegister is sent; IdCardActivity in scene 1 builds an empty one itself.
     */
    private void editNextByRejectReason(Class<?> intentClass, String rejectedReason, int sceneType)
    {
        Intent intent = new Intent(InfoRejectOrUpdateActivity.this, intentClass);
        intent.putExtra("ids", sceneType);
        intent.putExtra("modify_reason", rejectedReason);
        startActivity(intent);
    }

    @Override
    public void handleMessage(Message msg)
    {
        switch(msg.what)
        {
            case 301019:
            {
                AppLog.info("InfoRejectOrUpdateActivity", "get_current_supplier_success");
                // The payload is cast directly to Supplier, and its customer replaces the one
                // taken from the intent.
                Supplier supplier = (Supplier)msg.obj;
                customer = supplier.getSupplier();
                break;
            }
            default:
                break;
        }
    }
}
