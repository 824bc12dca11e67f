/*
 * Shows a fixed screen from its layout. Its action bar is transparent, has a white back icon, and
 * has its back action bound to this activity. IdCardActivity opens it and finishes itself after a
 * successful edit or resubmission.
 */
package com.selrilia.customer.ui;

import android.os.Bundle;

import com.selrilia.customer.ui.view.ActionBarTranslucent;
import com.selrilia.qhzy.R;

import app.permission.request.PermissionBaseActivity;

public class InfoInReviewActivity extends PermissionBaseActivity
{
    
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
    }
    
    @Override
    public int getLayoutId()
    {
        return R.layout.activity_info_in_review;
    }
    
    @Override
    public boolean isLightStatusBar()
    {
        return false;
    }
    
    @Override
    public void initViews()
    {
        ActionBarTranslucent wtActionBar = findViewById(R.id.action_bar);
        wtActionBar.setOnLeftClickBack(this);
        wtActionBar.setTitleBarBgColor(getResources().getColor(R.color.transparent));
        wtActionBar.setLeftWithIcon(R.mipmap.ic_back_white);
    }
}
