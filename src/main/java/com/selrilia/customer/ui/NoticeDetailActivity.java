/*
 * Shows one notice passed in the "data" extra and re-renders it when a newer copy arrives.
 * initViews binds the copy from the intent at once, then asks the presenter for the detail.
 * handleMessage swaps the notice field and calls bindNotice again, so bindNotice runs more than
 * once on the same views.
 */
package com.selrilia.customer.ui;

import android.content.Intent;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.selrilia.customer.ui.view.ActionBarTranslucent;
import com.selrilia.customer.bean.Notice;
import com.selrilia.qhzy.R;

import app.config.AppUrls;
import app.permission.request.PermissionBaseActivity;
import app.ui.NoticeView;
import app.util.AppLog;
import app.kit.ui.image.ImageLoader;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class NoticeDetailActivity extends PermissionBaseActivity {

    public NoticeView presenter;

    public Notice notice;

    public ActionBarTranslucent actionBar;

    public TextView titleView;

    public TextView contentView;

    public TextView publishTimeView;

    public ImageView picView;

    public TextView linkView;

    @Override
    public void initLogics() {
        // presenter must be set before initViews runs, because initViews calls it whenever a
        // notice is present.
        presenter = (NoticeView) getLogic(NoticeView.class);
    }

    @Override
    public void initViews() {
        if (getIntent() == null) {
            AppLog.info("customer_NoticeDetailActivity", "init.： getIntent() == null");
            finish();
            return;
        }
        // If the extra is absent, notice is null: the views stay as laid out and no detail request
        // is made.
        notice = (Notice) getIntent().getSerializableExtra("data");
        actionBar = findViewById(R.id.action_bar);
        actionBar.setOnLeftClickBack(this);

        titleView = findViewById(R.id.tv_title);
        contentView = findViewById(R.id.tv_content);
        publishTimeView = findViewById(R.id.tv_publish_time);
        picView = findViewById(R.id.iv_pic);
        linkView = findViewById(R.id.tv_link);

        // Binding first keeps the passed copy visible while the detail request is pending.
        bindNotice();

        if (notice != null) {
            presenter.getNoticeDetail(notice);
        }
    }

    /**
     * Each call overwrites the texts and the link listener from whatever the notice field holds at
     * that moment.
     */
    public final void bindNotice() {
        if (notice == null) {
            return;
        }
        titleView.setText(notice.getTitle());
        contentView.setText(notice.getContent());
        // getPublishTime goes into Date(long), so it is read as milliseconds since the epoch. It
        // is formatted with a fixed 24-hour pattern under Locale.CHINA, whatever the device
        // locale.
        publishTimeView.setText(getString(R.string.publish_time,
                new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(
                        new Date(notice.getPublishTime()))));

        if (TextUtils.isEmpty(notice.getLink())) {
            // INVISIBLE rather than GONE keeps the link's space in the layout.
            linkView.setVisibility(View.INVISIBLE);
        } else {
            linkView.setVisibility(View.VISIBLE);
            linkView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(NoticeDetailActivity.this, WebViewActivity.class);
                    // The notice field is read at click time, so after a refresh the latest
                    // notice's link is opened.
                    intent.putExtra("web_url", notice.getLink());
                    startActivity(intent);
                }
            });
        }

        if (!TextUtils.isEmpty(notice.getFileId())) {
            ImageLoader.getInstance().display(this, AppUrls.imageUrl + notice.getFileId(), picView);
            picView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_notice_detail;
    }

    @Override
    public void handleMessage(Message msg) {
        // refreshed notice delivered by the presenter
        if (msg.what == 601003) {
            // A null payload is ignored and the current binding stays.
            if (msg.obj != null) {
                notice = (Notice) msg.obj;
                bindNotice();
            }
        }
    }

}
