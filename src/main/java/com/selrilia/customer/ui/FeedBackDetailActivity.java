/*
 * Shows one feedback item and its reply, fetched by the id passed in the "data" extra. initViews
 * checks the id, binds the views and then requests the detail. The 901003 result fills both texts
 * and reveals the content block; the 901004 result shows any message and closes. The action bar's
 * right icon opens the compose screen.
 */
package com.selrilia.customer.ui;

import android.content.Intent;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.selrilia.customer.ui.view.ActionBarTranslucent;
import com.selrilia.customer.bean.FeedBack;
import com.selrilia.qhzy.R;

import app.module.base.ui.view.actionbar.OnActionBarClickListener;
import app.util.AppLog;
import app.util.ToastUtil;
import app.ui.LoadingView;
import app.permission.request.PermissionBaseActivity;

public class FeedBackDetailActivity extends PermissionBaseActivity
{
    private static final String TAG = "FeedBackDetailActivity";

    public LoadingView feedBackPresenter;

    public TextView tvContent;

    public TextView tvReplyContent;

    public String feedbackId;

    @Override
    public int getLayoutId()
    {
        return R.layout.activity_feedback_detail;
    }

    @Override
    public void initLogics()
    {
        feedBackPresenter = (LoadingView)getLogic(LoadingView.class);
    }

    @Override
    public void initViews()
    {
        // Without an intent or id, the screen closes before any view is touched or request is
        // sent.
        if (getIntent() == null)
        {
            AppLog.error(TAG, "getIntent() == null.");
            finish();
            return;
        }

        // The id comes only from the "data" extra; empty or missing closes the screen.
        feedbackId = getIntent().getStringExtra("data");
        if (TextUtils.isEmpty(feedbackId))
        {
            AppLog.error(TAG, "feedback id == null.");
            finish();
            return;
        }

        ActionBarTranslucent actionBar = findViewById(R.id.action_bar);
        actionBar.setTitleText(R.string.mine_feedback);
        actionBar.setOnLeftClickBack(this);
        actionBar.setRightWithIcon(R.mipmap.ic_edit);
        // Opens the compose screen on top; this detail screen stays underneath.
        actionBar.setOnRightClickListener(new OnActionBarClickListener()
        {
            @Override
            public void onClick(View view)
            {
                Intent intent = new Intent(FeedBackDetailActivity.this, FeedBackActivity.class);
                startActivity(intent);
            }
        });

        tvContent = findViewById(R.id.tv_feedback_title);
        tvReplyContent = findViewById(R.id.tv_replay_content);

        // Sent last, after the text views are bound, because the result handler writes into them.
        feedBackPresenter.getFeedbackDetail(feedbackId);
    }

    @Override
    public void handleMessage(Message msg)
    {
        switch (msg.what)
        {
            case 901003:
            {
                // A null payload leaves the content block as it was. Otherwise the payload is cast
                // to FeedBack.
                if (msg.obj != null)
                {
                    FeedBack feedBack = (FeedBack) msg.obj;
                    tvContent.setText(feedBack.getContent());
                    tvReplyContent.setText(feedBack.getReplyContent());
                    findViewById(R.id.ll_content).setVisibility(View.VISIBLE);
                }
            }
            break;
            case 901004:
            {
                if (msg.obj != null)
                {
                    String retMsg = (String) msg.obj;
                    ToastUtil.showToast(this, retMsg, Toast.LENGTH_SHORT);
                }
                // Closes on any failure, whether or not a message came with it.
                finish();
            }
            break;
            default:
                break;
        }
    }
}
