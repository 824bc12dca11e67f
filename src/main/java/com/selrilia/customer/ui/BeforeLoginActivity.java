/*
 * Runs the home screen shown before login: a four-page pager kept in step with a bottom radio
 * group, plus network, privacy and update handling. onCreate registers a connectivity receiver
 * that reports to NoticeLogic. It then either opens LoginActivity when the intent reports an
 * expired token, shows a blocking privacy dialog until the stored agreement flag is set, or starts
 * a version check. handleMessage receives the check result, the download start and the progress
 * updates, and drives the update and download dialogs. onDestroy removes the pager listener and
 * fragments, dismisses any open dialogs and unregisters the receiver.
 */
package com.selrilia.customer.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.SpannableString;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Toast;

import androidx.fragment.app.FragmentTransaction;
import androidx.viewpager.widget.ViewPager;

import com.selrilia.baselib.bean.VersionData;
import com.selrilia.framework.ui.view.BasicViewPager;
import com.selrilia.qhzy.R;

import app.config.AppUrls;
import app.adapter.PageAdapter;
import app.dialog.DialogHelper;
import app.base.BaseFragment;
import app.base.ActivityStack;
import app.account.NoticeLogic;
import app.ui.update.UpdateView;
import app.customer.listener.BeforeLoginDisagreeListener;
import app.customer.listener.BeforeLoginDismissListener;
import app.customer.listener.BeforeLoginPrivacyAcceptListener;
import app.customer.listener.BeforeLoginPrivacyConfirmListener;
import app.customer.listener.BeforeLoginPrivacyRefuseListener;
import app.customer.listener.BeforeLoginUpdateFlagListener;
import app.customer.listener.BeforeLoginUpdateNoFlagListener;
import app.customer.listener.BeforeLoginPrivacyListener;
import app.permission.request.PermissionBaseActivity;
import app.ui.mine.BeforeLoginMineFragment;
import app.ui.mine.NoDataFragment;
import app.ui.web.H5Fragment;
import app.util.AppLog;
import app.util.ToastUtil;
import app.common.FileUtils;

public class BeforeLoginActivity extends PermissionBaseActivity {

    @Override
    public void initLogics() {
        // onCreate calls presenter.checkVersion after super.onCreate, so the presenter must
        // already be assigned by then.
        presenter = (UpdateView) getLogic(UpdateView.class);
    }

    public BasicViewPager viewPager;
    public PageAdapter pagerAdapter;
    public RadioGroup tabGroup;
    public H5Fragment newsFragment;

    @Override
    public void initViews() {
        viewPager = findViewById(R.id.content);
        tabGroup = findViewById(R.id.rg_tab);
        pagerAdapter = new PageAdapter(getSupportFragmentManager());
        //新闻
        String url= AppUrls.host("https://erp.example") + "/cust/index.html#/newsList";
        newsFragment = new H5Fragment(url);
        // Page order matters. pageChangeListener and tabCheckListener both map pages to tabGroup's
        // children by index, so the pages added here must match the order of the radio buttons.
        pagerAdapter.items.add(newsFragment);
        //公告
        NoDataFragment noticeFragment=new NoDataFragment(getString(R.string.bottom_notice));
        pagerAdapter.items.add(noticeFragment);

        NoDataFragment orderFragment=new NoDataFragment(getString(R.string.bottom_order));
        pagerAdapter.items.add(orderFragment);

        BeforeLoginMineFragment mineFragment = new BeforeLoginMineFragment();
        pagerAdapter.items.add(mineFragment);

        viewPager.setAdapter(pagerAdapter);
        // A limit of 4 covers every other page of the four on either side, so no page fragment is
        // destroyed when the user switches tabs.
        viewPager.setOffscreenPageLimit(4);
        viewPager.addOnPageChangeListener(pageChangeListener);

        tabGroup.setOnCheckedChangeListener(tabCheckListener);
        // Runs after both listeners are attached, so selecting page 0 can also sync the tab.
        viewPager.setCurrentItem(0);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_home;
    }

