/*
 * A full-screen image viewer that reads its pages and settings from the shared
 * PreviewOptions.Holder.INSTANCE, pages through them with a ViewPager and loads each page's
 * original image through Glide. onCreate builds the bar, the indicator and an optional custom
 * progress layout, then sends message 0. handleMessage answers 0 by checking the cache: a cached
 * original posts message 1, and otherwise a download starts with a target and a progress listener
 * bound to this activity. Messages 1 and 2 carry a URL in a Bundle and change the screen only when
 * that URL maps to the page now shown. onDestroy resets the shared options and releases the
 * adapter's image views, so the options must be filled again before the next launch.
 */
package com.selrilia.previewlib.view;

import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;
import com.selrilia.customer.ui.view.ActionBarTranslucent;
import com.selrilia.previewlib.R;
import com.davemorrissey.labs.subscaleview.SubsamplingScaleImageView;
import uk.co.senab.photoview.PhotoView;

import app.common.FileUtils;
import app.module.base.ui.view.actionbar.OnActionBarClickListener;
import app.util.AppLog;
import app.module.preview.PreviewOptions;
import app.module.preview.bean.PreviewItem;
import app.module.preview.glide.progress.ProgressManager;
import app.module.preview.tool.handler.PreviewHandler;
import app.module.preview.tool.toast.MainThreadToast;
import app.module.preview.tool.toast.ToastRunnable;
import app.module.preview.ui.DownloadProgressListener;
import app.module.preview.ui.OriginImageTarget;
import app.module.preview.ui.PreviewPagerAdapter;
import app.module.preview.ui.listener.PageChangeListener;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.List;
import java.util.Map;

/**
 * 图片预览页
 */
public class ImagePreviewActivity extends AppCompatActivity implements Handler.Callback {

    private static final String TAG = "ImagePreview";
    /**
     * Request code checked in onRequestPermissionsResult; results for any other code are ignored.
     */
    private final int PERMISSIONS_REQ_STORAGE_CODE = 1;

    public PreviewHandler handler;
    public Context activityContext;
    public View rootView;
    public HackyViewPager viewPager;
    public ActionBarTranslucent actionBar;
    public TextView indicatorText;

