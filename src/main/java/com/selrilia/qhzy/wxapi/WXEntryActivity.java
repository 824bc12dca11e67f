/*
 * Completes a WeChat login authorisation through the CustomerView presenter. onCreate passes the
 * launching intent to the WeChat API, which calls onResp, and an approved SendAuth response with
 * the expected state sends its code to loginWithAppCode. handleMessage then reacts to result
 * codes: 301015 and 301017 go home. Error 120113 stores the returned data in mToken and opens
 * BindPhoneActivity under request 513, and onActivityResult then calls bindWeChatAndLogin with
 * that token. Every failure path logs or shows a toast and finishes the activity, so it never
 * lingers without a pending step.
 */
package com.selrilia.qhzy.wxapi;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.widget.Toast;

import com.selrilia.baselib.bean.BaseResponse;
import com.selrilia.customer.bean.StringDataResponse;
import com.selrilia.customer.ui.BindPhoneActivity;
import com.selrilia.customer.ui.HomeActivity;
import com.selrilia.qhzy.R;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import app.util.AppLog;
import app.util.ToastUtil;
import app.ui.CustomerView;
import app.permission.request.PermissionBaseActivity;

/**
 * 处理微信登录请求及回调的Activity
 */

public class WXEntryActivity extends PermissionBaseActivity implements IWXAPIEventHandler {
    /**
     * 微信登录需绑定手机号时服务返回的数据，绑定时回传
     */
    public String mToken;
    /**
     * Set in initLogics and dereferenced without a null check by both the code login and the bind
     * call, so it must be assigned before onResp or onActivityResult runs.
     */
    public CustomerView presenter;

    @Override
    public int getLayoutId() {
        return 0;
    }

    @Override
    public void initViews() {
    }

    @Override
    public boolean shouldSetContentView() {
        // No layout is set; the loading dialog and toasts are the only UI this activity shows.
        return false;
    }

    @Override
    public void initLogics() {
        presenter = (CustomerView) getLogic(CustomerView.class);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        AppLog.info("WXEntryActivity", "onCreate.");
        super.onCreate(savedInstanceState);

        IWXAPI api = WXAPIFactory.createWXAPI(this, "YOUR_WX_APP_ID");
        // handleIntent parses the intent WeChat started this activity with and dispatches it to
        // onReq or onResp.
        api.handleIntent(getIntent(), this);

        AppLog.info("WXEntryActivity", "onCreate end.");
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only a successful return from the BindPhoneActivity request started in handleMessage,
        // carrying data, goes on to binding; a cancel or missing data falls through to finish.
        if (resultCode == RESULT_OK && requestCode == 513 && data != null) {
            try {
                // The dialog stays up until handleMessage dismisses it when the bind result
                // arrives.
                showLoadingDialog("");
                String userName = data.getStringExtra("user_name");
                String msgCode = data.getStringExtra("msg_code");

                // The return keeps the activity open while the bind-and-login request is pending.
                presenter.bindWeChatAndLogin(msgCode, userName, mToken);
                return;
            } catch (Exception e) {
                // After logging, control falls through to the failure log and finish below.
                AppLog.errorWithCause("WXEntryActivity", "onActivityResult, get data from intent exception.", e);
            }
        }

        //失败或用户取消
        AppLog.error("WXEntryActivity", "onActivityResult, get data from intent error.");
        finish();
    }

    @Override
    public void onReq(BaseReq baseReq) {
        AppLog.info("WXEntryActivity", "onReq.");
    }

    @Override
    public void onResp(BaseResp baseResp) {
        AppLog.info("WXEntryActivity", "onResp.");
        switch (baseResp.errCode) {
            case BaseResp.ErrCode.ERR_AUTH_DENIED:
                AppLog.info("WXEntryActivity", "err_auth_denied.");
                ToastUtil.showToast(WXEntryActivity.this, getString(R.string.wx_login_denied), Toast.LENGTH_SHORT);
                finish();
                break;
            case BaseResp.ErrCode.ERR_USER_CANCEL:
                AppLog.info("WXEntryActivity", "err_user_cancel.");
                ToastUtil.showToast(WXEntryActivity.this, getString(R.string.wx_login_cancel), Toast.LENGTH_SHORT);
                finish();
                break;
            case BaseResp.ErrCode.ERR_OK:
                AppLog.info("WXEntryActivity", "err_ok. type:" + baseResp.getType());
                //用户同意授权登录
                if (baseResp instanceof SendAuth.Resp) {
                    SendAuth.Resp sendAuthResp = (SendAuth.Resp) baseResp;
                    // A state other than the package name ends the activity without sending the
                    // code to the server.
                    if (!"com.selrilia.qhzy".equals(sendAuthResp.state)) {
                        AppLog.info("WXEntryActivity", "req.state error: " + sendAuthResp.state);
                        finish();
                        return;
                    }

                    AppLog.info("WXEntryActivity", "get code from WX.");
                    //获取授权code
                    presenter.loginWithAppCode(sendAuthResp.code);
                } else {
                    //异常请求
                    finish();
                }
                break;
            // Any unlisted error code only logs and finishes, with no toast.
            default:
                AppLog.info("WXEntryActivity", "baseResp.errCode no match:" + baseResp.errCode);
                finish();
                break;
        }
    }

    @Override
    public void handleMessage(Message msg) {
        // Dismissed before the switch, so it is closed even for message codes no case handles.
        dismissLoadingDialog();
        switch (msg.what) {
            case 301016:
                if (msg.obj instanceof StringDataResponse) {
                    StringDataResponse data = (StringDataResponse) msg.obj;
                    AppLog.info("WXEntryActivity", "onLoginFailed: " + data.getCode());

                    // The generic text is the default; 120114 and 120115 replace it with the
                    // server's message, and 120113 leaves before any toast.
                    String errorMsg = getString(R.string.operate_failed);
                    switch (data.getCode()) {
                        case "120113":
                            //用户未绑定手机号
                            mToken = data.getData();
                            Intent intent = new Intent(this, BindPhoneActivity.class);
                            startActivityForResult(intent, 513);
                            return;
                        case "120114":
                        case "120115":
                            //这些错误码直接提示服务返回的msg
                            errorMsg = data.getMsg();
                            break;
                    }
                    ToastUtil.showToast(this, errorMsg, Toast.LENGTH_SHORT);
                    finish();
                } else {
                    AppLog.error("WXEntryActivity", "app_code_login_fail");
                    finish();
                }
                break;
            case 301018:
                if (msg.obj instanceof StringDataResponse) {
                    BaseResponse data = (StringDataResponse) msg.obj;
                    AppLog.info("WXEntryActivity", "onBindFailed: " + data.getCode());
                    // TextUtils.isEmpty covers both null and "", so either falls back to
                    // operate_failed.
                    ToastUtil.showToast(this, TextUtils.isEmpty(data.getMsg())
                            ? getString(R.string.operate_failed) : data.getMsg(), Toast.LENGTH_SHORT);
                    finish();
                } else {
                    AppLog.error("WXEntryActivity", "bind_and_login_fail");
                    finish();
                }
                break;
            case 301017:
                AppLog.info("WXEntryActivity", "onBindSuccess.");
                // A successful bind is treated as a completed login and goes home the same way as
                // 301015.
                goHome();
                break;
            case 301015:
                goHome();
                break;
        }
    }

    public final void goHome() {
        //登录成功
        AppLog.info("WXEntryActivity", "onLoginSuccess.");
        Intent intent = new Intent(this, HomeActivity.class);
        startActivity(intent);
        // The empty array means no activity name is excepted from being finished.
        finishAllActivityExcept(new String[0]);
    }
}