    @Override
    public void onPermissionsGranted(boolean storageSuccess) {

    }

    public UpdateView presenter;

    /**
     * Static wrapper so listeners outside this class can close other activities. An empty array
     * excludes none.
     */
    public static void finishAllExcept(BeforeLoginActivity activity, String[] args) {
        activity.finishAllActivityExcept(args);
    }

    @Override
    public void onBackPressed() {
        // Back sends the whole task to the background instead of finishing this activity, so the
        // home screen survives.
        moveTaskToBack(true);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //注册广播检查网络情况
        IntentFilter intentFilter = new IntentFilter();
        // The receiver is registered here and unregistered in onDestroy, so each register call
        // must stay paired with that unregister call.
        intentFilter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
        networkReceiver = new NetworkReceiver();
        registerReceiver(networkReceiver, intentFilter);
        // equalsIgnoreCase on the literal handles a missing "data" extra without throwing. On a
        // token expiry this path neither shows the privacy dialog nor checks for a new version.
        if(getIntent()!=null&&"TOKEN_EXPIRE".equalsIgnoreCase(getIntent().getStringExtra("data"))){
            this.startActivity(new Intent(this, LoginActivity.class));
            FileUtils.showTip(BeforeLoginActivity.this, getString(R.string.notification_not_allowed_tips));
        }else {
            AppLog.info("BeforeLoginActivity", "agree_privacy_agreement : "
                    + FileUtils.readValue(getApplicationContext(), "agree_privacy_agreement"));
            // The welcome dialog appears on every launch until the stored agreement flag reads
            // true. Only after that is the version check reached.
            if (!FileUtils.readValue(getApplicationContext(), "agree_privacy_agreement")) {
                // The dialog is attached to the current top activity from ActivityStack, not
                // necessarily this one.
                welcomeDialog = new DialogHelper(ActivityStack.getTopActivity(), R.style.AppTheme_Dialog);
                welcomeDialog.inflateLayout(2);
                welcomeDialog.setConfirmButton(R.string.agree, new BeforeLoginPrivacyAcceptListener(this));
                welcomeDialog.setCancelButton(R.string.reject, new BeforeLoginDisagreeListener(this));
                String title = getString(R.string.welcome_title);
                String privacy = getString(R.string.register_privacy);
                String content = getString(R.string.welcome_content, privacy);
                SpannableString spanString = new SpannableString(content);
                welcomeDialog.setSpannableContent(title, spanString, privacy, this, new BeforeLoginPrivacyListener(this));
                welcomeDialog.show(Gravity.CENTER, getResources().getDimensionPixelSize(R.dimen.dialog_with_message_width), ViewGroup.LayoutParams.MATCH_PARENT);
                // With cancel disabled, the dialog can only be closed through its agree or reject
                // buttons.
                welcomeDialog.setCancelable(false);
            } else {
                //检测是否有新版本，检测到新版本提示更新
                presenter.checkVersion(true);
            }
        }
    }

    /**
     * Static so the privacy listeners can show a second confirmation dialog. It uses the given
     * activity as its context instead of the top activity.
     */
    public static void showWelcomeTipDialog(BeforeLoginActivity activity) {
        DialogHelper tipDialog = new DialogHelper(activity, R.style.AppTheme_Dialog);
        tipDialog.inflateLayout(2);
        tipDialog.setConfirmButton(R.string.welcome_tip_confirm, new BeforeLoginPrivacyConfirmListener(activity));
        tipDialog.setCancelButton(R.string.welcome_tip_cancel, new BeforeLoginPrivacyRefuseListener(activity));
        tipDialog.setMessage(activity.getString(R.string.welcome_tip));
        tipDialog.setContent(activity.getString(R.string.welcome_tip_content));
        tipDialog.show(Gravity.CENTER, activity.getResources().getDimensionPixelSize(R.dimen.dialog_with_message_width), ViewGroup.LayoutParams.MATCH_PARENT);
        tipDialog.setCancelable(false);
    }

