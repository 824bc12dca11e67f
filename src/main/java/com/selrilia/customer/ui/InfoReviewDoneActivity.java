/*
 * Displays the activity_info_review_done layout under a transparent action bar with a white back
 * icon; isLightStatusBar returns false for this screen.
 */
package com.selrilia.customer.ui;

import app.permission.request.PermissionBaseActivity;
import com.selrilia.customer.ui.view.ActionBarTranslucent;
import com.selrilia.qhzy.R;

public class InfoReviewDoneActivity extends PermissionBaseActivity {

    @Override
    public boolean isLightStatusBar() {
        return false;
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_info_review_done;
    }

    @Override
    public void initViews() {
        ActionBarTranslucent actionBar = findViewById(R.id.action_bar);
        // The left button goes back from this activity, and the bar background is made transparent
        // so the layout shows behind it.
        actionBar.setOnLeftClickBack(this);
        actionBar.setTitleBarBgColor(getResources().getColor(R.color.transparent));
        actionBar.setLeftWithIcon(R.mipmap.ic_back_white);
    }
}
