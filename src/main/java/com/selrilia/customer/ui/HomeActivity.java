/*
 * Hosts the customer home screen: four web-page fragments in a pager, kept in step with a
 * radio-button tab bar, plus the startup and account flows layered on top. onCreate starts a
 * version check and registers a connectivity receiver. It then shows a privacy consent dialog or,
 * once consent is stored, starts push setup. Presenter results arrive as Message codes in
 * handleMessage, which drives the update, download, logout and face-verification flows. The face
 * flow stores certifyId there, requests camera permission and finishes in onPermissionsGranted.
 * The back key on the order page is offered to that page's script before any navigation.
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
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.ValueCallback;
import android.webkit.WebView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Toast;

import com.aliyun.aliyunface.api.ZIMFacadeBuilder;
import com.aliyun.aliyunface.api.ZIMResponse;
import com.selrilia.baselib.bean.VersionData;
import com.selrilia.framework.ui.view.BasicViewPager;
import com.selrilia.qhzy.R;
import com.umeng.commonsdk.UMConfigure;
import com.umeng.commonsdk.utils.UMUtils;
import com.umeng.message.PushAgent;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.viewpager.widget.ViewPager;

import app.common.FileUtils;
import app.config.AppUrls;
import app.core.common.storage.prefs.factory.PrefsFactory;
import app.core.common.storage.prefs.impl.SharedPrefs;
import app.util.AppLog;
import app.util.ToastUtil;
import app.ui.CustomerView;
import app.account.NoticeLogic;
import app.ui.update.UpdateView;
import app.customer.listener.HomeAgreePrivacyListener;
import app.customer.listener.HomeDismissListener;
import app.customer.listener.HomeDisagreePrivacyListener;
import app.customer.listener.HomePrivacyListener;
import app.customer.listener.HomeUpdateFlagListener;
import app.customer.listener.HomeUpdateNoFlagListener;
import app.permission.request.PermissionBaseActivity;
import app.ui.web.H5Fragment;
import app.adapter.PageAdapter;
import app.base.ActivityStack;
import app.base.BaseFragment;
import app.dialog.DialogHelper;
import app.modules.push.AliPaasPushApi;


public class HomeActivity extends PermissionBaseActivity {

    /**
     * Assigned in initLogics. The face-verification callback and initPush both call into it, so
     * they depend on initLogics having run first.
     */
    public CustomerView userPresenter;


    public UpdateView appPresenter;

    /**
     * Both listeners treat a pager index and a tab-group child index as the same position. The
     * layout's RadioButton order must therefore match the order of the four fragments added in
     * initViews.
     */
    public BasicViewPager viewPager;
    public RadioGroup tabGroup;

    public PageAdapter pagerAdapter;

    /**
     * Kept as fields so onDestroy can dismiss whichever ones are still showing. downloadDialog
     * also serves as the marker for whether a progress dialog is open.
     */
    public DialogHelper privacyDialog;
    public DialogHelper forceUpdateDialog;
    public DialogHelper optionalUpdateDialog;
    public DialogHelper downloadDialog;

    /**
     * orderFragment is page 2 and is the only page that receives key handling and activity
     * results.
     */
    public H5Fragment orderFragment;
    public H5Fragment newsFragment;
    public ConnectivityReceiver networkReceiver;

    public HomeActivity() {
        new Handler(Looper.getMainLooper());
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_home;
    }

    @Override
    public void initLogics() {
        userPresenter = (CustomerView) getLogic(CustomerView.class);
        appPresenter = (UpdateView) getLogic(UpdateView.class);
    }

    @Override
    public void initViews() {
        viewPager = findViewById(R.id.content);
        tabGroup = findViewById(R.id.rg_tab);

        // Page order is fixed here: 0 news, 1 notifications, 2 orders, 3 mine. Every other index
        // used in this class relies on that order.
        pagerAdapter = new PageAdapter(getSupportFragmentManager());

        // Each page URL is read from a stored string key. TextUtils.isEmpty covers both a null and
        // an empty value, and in either case the URL falls back to a fixed path on the configured
        // host.
        String newsUrl = FileUtils.getString(this, "h5_info");
        if (TextUtils.isEmpty(newsUrl)) {
            newsUrl = AppUrls.host("https://erp.vendor.example") + "/cust/index.html#/qhzyNewsList";
        }
        newsFragment = new H5Fragment(newsUrl);
        pagerAdapter.items.add(newsFragment);

        String messageUrl = FileUtils.getString(this, "h5_notification");
        if (TextUtils.isEmpty(messageUrl)) {
            messageUrl = AppUrls.host("https://erp.vendor.example") + "/cust/index.html#/qhzyNotification";
        }
        pagerAdapter.items.add(new H5Fragment(messageUrl));

        String orderListUrl = FileUtils.getString(this, "h5_order");
        if (TextUtils.isEmpty(orderListUrl)) {
            orderListUrl = AppUrls.host("https://erp.vendor.example") + "/cust/index.html#/qhzyOrderList";
        }
        // The order list always gets type=1 appended. A stored value ending in '#/orders' becomes
        // '#/orders?type=1'.
        orderFragment = new H5Fragment(orderListUrl + "?type=1");
        pagerAdapter.items.add(orderFragment);

        String mineUrl = FileUtils.getString(this, "h5_mine");
        if (TextUtils.isEmpty(mineUrl)) {
            mineUrl = AppUrls.host("https://erp.vendor.example") + "/cust/index.html#/qhzyMine";
        }
        pagerAdapter.items.add(new H5Fragment(mineUrl));

        viewPager.setAdapter(pagerAdapter);
        // With four pages and a limit of 4 on each side, every fragment stays retained, so no
        // page's view is torn down when the user switches tabs.
        viewPager.setOffscreenPageLimit(4);
        viewPager.addOnPageChangeListener(pageChangeListener);
        tabGroup.setOnCheckedChangeListener(tabCheckListener);

        // Page 0 is the default. A 'customer_register' data extra switches to page 3 instead. The
        // try block keeps a failure while reading the extra from aborting view setup.
        viewPager.setCurrentItem(0);
        try {
            String data = getIntent().getStringExtra("data");
            if ("customer_register".equals(data)) {
                AppLog.info("HomeActivity", "from register, show mine fragment");
                viewPager.setCurrentItem(3);
            }
        } catch (Exception e) {
            AppLog.errorWithCause("HomeActivity", "get data from extra error.", e);
        }

    }

    public ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        @Override
        public void onPageSelected(int position) {
            AppLog.info("HomeActivity", "ViewPager.OnPageChangeListener position: " + position);
            ((RadioButton) tabGroup.getChildAt(position)).setChecked(true);

            // 101007: the page became visible
            Message message = new Message();
            message.what = 101007;
            message.arg1 = position;

            BaseFragment curr = pagerAdapter.items.get(position);
            if (curr.viewCreated) {
                curr.onMessage(message);
            }

            // 101008: every other page is hidden
            for (int i = 0; i < pagerAdapter.getCount(); i++) {
                if (i != position) {
                    // A fresh Message is built for each fragment, so no two receivers share one
                    // instance.
                    message = new Message();
                    message.what = 101008;
                    message.arg1 = i;

                    curr = pagerAdapter.getItem(i);
                    if (curr.viewCreated) {
                        curr.onMessage(message);
                    }
                }
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {
        }
    };

    public RadioGroup.OnCheckedChangeListener tabCheckListener = new RadioGroup.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(RadioGroup group, int checkedId) {
            // Finds the checked button's child index and jumps there without animation. Setting
            // the page fires onPageSelected, which re-checks the same button. Re-checking an
            // already-checked button raises no further change, and that ends the round trip.
            for (int i = 0; i < group.getChildCount(); i++) {
                if (group.getChildAt(i).getId() == checkedId) {
                    viewPager.setCurrentItem(i, false);
                    break;
                }
            }
        }
    };

    @Override
    public void onBackPressed() {
        // Back sends the whole task to the background instead of finishing, so the pages stay
        // alive. On page 2, onKeyDown consumes the back key before this is ever reached.
        moveTaskToBack(true);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Needs appPresenter, so initLogics must have run inside super.onCreate. Passing true
        // marks an automatic check, which suppresses the 'latest version' toast in the 101004
        // case.
        appPresenter.checkVersion(true);
        FileUtils.showTip(this, getString(R.string.notification_not_allowed_tips));

        // Registered here and unregistered in onDestroy. The two calls must stay paired, because
        // unregistering a receiver that was never registered throws.
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        networkReceiver = new ConnectivityReceiver();
        registerReceiver(networkReceiver, intentFilter);

        AppLog.info("HomeActivity", "agree_privacy_agreement : " + FileUtils.readValue(getApplicationContext(), "agree_privacy_agreement"));
        // Until the consent flag is stored, a non-cancelable privacy dialog is shown and push
        // setup waits. The agree and reject listeners receive this activity, and initPush checks
        // the same flag again before doing anything.
        if (!FileUtils.readValue(getApplicationContext(), "agree_privacy_agreement")) {
            privacyDialog = new DialogHelper(ActivityStack.getTopActivity(), R.style.AppTheme_Dialog);
            privacyDialog.inflateLayout(2);
            privacyDialog.setConfirmButton(R.string.agree, new HomeAgreePrivacyListener(this));
            privacyDialog.setCancelButton(R.string.reject, new HomeDisagreePrivacyListener(this));

            // The clause string is formatted into the welcome content and also passed separately,
            // along with HomePrivacyListener, to setSpannableContent.
            String clause = getString(R.string.register_privacy);
            String welcome = getString(R.string.welcome_title);
            String content = getString(R.string.welcome_content, clause);
            SpannableString spanText = new SpannableString(content);
            privacyDialog.setSpannableContent(welcome, spanText, clause, this, new HomePrivacyListener(this));
            privacyDialog.show(Gravity.CENTER, getResources().getDimensionPixelSize(R.dimen.dialog_with_message_width), ViewGroup.LayoutParams.MATCH_PARENT);
            privacyDialog.setCancelable(false);
        } else {
            initPush();
        }
    }

    @Override
    public void onDestroy() {
        // Removes all pager fragments in one transaction. commitAllowingStateLoss is used because
        // state may already be saved at this point, and a plain commit would then throw. viewPager
        // and pagerAdapter are nulled afterwards, so nothing later in teardown may use them.
        viewPager.removeOnPageChangeListener(pageChangeListener);

        FragmentManager sfm = getSupportFragmentManager();
        FragmentTransaction ft = sfm.beginTransaction();

        for (int i = 0; i < pagerAdapter.getCount(); i++) {
            BaseFragment f = pagerAdapter.getItem(i);
            ft.remove(f);
        }
        ft.commitAllowingStateLoss();

        viewPager = null;
        pagerAdapter = null;

        if (privacyDialog != null) {
            privacyDialog.dismiss();
        }
        if (forceUpdateDialog != null) {
            forceUpdateDialog.dismiss();
        }
        if (optionalUpdateDialog != null) {
            optionalUpdateDialog.dismiss();
        }
        if (downloadDialog != null) {
            downloadDialog.dismiss();
        }

        unregisterReceiver(networkReceiver);

        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only page 2 intercepts keys, and only the back key. The page's phoneBackButtonListener
        // script is asked first. Its result arrives asynchronously, so true is returned at once to
        // consume the key. On any result other than the JSON 'false' or 'null', nothing more
        // happens and the page is assumed to have handled it.
        WebView target = null;
        if (viewPager.getCurrentItem() == 2) {
            target = orderFragment.webView;
        }
        if (target != null && keyCode == KeyEvent.KEYCODE_BACK) {
            // Copied to a local because target is reassigned, so it cannot be captured by the
            // callback.
            WebView webView = target;
            // the page decides first; "false" or "null" means it did not handle the back key
            target.evaluateJavascript("javascript:phoneBackButtonListener()", new ValueCallback<String>() {
                @Override
                public void onReceiveValue(String value) {
                    if ("false".equals(value) || "null".equals(value)) {
                        // Steps back through the WebView history while there is any. At the
                        // history root, the task is backgrounded, just as onBackPressed does.
                        if (webView.canGoBack()) {
                            webView.goBack();
                        } else {
                            moveTaskToBack(true);
                        }
                    }
                }
            });
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onResume() {
        super.onResume();

        // A stored verify_status of 0 sends the user to registration unless skip_customer_register
        // is set, and the return then skips the notice handling below. Integer.MIN_VALUE is only a
        // default, since contains has already been checked.
        if (PrefsFactory.get(this).contains("verify_status")) {
            SharedPrefs prefs = PrefsFactory.get(this);
            int verifyStatus = prefs.preferences.getInt("verify_status", Integer.MIN_VALUE);
            if (verifyStatus == 0 && !FileUtils.readValue(this, "skip_customer_register")) {
                AppLog.info("HomeActivity", "go to upload data");
                Intent intent = new Intent(this, WelcomeRegisterActivity.class);
                startActivity(intent);
                return;
            }
        }

        if (getIntent() != null) {
            // The extra stays on the launch intent, so page 1 is selected again on every resume
            // while that intent is current.
            boolean notice = getIntent().getBooleanExtra("notice", false);
            AppLog.info("HomeActivity", "onResume notice : " + notice);
            if (notice) {
                viewPager.setCurrentItem(1, false);
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result is forwarded to the order page whatever its request code, so that page must
        // filter out codes that are not its own.
        orderFragment.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onPermissionsGranted(boolean granted) {
        // Second half of the face flow. Handling of 201020 stored certifyId and then requested
        // camera permission; nothing happens here unless permission was granted and certifyId is
        // non-empty. Each result code maps to a tip string. Code 1000 also reports certifyId
        // through userPresenter. Code 2006 and any unlisted code share one message. The callback
        // returns true on every path.
        if (granted && !TextUtils.isEmpty(certifyId)) {
            ZIMFacadeBuilder.create(HomeActivity.this).verify(certifyId, true, (ZIMResponse response) -> {
                if (response != null) {
                    AppLog.info("HomeActivity", "aliFaceAuthProcess response: " + response.reason + ","
                            + response.msg + "," + response.code);
                    switch (response.code) {
                        case 1000:
                            AppLog.info("HomeActivity", "aliFaceAuthProcess success. certifyId:" + certifyId);
                            if (userPresenter != null) {
                                userPresenter.describeFaceVerify(certifyId);
                            }
                            showTipDialog(getString(R.string.auth_1000));
                            break;
                        case 1001:
                            showTipDialog(getString(R.string.auth_1001));
                            break;
                        case 1003:
                            showTipDialog(getString(R.string.auth_1003));
                            break;
                        case 2002:
                            showTipDialog(getString(R.string.auth_2002));
                            break;
                        case 2003:
                            showTipDialog(getString(R.string.auth_2003));
                            break;
                        case 2006:
                        default:
                            showTipDialog(getString(R.string.auth_2006));
                            break;

                    }
                } else {
                    AppLog.error("HomeActivity", "aliFaceAuthProcess failed.");
                }
                return true;
            });

        }
    }

    /**
     * Set only by a 201020 message. A later 201020 overwrites it before the permission result
     * arrives.
     */
    public String certifyId;

    /**
     * A no-op until consent is stored. The push SDK is initialised only if it is not already
     * initialised. The existing comment covers the thread choice.
     */
    public final void initPush() {

        if (!FileUtils.readValue(getApplicationContext(), "agree_privacy_agreement")) {
            return;
        }

        // In the main process setup runs on a new thread; elsewhere it runs on the caller's
        // thread. Both paths end with reportPushId.
        if (UMUtils.isMainProgress(getApplicationContext())) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    if (!UMConfigure.isInit) {
                        AliPaasPushApi.init(getApplicationContext());
                    }
                    // onAppStart is called only on the main-process branch; the other branch skips
                    // it.
                    PushAgent.getInstance(getApplicationContext()).onAppStart();
                    userPresenter.reportPushId();
                }
            }).start();
        } else {
            if (!UMConfigure.isInit) {
                AliPaasPushApi.init(getApplicationContext());
            }
            userPresenter.reportPushId();
        }
    }

    @Override
    public void handleMessage(Message msg) {
        // Dispatches presenter results by their code. Both the logout (201024) and token-expiry
        // (201003) cases open the pre-login screen with a reason extra before finishing the
        // activities with an empty name array.
        switch (msg.what) {
            // face verification initialised
            case 201020: {
                AppLog.info("HomeActivity", "FACE_VERIFY_INIT_SUCCESS.");
                if (msg.obj instanceof String) {
                    certifyId = (String) msg.obj;
                    AppLog.info("HomeActivity", "aliFaceAuthProcess certifyId: " + certifyId);
                    requestPermissions(this.cameraPermissions);
                } else {
                    showTipDialog(getString(R.string.operate_failed));
                }
                break;
            }

            // logged out
            case 201024: {
                Intent intent = new Intent(this, BeforeLoginActivity.class);
                intent.putExtra("data", "LOG_OUT");
                startActivity(intent);

                finishAllActivityExcept(new String[0]);
                break;
            }
            // token expired
            case 201003: {
                Intent intent = new Intent(this, BeforeLoginActivity.class);
                intent.putExtra("data", "TOKEN_EXPIRE");
                startActivity(intent);

                finishAllActivityExcept(new String[0]);
                break;
            }
            // face verification initialisation failed
            case 201021: {
                AppLog.info("HomeActivity", "FACE_VERIFY_INIT_FAIL.");
                // When msg.obj is not a String, nothing is shown.
                String reason = "";
                if (msg.obj instanceof String) {
                    reason = (String) msg.obj;
                    showTipDialog(reason);
                }
                break;
            }
            // version check result
            case 101004: {
                Object data = msg.obj;
                // The Bundle carries autoCheck and a serializable VersionData. A dialog appears
                // only if a version string is present and versionNum is above 20. For example, 21
                // shows a dialog, while 20 returns early and shows the toast only on a manual
                // check.
                if (data != null) {
                    Bundle bundle = (Bundle) data;
                    boolean autoCheck = bundle.getBoolean("autoCheck");
                    VersionData versionData = (VersionData) bundle.getSerializable("data");
                    int versionCode = 20;
                    if (versionData == null || versionData.getVersion() == null || versionData.getVersionNum() <= versionCode) {
                        if (!autoCheck) {
                            ToastUtil.showToast(this, getString(R.string.latest_version_tips), Toast.LENGTH_SHORT);
                        }
                        return;
                    }

                    // A forceUpdate of 1 gives a dialog with only a confirm button. Any other
                    // value adds an 'update later' button. Both dialogs are non-cancelable, so
                    // only their buttons close them.
                    if (versionData.getForceUpdate() == 1) {
                        forceUpdateDialog = new DialogHelper(ActivityStack.getTopActivity(), R.style.AppTheme_Dialog);
                        forceUpdateDialog.inflateLayout(3);
                        forceUpdateDialog.setConfirmButton(R.string.update_now, new HomeUpdateFlagListener(this, versionData));
                        forceUpdateDialog.setMessage(R.string.has_new_version);
                        forceUpdateDialog.setContent(versionData.getContent());
                        forceUpdateDialog.show(Gravity.CENTER, getResources().getDimensionPixelSize(R.dimen.dialog_with_message_width), ViewGroup.LayoutParams.MATCH_PARENT);
                        forceUpdateDialog.setCancelable(false);
                    } else {
                        optionalUpdateDialog = new DialogHelper(ActivityStack.getTopActivity(), R.style.AppTheme_Dialog);
                        optionalUpdateDialog.inflateLayout(3);
                        optionalUpdateDialog.setConfirmButton(R.string.update_now, new HomeUpdateNoFlagListener(this, versionData));
                        optionalUpdateDialog.setCancelButton(R.string.update_later, new HomeDismissListener(this));
                        optionalUpdateDialog.setMessage(R.string.has_new_version);
                        optionalUpdateDialog.setContent(versionData.getContent());
                        optionalUpdateDialog.show(Gravity.CENTER, getResources().getDimensionPixelSize(R.dimen.dialog_with_message_width), ViewGroup.LayoutParams.MATCH_PARENT);
                        optionalUpdateDialog.setCancelable(false);
                    }
                }
                break;
            }
            // download progress
            case 101005: {
                // Opens the progress dialog or refreshes the one already open, through
                // showDownloadProgress.
                Object data = msg.obj;
                if (data != null) {
                    Bundle bundle = (Bundle) data;
                    boolean forceUpdate = bundle.getBoolean("forceUpdate");
                    int progress = bundle.getInt("progress");
                    showDownloadProgress(forceUpdate, progress);
                }
                break;
            }
            // download progress update for an open dialog
            case 101006: {
                // Only updates a dialog that is already open; this case never creates one. msg.obj
                // must be a boxed Integer for the cast to succeed.
                if (downloadDialog != null) {
                    Object data = msg.obj;
                    if (data != null) {
                        int progress = (int) data;
                        downloadDialog.setMessage(getString(R.string.version_downloading_tips, progress));
                    }
                }
                break;
            }

        }
    }


    /**
     * Builds a new non-cancelable dialog on every call, using layout 5 and a confirm button that
     * does nothing beyond closing it. The text is set only if the inflated layout provided a
     * messageView.
     */
    public final void showTipDialog(String tips) {
        DialogHelper dialogHelper = new DialogHelper(this, R.style.AppTheme_Dialog);
        dialogHelper.inflateLayout(5);
        dialogHelper.setConfirmButton(R.string.confirm, new DialogHelper.OnConfirmListener() {
            @Override
            public void onConfirm() {

            }
        });
        if (dialogHelper.messageView != null) {
            dialogHelper.messageView.setText(tips);
            dialogHelper.messageView.setVisibility(View.VISIBLE);
        }
        dialogHelper.show(Gravity.CENTER, getResources().getDimensionPixelSize(R.dimen.dialog_with_message_width), ViewGroup.LayoutParams.MATCH_PARENT);
        dialogHelper.setCancelable(false);
    }

    /**
     * Created once and then reused: later calls only replace the message with the new progress.
     * forceUpdate is captured when the dialog is created, so the cancel behaviour follows the
     * first call's value. Cancelling clears downloadDialog, so the next progress message builds a
     * new dialog. If forceUpdate was set, cancelling also finishes the activities.
     */
    public final void showDownloadProgress(boolean forceUpdate, int progress) {
        AppLog.info("HomeActivity", "showDownloadingDialog :  forceUpdate = " + forceUpdate + ", progress = " + progress);
        if (downloadDialog == null) {
            downloadDialog = new DialogHelper(ActivityStack.getTopActivity(), R.style.AppTheme_Dialog);
            downloadDialog.inflateLayout(5);
            downloadDialog.setCancelButton(R.string.confirm, new DialogHelper.OnCancelListener() {
                @Override
                public void onCancel() {
                    if (forceUpdate) {
                        finishAllActivityExcept(new String[0]);
                    }
                    downloadDialog = null;
                }
            });
            downloadDialog.show(Gravity.CENTER, getResources().getDimensionPixelSize(R.dimen.dialog_with_message_width), ViewGroup.LayoutParams.MATCH_PARENT);
            downloadDialog.setCancelable(false);
        }
        downloadDialog.setMessage(getString(R.string.version_downloading_tips, progress));
    }

    /**
     * Reports true only when an active network exists and is available. A null NetworkInfo,
     * meaning no active network, is reported as false.
     */
    public class ConnectivityReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
            if (networkInfo != null && networkInfo.isAvailable()) {
                NoticeLogic.getInstance().onNetworkChanged(true);
            } else {
                NoticeLogic.getInstance().onNetworkChanged(false);
            }
        }
    }
}