    public class NetworkReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            ConnectivityManager connectMgr = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            // getActiveNetworkInfo returns null when no network is active, so that case is
            // reported as offline.
            NetworkInfo mobNetInfo = connectMgr.getActiveNetworkInfo();
            // 如果当前的网络连接成功并且网络连接可用
            if (mobNetInfo != null && mobNetInfo.isAvailable()) {
                NoticeLogic.getInstance().onNetworkChanged(true);
            } else {
                NoticeLogic.getInstance().onNetworkChanged(false);
            }
        }
    }

    public NetworkReceiver networkReceiver;
    public DialogHelper welcomeDialog;

    @Override
    public void handleMessage(Message message) {
        switch (message.what) {
            // 版本检测结果
            case 101004:
                // obj must be a Bundle holding "autoCheck" and a serializable "data" VersionData.
                if (message.obj != null) {
                    Bundle bundle = (Bundle) message.obj;
                    boolean firstTip = bundle.getBoolean("autoCheck");
                    VersionData versionData = (VersionData) bundle.getSerializable("data");
                    // An update is offered only when VersionData and its version are present and
                    // versionNum is above 20. For example, 21 shows a dialog, while 20 or a
                    // missing version falls through to the no-update branch.
                    if (versionData != null && versionData.getVersion() != null && versionData.getVersionNum() > 20) {
                        // A forceUpdate of 1 builds a dialog with only the update button. Any
                        // other value also adds an "update later" button.
                        if (versionData.getForceUpdate() == 1) {
                            forceUpdateDialog = new DialogHelper(ActivityStack.getTopActivity(), R.style.AppTheme_Dialog);
                            forceUpdateDialog.inflateLayout(3);
                            forceUpdateDialog.setConfirmButton(R.string.update_now, new BeforeLoginUpdateFlagListener(this, versionData));
                            forceUpdateDialog.setMessage(R.string.has_new_version);
                            forceUpdateDialog.setContent(versionData.getContent());
                            forceUpdateDialog.show(Gravity.CENTER, getResources().getDimensionPixelSize(R.dimen.dialog_with_message_width), ViewGroup.LayoutParams.MATCH_PARENT);
                            forceUpdateDialog.setCancelable(false);
                        } else {
                            updateDialog = new DialogHelper(ActivityStack.getTopActivity(), R.style.AppTheme_Dialog);
                            updateDialog.inflateLayout(3);
                            updateDialog.setConfirmButton(R.string.update_now, new BeforeLoginUpdateNoFlagListener(this, versionData));
                            updateDialog.setCancelButton(R.string.update_later, new BeforeLoginDismissListener(this));
                            updateDialog.setMessage(R.string.has_new_version);
                            updateDialog.setContent(versionData.getContent());
                            updateDialog.show(Gravity.CENTER, getResources().getDimensionPixelSize(R.dimen.dialog_with_message_width), ViewGroup.LayoutParams.MATCH_PARENT);
                            updateDialog.setCancelable(false);
                        }
                    } else {
                        // The latest-version toast appears only when autoCheck is false, so the
                        // automatic launch check stays silent.
                        if (!firstTip)
                            ToastUtil.showToast(this, getString(R.string.latest_version_tips), Toast.LENGTH_SHORT);
                    }
                }
                break;
            // 开始下载新版本
            case 101005:
                if (message.obj != null) {
                    Bundle bundle = (Bundle) message.obj;
                    boolean forceUpdate = bundle.getBoolean("forceUpdate");
                    int progress = bundle.getInt("progress");
                    showDownloadingDialog(forceUpdate, progress);
                }
                break;
            // 下载进度
            case 101006:
                if (downloadDialog != null && message.obj != null) {
                    // obj must be an Integer here. Any other type fails the cast.
                    int progress = (int) message.obj;
                    downloadDialog.setMessage(getString(R.string.version_downloading_tips, progress));
                }
                break;
        }
    }

    public DialogHelper updateDialog;
    public DialogHelper forceUpdateDialog;
    public DialogHelper downloadDialog;

    /**
     * Builds the download dialog once and afterwards only updates its progress text. The cancel
     * callback uses the forceUpdate value from the call that built the dialog. For example, a
     * first call with true and 0 builds it, and later progress messages only change the message.
     */
    public final void showDownloadingDialog(boolean forceUpdate, int progress) {
        AppLog.info("BeforeLoginActivity", "showDownloadingDialog :  forceUpdate = " + forceUpdate + ", progress = " + progress);
        if (downloadDialog == null) {
            downloadDialog = new DialogHelper(ActivityStack.getTopActivity(), R.style.AppTheme_Dialog);
            downloadDialog.inflateLayout(5);
            downloadDialog.setCancelButton(R.string.confirm, new DialogHelper.OnCancelListener() {
                @Override
                public void onCancel() {
                    if (forceUpdate) {
                        //强制更新则点击下载按钮后退出应用
                        BeforeLoginActivity.finishAllExcept(BeforeLoginActivity.this, new String[]{});
                    }
                    // Clearing the field makes later progress messages skip the update, and the
                    // next showDownloadingDialog builds a fresh dialog.
                    downloadDialog = null;
                }
            });
            downloadDialog.show(Gravity.CENTER, getResources().getDimensionPixelSize(R.dimen.dialog_with_message_width), ViewGroup.LayoutParams.MATCH_PARENT);
            downloadDialog.setCancelable(false);
        }
        downloadDialog.setMessage(getString(R.string.version_downloading_tips, progress));
    }

    {
        new Handler(Looper.getMainLooper());
    }

    public ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int i, float v, int i1) {
        }

        @Override
        public void onPageSelected(int position) {
            // Every tabGroup child must be a RadioButton. Checking it fires tabCheckListener,
            // which sets the pager to this same index.
            RadioButton rb = (RadioButton) tabGroup.getChildAt(position);
            rb.setChecked(true);
            Message msg = new Message();
            msg.what = 101007;
            BaseFragment fragment = pagerAdapter.items.get(position);
            // Fragments whose views are not yet created skip the 101007 message, so onMessage
            // never runs before their views exist.
            if (fragment.viewCreated) {
                fragment.onMessage(msg);
            }
            pagerAdapter.items.get(position).applyStatusBar();
        }

        @Override
        public void onPageScrollStateChanged(int i) {

        }
    };

    public RadioGroup.OnCheckedChangeListener tabCheckListener = new RadioGroup.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(RadioGroup group, int checkedId) {
            // Finds the index of the checked child and jumps to it without animation. If no child
            // matches, the pager stays where it is.
            for (int i = 0; i < group.getChildCount(); i++) {
                if (group.getChildAt(i).getId() == checkedId) {
                    viewPager.setCurrentItem(i, false);
                    return;
                }
            }
        }
    };

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onDestroy() {
        // Teardown order: detach the pager listener and remove the fragments before clearing the
        // fields, then dismiss any open dialogs, then unregister the receiver that onCreate
        // registered.
        viewPager.removeOnPageChangeListener(pageChangeListener);
        removePageFragments(pagerAdapter);
        viewPager = null;
        pagerAdapter = null;
        if (welcomeDialog != null) {
            welcomeDialog.dismiss();
        }
        if (forceUpdateDialog != null) {
            forceUpdateDialog.dismiss();
        }
        if (updateDialog != null) {
            updateDialog.dismiss();
        }
        if (downloadDialog != null) {
            downloadDialog.dismiss();
        }
        unregisterReceiver(networkReceiver);
        super.onDestroy();
    }

    /**
     * Removes every adapter page in one transaction. commitAllowingStateLoss is used because
     * onDestroy can run after the state has been saved, when a plain commit would throw
     * IllegalStateException.
     */
    private void removePageFragments(PageAdapter adapter) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        for (int position = 0; position < adapter.getCount(); position++) {
            transaction.remove(adapter.getItem(position));
        }
        transaction.commitAllowingStateLoss();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

}
