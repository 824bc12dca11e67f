/*
 * Collects free-text feedback and sends it through feedBackPresenter. A live counter shows the
 * trimmed length and turns the text red past 200 characters. The submit handler uses the same
 * trimmed measure, so anything shown in red is refused. The 901001 result thanks the user and
 * closes; the 901002 result shows its message.
 */
package com.selrilia.customer.ui;

import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.selrilia.customer.ui.view.ActionBarTranslucent;
import com.selrilia.qhzy.R;

import app.util.ToastUtil;
import app.ui.LoadingView;
import app.permission.request.PermissionBaseActivity;

public class FeedBackActivity extends PermissionBaseActivity
{
    /**
     * Set in initLogics; submissions go through it.
     */
    public LoadingView feedBackPresenter;

    public TextView  tvCount;

    public EditText  etFeedbackContent;

    public View.OnClickListener onClickListener = new View.OnClickListener()
    {
        @Override
        public void onClick(View v)
        {
            switch (v.getId())
            {
                case R.id.btn_confirm:
                    // Both checks use the trimmed text: blank input is refused, and so is input
                    // past 200 characters, such as 201.
                    String editTxt = etFeedbackContent.getText().toString().trim();
                    if (TextUtils.isEmpty(editTxt))
                    {
                        ToastUtil.showToast(FeedBackActivity.this, R.string.feedback_message_tips);
                        return;
                    }

                    if (editTxt.length() > 200)
                    {
                        ToastUtil.showToast(FeedBackActivity.this, R.string.feedback_message_limit_tips);
                        return;
                    }

                    // Passes the accepted text to feedBackPresenter.addFeedback.
                    feedBackPresenter.addFeedback(editTxt);
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    public int getLayoutId()
    {
        return R.layout.activity_feedback;
    }

    @Override
    public void initLogics()
    {
        feedBackPresenter = (LoadingView)getLogic(LoadingView.class);
    }

    @Override
    public void initViews()
    {
        ActionBarTranslucent actionBar = findViewById(R.id.action_bar);
        actionBar.setTitleText(R.string.mine_feedback);
        actionBar.setOnLeftClickBack(this);

        View btnConfirm = findViewById(R.id.btn_confirm);
        btnConfirm.setOnClickListener(onClickListener);

        tvCount = findViewById(R.id.tv_count);
        // Starts at 0 before the first keystroke.
        tvCount.setText(getString(R.string.feedback_limit_count, 0));


        etFeedbackContent = findViewById(R.id.et_feedback_content);
        etFeedbackContent.requestFocus();
        etFeedbackContent.addTextChangedListener(new TextWatcher()
        {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after)
            {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count)
            {
                // Counts the trimmed length, so leading and trailing spaces do not count, matching
                // the check at submit.
                int length = s.toString().trim().length();
                tvCount.setText(getString(R.string.feedback_limit_count, length));

                // Red above 200, back to black at 200 or fewer.
                if (length > 200)
                {
                    etFeedbackContent.setTextColor(getResources().getColor(R.color.text_red));
                }
                else
                {
                    etFeedbackContent.setTextColor(getResources().getColor(R.color.text_black));
                }

            }

            @Override
            public void afterTextChanged(Editable s)
            {
            }
        });
    }

    @Override
    public void handleMessage(Message msg)
    {
        switch (msg.what)
        {
            case 901001:
                // feedback success
                ToastUtil.showToast(FeedBackActivity.this, getString(R.string.feedback_success), Toast.LENGTH_SHORT);
                // Closes only on success, so the typed text stays available after a failure.
                finish();
                break;
            case 901002:
                // A failure without a message is silent and leaves the screen open for another
                // try.
                if (msg.obj != null)
                {
                    ToastUtil.showToast(FeedBackActivity.this, (String)msg.obj,  Toast.LENGTH_SHORT);
                }
                break;
        }
    }
}