    public List<PreviewItem> items;
    public PreviewPagerAdapter pagerAdapter;
    public int currentPosition;
    /**
     * Original-image URL of the shown page, kept in step with currentPosition and used as the
     * source for the download button.
     */
    public String currentUrl = "";
    /**
     * True only when a custom progress layout was inflated into progressLayout; message 2 then
     * shows that layout instead of the default loading indicator.
     */
    public boolean hasProgressView = false;
    public boolean showIndicator = false;
    public FrameLayout progressLayout;
    public View progressView;
    public boolean isOriginalRequested;
    /**
     * Reset to 0 on each page change when a custom progress view exists.
     */
    public int progress = 0;
    public String currentTitle = null;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.sh_layout_preview);

        Window window = getWindow();
        // 设置透明状态栏
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        // A transparent status bar with LAYOUT_FULLSCREEN lets the content draw beneath the status
        // bar.
        window.setStatusBarColor(Color.TRANSPARENT);

        // Replaces the flags set above rather than adding to them, so the final set is light
        // status bar plus layout fullscreen, without LAYOUT_STABLE.
        window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);

        activityContext = this;
        handler = new PreviewHandler(this);
        // Pages come from the shared options, not from the intent; a null or empty list finishes
        // the activity before any view is looked up.
        items = PreviewOptions.Holder.INSTANCE.imageInfoList;
        if (items == null || items.size() == 0) {
            finish();
            return;
        }

        // The stored index must lie within items, or get throws IndexOutOfBoundsException here.
        currentPosition = PreviewOptions.Holder.INSTANCE.index;
        currentUrl = items.get(currentPosition).originUrl;

        PreviewOptions.Holder.INSTANCE.setIndex(currentPosition);
        isOriginalRequested = false;

        // Must run before changeTitle below, because changeTitle skips the bar while actionBar is
        // still null.
        initTitle();

        rootView = findViewById(R.id.rootView);
        viewPager = findViewById(R.id.viewPager);
        indicatorText = findViewById(R.id.tv_indicator);
        progressLayout = findViewById(R.id.fm_center_progress_container);
        progressLayout.setVisibility(View.GONE);

        // 加载进度条UI
        int layoutRes = PreviewOptions.Holder.INSTANCE.progressLayoutId;
        // -1 is the unset value that onDestroy writes back, meaning no custom progress layout.
        if (layoutRes != -1) {
            progressView = View.inflate(activityContext, layoutRes, null);
            if (progressView != null) {
                progressLayout.removeAllViews();
                progressLayout.addView(progressView);
                hasProgressView = true;
            } else {
                hasProgressView = false;
            }
        } else {
            hasProgressView = false;
        }

        showIndicator = PreviewOptions.Holder.INSTANCE.showIndicator;
        if (showIndicator) {
            int indicatorRes = PreviewOptions.Holder.INSTANCE.indicatorBackgroundRes;
            // Only a positive resource id replaces the indicator background; 0 keeps the layout's
            // own background.
            if (indicatorRes > 0) {
                indicatorText.setBackgroundResource(indicatorRes);
            }
        } else {
            indicatorText.setVisibility(View.GONE);
        }
        // Arguments are the one-based page number and the total, as strings; for index 2 of 5
        // items they are "3" and "5".
        indicatorText.setText(String.format(getString(R.string.indicator), (currentPosition + 1) + "", items.size() + ""));

        // 加载标题栏Title
        changeTitle(currentPosition);

        pagerAdapter = new PreviewPagerAdapter(this, items);
        viewPager.setAdapter(pagerAdapter);
        // Set after the adapter, so the pager opens on the stored index.
        viewPager.setCurrentItem(currentPosition);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // The listener is read from the shared options on every callback, so one set or
                // cleared later is still honoured.
                PageChangeListener listener = PreviewOptions.Holder.INSTANCE.pageChangeListener;
                if (listener != null) {
                    listener.onPageScrolled(position, positionOffset, positionOffsetPixels);
                }
            }

            @Override
            public void onPageSelected(int position) {
                PageChangeListener listener = PreviewOptions.Holder.INSTANCE.pageChangeListener;
                if (listener != null) {
                    listener.onPageSelected(position);
                }

                // Keeps currentPosition, currentUrl, the title and the shared index in step with
                // the newly selected page.
                currentPosition = position;
                currentUrl = items.get(position).originUrl;
                changeTitle(position);

                PreviewOptions.Holder.INSTANCE.setIndex(currentPosition);
                isOriginalRequested = false;

                if (isOriginalRequested) {
                    isImageCached(currentUrl);
                } else {
                    dismissLoading();
                }

                // Same one-based format as in onCreate; moving to index 0 of 5 items gives "1" and
                // "5".
                indicatorText.setText(String.format(getString(R.string.indicator), (currentPosition + 1) + "", items.size() + ""));

                if (hasProgressView) {
                    // Hides the custom progress left from the previous page and restarts the
                    // counter at 0 for the new one.
                    progressLayout.setVisibility(View.GONE);
                    progress = 0;
                }
            }

            @Override
            public void onPageScrollStateChanged(int i) {
                PageChangeListener listener = PreviewOptions.Holder.INSTANCE.pageChangeListener;
                if (listener != null) {
                    listener.onPageScrollStateChanged(i);
                }
            }
        });

        // The shown page's original: what 0 finishes at once when it is cached, else downloads it
        // and listens to the download's progress.
        handler.sendEmptyMessage(0);
    }

    /**
     * 改变标题栏内容
     *
     * @param position 索引位置
     */
    public final void changeTitle(int position) {
        AppLog.info(TAG, "changeTitle, position=" + position);

        // position must be a valid index into items; the title is passed to the bar as is, even
        // when null.
        currentTitle = items.get(position).title;
        if (actionBar != null) {
            actionBar.setTitleText(currentTitle);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // 重置预览配置
        PreviewOptions options = PreviewOptions.Holder.INSTANCE;
        // With the list cleared, a later launch that did not set new options finishes at once in
        // onCreate.
        options.imageInfoList = null;
        options.index = 0;
        options.minScale = 1.0F;
        options.mediumScale = 3.0F;
        options.maxScale = 5.0F;
        options.zoomTransitionDuration = 200;
        options.showDownButton = false;
        options.enableClickClose = false;
        options.enableDragClose = true;
        options.showIndicator = true;
        options.enableUpDragClose = false;
        options.errorPlaceHolder = R.drawable.load_failed;
        options.displayMode = PreviewOptions.DisplayMode.Default;
        options.folderName = "Download";
        // The weak reference is cleared and dropped, so the shared options hold no context once
        // this page is gone.
        WeakReference<Context> contextRef = options.contextRef;
        if (contextRef != null) {
            contextRef.clear();
            options.contextRef = null;
        }
        options.bigImageClickListener = null;
        options.bigImageLongClickListener = null;
        options.pageChangeListener = null;
        // Restores -1, the no-custom-progress value checked in onCreate.
        options.progressLayoutId = -1;

        // 释放预览页中的图片
        PreviewPagerAdapter adapter = pagerAdapter;
        if (adapter != null) {
            try {
                // Each map is released only when it is non-null and non-empty, so a second pass
                // after it was set to null does nothing.
                if (adapter.imageViewMap != null && adapter.imageViewMap.size() > 0) {
                    for (Map.Entry<String, SubsamplingScaleImageView> entry : adapter.imageViewMap.entrySet()) {
                        if (entry != null && entry.getValue() != null) {
                            entry.getValue().destroyDrawingCache();
                            // SubsamplingScaleImageView is released with recycle; the PhotoViews
                            // below have their bitmap set to null instead.
                            entry.getValue().recycle();
                        }
                    }
                    adapter.imageViewMap.clear();
                    adapter.imageViewMap = null;
                }
                if (adapter.photoViewMap != null && adapter.photoViewMap.size() > 0) {
                    for (Map.Entry<String, PhotoView> entry : adapter.photoViewMap.entrySet()) {
                        if (entry != null && entry.getValue() != null) {
                            entry.getValue().destroyDrawingCache();
                            entry.getValue().setImageBitmap(null);
                        }
                    }
                    adapter.photoViewMap.clear();
                    adapter.photoViewMap = null;
                }
            } catch (Exception e) {
                // A failure while releasing is logged and swallowed, so destruction still
                // completes.
                AppLog.errorWithCause(TAG, "closePage error.", e);
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Back goes through finish so that the fade transition below applies.
        finish();
    }

    @Override
    public void finish() {
        super.finish();

        // Called right after super.finish, so this fade replaces the default exit transition.
        overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
    }

    /**
     * 初始化标题栏
     */
    private void initTitle() {
        actionBar = findViewById(R.id.action_bar);
        // The left slot closes this activity.
        actionBar.setOnLeftClickBack(this);
        if (PreviewOptions.Holder.INSTANCE.showDownButton) {
            // The download button is added only when the options enable it; otherwise the right
            // slot keeps its layout default.
            actionBar.setRightWithIcon(R.mipmap.ic_download);
            actionBar.setOnRightClickListener(new OnActionBarClickListener() {
                @Override
                public void onClick(View view) {
                    // 下载当前显示图片
                    downloadCurrentImg(ImagePreviewActivity.this);
                }
            });
        }
    }

    /**
     * 下载当前图片
     */
    public static void downloadCurrentImg(ImagePreviewActivity activity) {
        AppLog.info(TAG, "downloadCurrentImg()");
        // Always uses currentUrl, so the download follows whatever page is selected at the time of
        // the tap.
        FileUtils.downloadFile(activity, activity.currentUrl, "", "", true);
    }

    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            case 0:
                // 默认界面
                String originUrl = items.get(currentPosition).originUrl;
                // 显示加载进度图
                showLoading();
                // A custom progress view replaces the default indicator, so the hide is queued
                // right after the show.
                if (hasProgressView) {
                    dismissLoading();
                }
                // 原图已缓存则直接通知加载完成
                if (isImageCached(originUrl)) {
                    // A cached original skips the download: message 1 with the URL in a Bundle is
                    // posted, and returning here keeps the download below from starting.
                    Message message = handler.obtainMessage();
                    Bundle data = new Bundle();
                    data.putString("url", originUrl);
                    message.what = 1;
                    message.obj = data;
                    handler.sendMessage(message);
                    return true;
                }

                // 开始下载
                Glide.with(activityContext).downloadOnly().load(originUrl).into(new OriginImageTarget(this));
                // 监听下载进度
                ProgressManager.addListener(originUrl, new DownloadProgressListener(this));
                break;
            case 1:
                // msg.obj must be a Bundle with the key "url", as case 0 builds it.
                Bundle bundle = (Bundle) msg.obj;
                String url = bundle.getString("url");

                // 隐藏进度图
                dismissLoading();

                // 传过来的数据跟当前预览的数据一样
                if (currentPosition == findPositionByUrl(url)) {
                    // 加载完成
                    if (hasProgressView) {
                        progressLayout.setVisibility(View.GONE);
                        // Both branches load the same original; the custom branch also hides
                        // progressLayout first.
                        pagerAdapter.loadOrigin(items.get(currentPosition));
                    } else {
                        pagerAdapter.loadOrigin(items.get(currentPosition));
                    }
                }
                break;
            case 2:
                Bundle lastBundle = (Bundle) msg.obj;
                String lastUrl = lastBundle.getString("url");

                // A URL with no match maps to position 0, so such progress is shown only while the
                // first page is current.
                if (currentPosition == findPositionByUrl(lastUrl)) {
                    // 更新自定义的progressLayout
                    if (hasProgressView) {
                        // 隐藏默认加载进度图
                        dismissLoading();
                        // 显示自定义加载进度图
                        progressLayout.setVisibility(View.VISIBLE);
                    } else {
                        // 显示进度图
                        showLoading();
                    }
                }
                break;
        }

        return true;
    }

    /**
     * 隐藏进度图
     */
    public final void dismissLoading() {
        // Posts code 3 to handler, so the change happens when that message is handled, not during
        // this call.
        handler.sendEmptyMessage(3);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Walks permissions and results by index; each granted entry starts a download of the
        // current image and each denied entry posts a toast through the main-thread handler.
        if (requestCode == PERMISSIONS_REQ_STORAGE_CODE) {
            for (int i = 0; i < permissions.length; i++) {
                if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                    downloadCurrentImg(this);
                } else {
                    MainThreadToast toast = MainThreadToast.getInstance();
                    MainThreadToast.mainHandler.post(new ToastRunnable(toast, activityContext, "您拒绝了存储权限，下载失败！"));
                }
            }
        }
    }

    /**
     * 显示进度图
     */
    public final void showLoading() {
        // Posts code 4 the same way, so show and hide requests are handled later in the order they
        // were sent.
        handler.sendEmptyMessage(4);
    }

    /**
     * 通过url查索引
     *
     * @param originUrl 原图url
     * @return 查找的索引
     */
    public final int findPositionByUrl(String originUrl) {
        for (int i = 0; i < items.size(); i++) {
            // Compares ignoring case and returns the first match, so duplicate URLs resolve to the
            // lowest index.
            if (originUrl.equalsIgnoreCase(items.get(i).originUrl)) {
                return i;
            }
        }
        // No match returns 0, the first page, rather than a "not found" value.
        return 0;
    }

    /**
     * 查找原图是否被缓存
     *
     * @param originUrl 原图url
     * @return 缓存结果
     */
    public final boolean isImageCached(String originUrl) {
        File file = FileUtils.getCachedFile(activityContext, originUrl);
        // Only existence is checked, not size or age; as a side effect the loading indicator is
        // hidden on a hit and shown on a miss.
        if (file != null && file.exists()) {
            // 隐藏进度图
            dismissLoading();
            return true;
        }
        // 显示加载进度图
        showLoading();
        return false;
    }
}
