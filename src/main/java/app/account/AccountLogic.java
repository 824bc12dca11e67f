/*
 * Sends account requests (SMS codes, register, the login variants, profile edits, bank cards,
 * location, face verification, logout) and turns each reply into a numeric code passed to
 * dispatch. Most methods go through HttpCallback with the token from FileUtils.getToken. The
 * login-style methods instead subscribe to the raw Retrofit Response so they can read the
 * Authorization header, save it as the token, write account data into stored values, and only then
 * call getCurrentSupplierInfo. That order matters because getCurrentSupplierInfo sends the freshly
 * saved token and overwrites several of the same stored keys. SupplierCallback connects that
 * shared supplier loader to each caller's own pair of success and failure codes.
 */
package app.account;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.selrilia.baselib.bean.BaseResponse;
import com.selrilia.customer.bean.BankCard;
import com.selrilia.customer.bean.BankCardsRsp;
import com.selrilia.customer.bean.BeforeGetMsgV2;
import com.selrilia.customer.bean.Customer;
import com.selrilia.customer.bean.CustomerLocation;
import com.selrilia.customer.bean.CustomerRegister;
import com.selrilia.customer.bean.FaceVerifyRsp;
import com.selrilia.customer.bean.FeedBackRsp;
import com.selrilia.customer.bean.LocationRsp;
import com.selrilia.customer.bean.LoginRsp;
import com.selrilia.customer.bean.OpenBank;
import com.selrilia.customer.bean.OpenBankListRsp;
import com.selrilia.customer.bean.StringDataResponse;
import com.selrilia.customer.bean.Supplier;
import com.selrilia.customer.bean.SupplierRsp;
import com.selrilia.customer.bean.WeChat;
import com.umeng.message.PushAgent;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import app.core.api.ApiProvider;
import app.client.common.network.http.callback.HttpCallback;
import app.core.common.storage.prefs.factory.PrefsFactory;
import app.ui.BaseAuthPresenter;
import app.ui.CustomerView;
import app.util.AppLog;
import app.common.FileUtils;
import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;
import okhttp3.Headers;
import okhttp3.ResponseBody;

import retrofit2.Response;

/**
 * Presenter behind the account screens. Each override sends one account request and reports the
 * outcome through dispatch with a numeric result code. A reply counts as successful only when
 * its "code" field is the string "0"; transport failures arrive in onFailure or onError instead.
 */
public class AccountLogic extends BaseAuthPresenter implements CustomerView {

    private static final String TAG = "AccountLogic";

    /**
     * Receives the result of getCurrentSupplierInfo. onSupplierLoaded gets the parsed Supplier
     * only after its profile and location have been written to stored data. onSupplierError gets
     * the server msg, the transport error text, or null when handleLoginResponse fails before any
     * supplier request is made. Each caller maps these two outcomes onto its own pair of dispatch
     * codes, so one loader serves login, register, bind-and-login, app-code login and reload.
     */
    public interface SupplierCallback {
        void onSupplierLoaded(Supplier supplier);
        void onSupplierError(String msg);
    }

    /**
     * Host of WeChatLoginForwarder (WeChat code login).
     */
    public class WeChatLoginHost {
        /**
         * Holds the enclosing presenter in a public final field, so code that receives only this
         * object can still reach the AccountLogic that created it; loginWithAppCode builds one for
         * each successful login.
         */
        public final AccountLogic host = AccountLogic.this;
    }

    /**
     * Host of WeChatBindLoginForwarder (WeChat bind and login).
     */
    public class WeChatBindLoginHost {
        /**
         * Holds the same outer-instance reference as WeChatLoginHost, but it is the object
         * bindWeChatAndLogin passes to WeChatBindLoginForwarder.
         */
        public final AccountLogic host = AccountLogic.this;
    }

    @Override
    public void changePhone(String phoneNumber) {
        AppLog.info(TAG, "changePhone, phoneNumber:" + phoneNumber);
        Map<String, Object> params = new HashMap<>();
        params.put("phoneNumber", phoneNumber);

        ApiProvider.getCustomerApi().changePhone(FileUtils.getToken(mContext), params)
                .compose(FileUtils.schedulers())
                .subscribe(new HttpCallback() {
                    @Override
                    public void onSuccess(String rsp) {
                        AppLog.info(TAG, "changePhone success: " + rsp);
                        BaseResponse baseResponse = JSON.parseObject(rsp, BaseResponse.class);
                        if ("0".equals(baseResponse.getCode())) {
                            // The stored phone_number changes only after the server confirms with
                            // code "0". It is written before 201014 is dispatched, so a listener
                            // reacting to 201014 already reads the new number from stored values.
                            PrefsFactory.get(mContext).putString("phone_number", phoneNumber);
                            dispatch(201014);
                        } else {
                            dispatch(201015, baseResponse.getMsg());
                        }
                    }

                    @Override
                    public void onFailure(String error) {
                        AppLog.info(TAG, "changePhone error: " + error);
                        // When handleAuthError returns true the failure counts as handled and
                        // 201015 is not sent; otherwise the raw error text travels with 201015 so
                        // the screen can show it.
                        if(!handleAuthError(error)){
                            dispatch(201015, error);
                        }
                    }
                });
    }

    @Override
    public void unbindWeChat() {
        AppLog.info(TAG, "unbindWeChat");
        ApiProvider.getCustomerApi().unbindWeChat(FileUtils.getToken(mContext))
                .compose(FileUtils.schedulers())
                .subscribe(new HttpCallback() {
                    @Override
                    public void onSuccess(String rsp) {
                        AppLog.info(TAG, "unbindWeChat success: " + rsp);
                        BaseResponse baseResponse = JSON.parseObject(rsp, BaseResponse.class);
                        if ("0".equals(baseResponse.getCode())) {
                            // The local union_id is dropped only when the server confirms the
                            // unbind, so a rejected request (any code other than "0") leaves the
                            // stored id in place and sends 201017 with msg.
                            FileUtils.removeValue(mContext, "union_id");
                            dispatch(201016);
                        } else {
                            dispatch(201017, baseResponse.getMsg());
                        }
                    }

                    @Override
                    public void onFailure(String error) {
                        AppLog.info(TAG, "unbindWeChat error: " + error);
                        // Transport failures send 201017 without any message and do not consult
                        // handleAuthError, unlike changePhone.
                        dispatch(201017);
                    }
                });
    }

    @Override
    public void listBankCards(String id) {
        AppLog.info(TAG, "queryBankCardsOfCurrent");
        Map<String, Object> params = new HashMap<>();
        params.put("id", id);
        // The id argument is sent as the "id" parameter, and on success the card list from the
        // reply's data field travels with 301021.
        ApiProvider.getCustomerApi().listBankCards(FileUtils.getToken(mContext), params)
                .compose(FileUtils.schedulers())
                .subscribe(new HttpCallback() {
                    @Override
                    public void onSuccess(String rsp) {
                        AppLog.info(TAG, "queryBankCardsBySupplierId success: " + rsp);
                        BankCardsRsp bankCardsRsp = JSON.parseObject(rsp, BankCardsRsp.class);
                        if ("0".equals(bankCardsRsp.getCode())) {
                            dispatch(301021, bankCardsRsp.getData());
                        } else {
                            dispatch(301022, bankCardsRsp.getMsg());
                        }
                    }

                    @Override
                    public void onFailure(String error) {
                        AppLog.info(TAG, "queryBankCardsBySupplierId error: " + error);
                        if(!handleAuthError(error)){
                            // A failure that handleAuthError reports as handled sends nothing; any
                            // other failure sends 301022 without the error text.
                            dispatch(301022);
                        }
                    }
                });
    }

    /**
     * First step of sending an SMS code. The server answers with isDat and codeId, which go to the
     * listener as a BeforeGetMsgV2 with 201004. These are the values getMsgCode
     * takes.
     */
    @Override
    public void beforeGetMsgCode(String phoneNumber, String type, long timestamp) {
        AppLog.info(TAG, "beforeGetMsgV2,phoneNumber:" + phoneNumber + ",type:" + type + ",timestamp:" + timestamp);
        Map<String, Object> params = new HashMap<>();
        params.put("phoneNumber", phoneNumber);
        params.put("type", type);
        // timestamp is sent unchanged as a number; this method neither creates nor checks it.
        params.put("timestamp", timestamp);

        ApiProvider.getCustomerApi().getMsgBeforeSend(FileUtils.getToken(mContext), params)
                .compose(FileUtils.schedulers())
                .subscribe(new HttpCallback() {
                    @Override
                    public void onSuccess(String rsp) {
                        AppLog.info(TAG, "beforeGetMsgV2 success: " + rsp);

                        // The reply is read as a generic JSONObject rather than a bean, so isDat
                        // and codeId are taken directly from the nested data object.
                        JSONObject jsonObject = JSON.parseObject(rsp);
                        if ("0".equals(jsonObject.getString("code"))) {
                            JSONObject data = jsonObject.getJSONObject("data");
                            // Worked cases: {"code":"0","data":{"isDat":1,"codeId":"a"}} sends
                            // 201004 with BeforeGetMsgV2(1, "a") and returns early. {"code":"0"}
                            // with no data skips this branch and falls through to 201005, whose
                            // msg is then null. Any other code also goes to 201005 with that
                            // reply's msg.
                            if (data != null) {
                                dispatch(201004, new BeforeGetMsgV2(data.getInteger("isDat"), data.getString("codeId")));
                                return;
                            }
                        }
                        dispatch(201005, jsonObject.getString("msg"));
                    }

                    @Override
                    public void onFailure(String error) {
                        AppLog.info(TAG, "beforeGetMsgV2 error: " + error);
                        if(!handleAuthError(error)) {
                            dispatch(201005, error);
                        }
                    }
                });
    }

    @Override
    public void getMsgCode(String phoneNumber, String type, String codeId, int isDat) {
        AppLog.info(TAG, "getMsgCodeV2,phoneNumber:" + phoneNumber + ",type:" + type);
        Map<String, Object> params = new HashMap<>();
        params.put("phoneNumber", phoneNumber);
        params.put("type", type);
        params.put("codeId", codeId);
        // isDat goes out as a number and codeId as text, exactly as given; nothing here checks
        // that they came from the same beforeGetMsgCode reply.
        params.put("isDat", isDat);

        ApiProvider.getCustomerApi().getMsgCode(FileUtils.getToken(mContext), params)
                .compose(FileUtils.schedulers())
                .subscribe(new HttpCallback() {
                    @Override
                    public void onSuccess(String rsp) {
                        AppLog.info(TAG, "getMsgCodeV2 success: " + rsp);

                        JSONObject jsonObject = JSON.parseObject(rsp);
                        if ("0".equals(jsonObject.getString("code"))) {
                            // Success carries no payload, so the listener learns only that the
                            // code was sent.
                            dispatch(201006);
                        } else {
                            dispatch(201007, jsonObject.getString("msg"));
                        }
                    }

                    @Override
                    public void onFailure(String error) {
                        AppLog.info(TAG, "getMsgCodeV2 error: " + error);
                        if(!handleAuthError(error)){
                            dispatch(201007, error);
                        }
                    }
                });
    }

    @Override
    public void register(String phoneNumber, String pwd, String code, Integer autoLogin) {
        AppLog.info(TAG, "register");
        Map<String, Object> params = new HashMap<>();
        // The same phoneNumber string is sent both as supplierName and as phoneNumber.
        params.put("supplierName", phoneNumber);
        params.put("phoneNumber", phoneNumber);
        params.put("pwd", pwd);
        params.put("code", code);
        // String.valueOf turns a null autoLogin into the text "null", and that text is what the
        // server receives.
        params.put("autoLogin", String.valueOf(autoLogin));
        // The push registration id from PushAgent is attached to the request as pushId; the same
        // lookup is repeated in every login path and in reportPushId.
        String pushId = PushAgent.getInstance(mContext).getRegistrationId();
        params.put("pushId", pushId);
        // Unlike the HttpCallback calls, this one subscribes to the raw Response so the
        // Authorization header can be read. It applies subscribeOn(Schedulers.io()) but not
        // FileUtils.schedulers(), so onNext, and the dispatch calls reached from it, run on
        // whatever thread delivers the response.
        ApiProvider.getCustomerApi().register(params)
                .subscribeOn(Schedulers.io())
                .subscribe(new Observer<Response<ResponseBody>>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        AppLog.debug(TAG, "login Disposable = ");
                    }

                    @Override
                    public void onNext(Response<ResponseBody> rsp) {
                        AppLog.debug(TAG, "login onNext");
                        // For a non-2xx reply Retrofit's body() is null; handleLoginResponse
                        // treats a null body as a failure through onSupplierError(null), which is
                        // sent here as 301002 with a null message.
                        ResponseBody responseBody = rsp.body();
                        Headers headers = rsp.raw().headers();
                        // This always passes true for isAutoLogin, so the account is cached as
                        // auto-login whatever loginType was.
                        // RegisterActivity waits for 301001/301002.
                        handleLoginResponse(AccountLogic.this, headers, responseBody, phoneNumber, true, new SupplierCallback() {
                            @Override
                            public void onSupplierLoaded(Supplier supplier) {
                                dispatch(301001);
                            }

                            @Override
                            public void onSupplierError(String msg) {
                                dispatch(301002, msg);
                            }
                        });
                    }

                    // Network and HTTP-layer errors report 301002 without a message, the same code
                    // handleLoginResponse uses for its failures here.
                    @Override
                    public void onError(Throwable e) {
                        AppLog.debug(TAG, "login Throwable = " + e.getMessage());
                        dispatch(301002);
                    }

                    @Override
                    public void onComplete() {
                        AppLog.debug(TAG, "login onComplete = ");
                    }
                });
    }

    /**
     * Binds the phone number and logs in, sending msgCode as the SMS code and sk as the "sk" value.
     * Unlike handleLoginResponse, this path does not clear stored data first, so keys absent from
     * the response keep their old values.
     */
    @Override
    public void bindWeChatAndLogin(String msgCode, String phoneNumber, String sk) {
        AppLog.info(TAG, "bindAndLogin");
        Map<String, Object> params = new HashMap<>();
        params.put("msgCode", msgCode);
        params.put("phoneNumber", phoneNumber);
        params.put("sk", sk);
        String pushId = PushAgent.getInstance(mContext).getRegistrationId();
        AppLog.info(TAG, "login push id  = " + pushId);
        params.put("pushId", pushId);
        ApiProvider.getCustomerApi().bindWeChatAndLogin(params)
                .subscribeOn(Schedulers.io())
                .subscribe(new Observer<Response<ResponseBody>>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        AppLog.debug(TAG, "login Disposable = ");
                    }

                    @Override
                    public void onNext(Response<ResponseBody> rsp) {
                        ResponseBody responseBody = rsp.body();
                        Headers headers = rsp.raw().headers();
                        String jsonStr;
                        try {
                            // string() reads the whole body once. An IOException at this point
                            // sends 301018 and returns before any token or stored value is
                            // touched.
                            jsonStr = responseBody.string();
                        } catch (IOException e) {
                            AppLog.errorWithCause(TAG, "bindAndLogin", e);
                            dispatch(301018);
                            return;
                        }
                        // Only code "0" is accepted on this path; the additional success code that
                        // handleLoginResponse allows is not checked here.
                        JSONObject json = JSON.parseObject(jsonStr);
                        if ("0".equals(json.getString("code"))) {
                            // The token is saved before the supplier request at the end of this
                            // branch, because that request reads it back through
                            // FileUtils.getToken.
                            FileUtils.saveToken(mContext, headers.get("Authorization"));

                            LoginRsp loginRsp = JSON.parseObject(json.getString("data"), LoginRsp.class);
                            Map<String, Object> loginCacheMap = new HashMap<>();
                            // account and phone_number both come from the server's phoneNumber
                            // rather than the phoneNumber argument, and is_auto_login is set to
                            // true on this path.
                            loginCacheMap.put("account", loginRsp.getPhoneNumber());
                            loginCacheMap.put("is_auto_login", true);
                            loginCacheMap.put("username", loginRsp.getSupplierName());
                            loginCacheMap.put("user_id", "" + loginRsp.getSupplierId());
                            loginCacheMap.put("phone_number", loginRsp.getPhoneNumber());
                            // Each h5 entry is copied only when it is non-empty. For example, h5
                            // {"ORDER":"u","BILL":""} adds only h5_order = "u", because
                            // TextUtils.isEmpty is true for both "" and null.
                            Map<String, String> h5 = loginRsp.getH5();
                            if (h5 != null) {
                                if (!TextUtils.isEmpty(h5.get("DELIVERY"))) {
                                    loginCacheMap.put("h5_delivery", h5.get("DELIVERY"));
                                }
                                if (!TextUtils.isEmpty(h5.get("ORDER"))) {
                                    loginCacheMap.put("h5_order", h5.get("ORDER"));
                                }
                                if (!TextUtils.isEmpty(h5.get("BILL"))) {
                                    loginCacheMap.put("h5_bill", h5.get("BILL"));
                                }
                                if (!TextUtils.isEmpty(h5.get("PROTOCOL"))) {
                                    loginCacheMap.put("h5_protocol", h5.get("PROTOCOL"));
                                }
                                if (!TextUtils.isEmpty(h5.get("ORDER_DETAIL"))) {
                                    loginCacheMap.put("h5_order_detail", h5.get("ORDER_DETAIL"));
                                }
                                if (!TextUtils.isEmpty(h5.get("LOG_OFF"))) {
                                    loginCacheMap.put("h5_log_off", h5.get("LOG_OFF"));
                                }
                                if (!TextUtils.isEmpty(h5.get("BANK_CARD"))) {
                                    loginCacheMap.put("h5_bank_card", h5.get("BANK_CARD"));
                                }
                                if (!TextUtils.isEmpty(h5.get("NOTICE"))) {
                                    loginCacheMap.put("h5_notice", h5.get("NOTICE"));
                                }
                                if (!TextUtils.isEmpty(h5.get("INFO"))) {
                                    loginCacheMap.put("h5_info", h5.get("INFO"));
                                }
                                if (!TextUtils.isEmpty(h5.get("UPLOAD"))) {
                                    loginCacheMap.put("h5_upload", h5.get("UPLOAD"));
                                }
                                if (!TextUtils.isEmpty(h5.get("MINE"))) {
                                    loginCacheMap.put("h5_mine", h5.get("MINE"));
                                }
                                if (!TextUtils.isEmpty(h5.get("NOTIFICATION"))) {
                                    loginCacheMap.put("h5_notification", h5.get("NOTIFICATION"));
                                }
                            }
                            // tenant_id is set to the text "-1" on each login path in this class,
                            // and logout removes it again.
                            loginCacheMap.put("tenant_id", "-1");
                            FileUtils.putAll(mContext, loginCacheMap);
                            // Without a WeChat object in the reply any stored union_id is removed,
                            // so after this branch union_id matches this reply.
                            WeChat weChat = loginRsp.getWeChat();
                            if (weChat != null) {
                                FileUtils.put(mContext, "union_id", weChat.getUnionId());
                            } else {
                                FileUtils.removeValue(mContext, "union_id");
                            }

                            // 301017 on success, 301018 with the error message.
                            requestSupplierInfo(AccountLogic.this, new WeChatBindLoginForwarder(new WeChatBindLoginHost()));
                        } else {
                            // The failure reply is parsed a second time as StringDataResponse, and
                            // the whole object, not just msg, travels with 301018.
                            StringDataResponse errorResponse = JSON.parseObject(jsonStr, StringDataResponse.class);
                            dispatch(301018, errorResponse);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        AppLog.debug(TAG, "login Throwable = " + e.getMessage());
                        // Network and HTTP-layer errors send 301018 without a payload, so the
                        // listener cannot tell them apart from the IOException case above.
                        dispatch(301018);
                    }

                    @Override
                    public void onComplete() {
                        AppLog.debug(TAG, "login onComplete = ");
                    }
                });
    }

    @Override
    public void login(String phoneNumber, Integer type, String pwd, String verifyCode, boolean isAutoLogin) {
        Map<String, Object> params = new HashMap<>();
        // phoneNumber is sent as loginName and type as loginStyle. password and code are both
        // always put into the map, even when null, since HashMap accepts null values.
        params.put("loginName", phoneNumber);
        params.put("loginStyle", type);
        params.put("password", pwd);
        params.put("code", verifyCode);
        String pushId = PushAgent.getInstance(mContext).getRegistrationId();
        AppLog.info(TAG, "login push id  = " + pushId);
        params.put("pushId", pushId);
        ApiProvider.getCustomerApi()
                .login(params)
                .subscribeOn(Schedulers.io())
                .subscribe(new Observer<Response<ResponseBody>>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        AppLog.debug(TAG, "login Disposable = ");
                    }

                    @Override
                    public void onNext(Response<ResponseBody> rsp) {
                        ResponseBody responseBody = rsp.body();
                        Headers headers = rsp.raw().headers();
                        // Unlike register, the caller's isAutoLogin is passed through to the
                        // stored cache. LoginForwarder receives the supplier outcome that
                        // handleLoginResponse produces.
                        handleLoginResponse(AccountLogic.this, headers, responseBody, phoneNumber, isAutoLogin, new LoginForwarder(AccountLogic.this));
                    }

                    @Override
                    public void onError(Throwable e) {
                        AppLog.debug(TAG, "login Throwable = " + e.getMessage());
                        // Errors raised by the observable itself send 201002 with no message.
                        // Failures found inside the reply go through LoginForwarder instead.
                        dispatch(201002);
                    }

                    @Override
                    public void onComplete() {
                        AppLog.debug(TAG, "login onComplete = ");
                    }
                });
    }

    @Override
    public void removeBankCard(String id) {
        AppLog.info(TAG, "removeBankCard, id:" + id);
        Map<String, Object> params = new HashMap<>();
        params.put("id", id);
        // The id argument names the card and is the only parameter sent.
        ApiProvider.getCustomerApi().removeBankCard(FileUtils.getToken(mContext), params)
                .compose(FileUtils.schedulers())
                .subscribe(new HttpCallback() {
                    @Override
                    public void onSuccess(String rsp) {
                        AppLog.info(TAG, "removeBankCard success: " + rsp);
                        BaseResponse baseResponse = JSON.parseObject(rsp, BaseResponse.class);
                        if ("0".equals(baseResponse.getCode())) {
                            dispatch(301023);
                        } else {
                            dispatch(301024, baseResponse.getMsg());
                        }
                    }

                    @Override
                    public void onFailure(String error) {
                        AppLog.info(TAG, "removeBankCard error: " + error);
                        // Failures send 301024 without a message and without a handleAuthError
                        // check.
                        dispatch(301024);
                    }
                });
    }

    @Override
    public void loginWithAppCode(String code) {
        AppLog.info(TAG, "appCodeLogin");
        Map<String, Object> params = new HashMap<>();
        // code is the only credential sent, so account and phone_number are filled in later from
        // the reply rather than from any argument.
        params.put("code", code);
        String pushId = PushAgent.getInstance(mContext).getRegistrationId();
        AppLog.info(TAG, "login push id  = " + pushId);
        params.put("pushId", pushId);
        ApiProvider.getCustomerApi()
                .loginWithAppCode(params)
                .subscribeOn(Schedulers.io())
                .subscribe(new Observer<Response<ResponseBody>>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        AppLog.debug(TAG, "login Disposable = ");
                    }

                    @Override
                    public void onNext(Response<ResponseBody> rsp) {
                        ResponseBody responseBody = rsp.body();
                        Headers headers = rsp.raw().headers();
                        String jsonStr;
                        try {
                            // Reading the body once can throw IOException; that sends 301016 and
                            // returns before any token or stored value changes.
                            jsonStr = responseBody.string();
                        } catch (IOException e) {
                            AppLog.errorWithCause(TAG, "appCodeLogin", e);
                            dispatch(301016);
                            return;
                        }
                        JSONObject json = JSON.parseObject(jsonStr);
                        if ("0".equals(json.getString("code"))) {
                            // The token is stored first because getCurrentSupplierInfo, started at
                            // the end of this branch, sends it with its request.
                            FileUtils.saveToken(mContext, headers.get("Authorization"));

                            LoginRsp loginRsp = JSON.parseObject(json.getString("data"), LoginRsp.class);
                            // This block writes the same keys as bindWeChatAndLogin and, like it,
                            // does not clear stored data first. h5_* entries missing from this
                            // reply therefore keep whatever an earlier login stored.
                            Map<String, Object> loginCacheMap = new HashMap<>();
                            loginCacheMap.put("account", loginRsp.getPhoneNumber());
                            loginCacheMap.put("is_auto_login", true);
                            loginCacheMap.put("username", loginRsp.getSupplierName());
                            loginCacheMap.put("user_id", "" + loginRsp.getSupplierId());
                            loginCacheMap.put("phone_number", loginRsp.getPhoneNumber());
                            Map<String, String> h5 = loginRsp.getH5();
                            if (h5 != null) {
                                if (!TextUtils.isEmpty(h5.get("DELIVERY"))) {
                                    loginCacheMap.put("h5_delivery", h5.get("DELIVERY"));
                                }
                                if (!TextUtils.isEmpty(h5.get("ORDER"))) {
                                    loginCacheMap.put("h5_order", h5.get("ORDER"));
                                }
                                if (!TextUtils.isEmpty(h5.get("BILL"))) {
                                    loginCacheMap.put("h5_bill", h5.get("BILL"));
                                }
                                if (!TextUtils.isEmpty(h5.get("PROTOCOL"))) {
                                    loginCacheMap.put("h5_protocol", h5.get("PROTOCOL"));
                                }
                                if (!TextUtils.isEmpty(h5.get("ORDER_DETAIL"))) {
                                    loginCacheMap.put("h5_order_detail", h5.get("ORDER_DETAIL"));
                                }
                                if (!TextUtils.isEmpty(h5.get("LOG_OFF"))) {
                                    loginCacheMap.put("h5_log_off", h5.get("LOG_OFF"));
                                }
                                if (!TextUtils.isEmpty(h5.get("BANK_CARD"))) {
                                    loginCacheMap.put("h5_bank_card", h5.get("BANK_CARD"));
                                }
                                if (!TextUtils.isEmpty(h5.get("NOTICE"))) {
                                    loginCacheMap.put("h5_notice", h5.get("NOTICE"));
                                }
                                if (!TextUtils.isEmpty(h5.get("INFO"))) {
                                    loginCacheMap.put("h5_info", h5.get("INFO"));
                                }
                                if (!TextUtils.isEmpty(h5.get("UPLOAD"))) {
                                    loginCacheMap.put("h5_upload", h5.get("UPLOAD"));
                                }
                                if (!TextUtils.isEmpty(h5.get("MINE"))) {
                                    loginCacheMap.put("h5_mine", h5.get("MINE"));
                                }
                                if (!TextUtils.isEmpty(h5.get("NOTIFICATION"))) {
                                    loginCacheMap.put("h5_notification", h5.get("NOTIFICATION"));
                                }
                            }
                            loginCacheMap.put("tenant_id", "-1");
                            FileUtils.putAll(mContext, loginCacheMap);
                            WeChat weChat = loginRsp.getWeChat();
                            if (weChat != null) {
                                FileUtils.put(mContext, "union_id", weChat.getUnionId());
                            } else {
                                FileUtils.removeValue(mContext, "union_id");
                            }
                            // 301015 on success, 301016 with the error message.
                            getCurrentSupplierInfo(new WeChatLoginForwarder(new WeChatLoginHost()));
                        } else {
                            // The failure reply is parsed again as StringDataResponse, and the
                            // whole object, not just msg, travels with 301016.
                            StringDataResponse stringDataResponse = JSON.parseObject(jsonStr, StringDataResponse.class);
                            dispatch(301016, stringDataResponse);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        AppLog.debug(TAG, "login Throwable = " + e.getMessage());
                        // Errors raised by the observable send 301016 with no payload.
                        dispatch(301016);
                    }

                    @Override
                    public void onComplete() {
                        AppLog.debug(TAG, "login onComplete = ");
                    }
                });
    }

    @Override
    public void logout() {
        AppLog.error(TAG, "logout() ");
        ApiProvider.getCustomerApi().logout(FileUtils.getToken(mContext))
                .compose(FileUtils.schedulers())
                .subscribe(new HttpCallback() {
                    @Override
                    public void onSuccess(String rsp) {
                        AppLog.info(TAG, "logout success: " + rsp);
                        // Any reply that reaches onSuccess counts as a logout; its code is not
                        // checked. Login state is set to false and only tenant_id, token and
                        // union_id are removed here; other stored keys are left to whatever
                        // saveLoginState does.
                        FileUtils.saveLoginState(mContext.getApplicationContext(), false);
                        FileUtils.removeValue(mContext, "tenant_id");
                        FileUtils.removeValue(mContext, "token");
                        FileUtils.removeValue(mContext, "union_id");
                        // agree_privacy_agreement is only read for this log line and is not
                        // removed, so it survives logout.
                        AppLog.info(TAG, "agree_privacy_agreement : " + FileUtils.readValue(mContext, "agree_privacy_agreement"));
                        dispatch(201024);
                    }

                    @Override
                    public void onFailure(String error) {
                        AppLog.info(TAG, "logout error: " + error);
                        // On failure nothing is dispatched here; clearSessionAndLogout takes over
                        // instead of sending 201024.
                        clearSessionAndLogout();
                    }
                });
    }

    @Override
    public void findPassword(String phoneNumber, String verifyCode, String pwd) {
        Map<String, Object> params = new HashMap<>();
        params.put("phoneNumber", phoneNumber);
        params.put("code", verifyCode);
        params.put("password", pwd);

        ApiProvider.getCustomerApi().findPassword(FileUtils.getToken(mContext), params)
                .compose(FileUtils.schedulers())
                .subscribe(new HttpCallback() {
                    @Override
                    public void onSuccess(String rsp) {
                        AppLog.info(TAG, "findPwdBack success: " + rsp);
                        BaseResponse baseResponse = JSON.parseObject(rsp, BaseResponse.class);
                        if ("0".equals(baseResponse.getCode())) {
                            // Both outcomes carry the server's msg, so 201012 and 201013 can each
                            // show the server's text.
                            dispatch(201012, baseResponse.getMsg());
                        } else {
                            dispatch(201013, baseResponse.getMsg());
                        }
                    }

                    @Override
                    public void onFailure(String error) {
                        AppLog.info(TAG, "findPwdBack error: " + error);
                        // Transport failures send 201013 without the error text and skip
                        // handleAuthError.
                        dispatch(201013);
                    }
                });
    }

    /**
     * Reloads the current supplier and reports 301019 or 301020.
     */
    @Override
    public void loadSupplierInfo() {
        // getCurrentSupplierInfo writes the profile and yard location to stored values before
        // calling back. Listeners of 301019 can therefore read either the passed Supplier or those
        // stored values.
        getCurrentSupplierInfo(new SupplierCallback() {
            @Override
            public void onSupplierLoaded(Supplier supplier) {
                dispatch(301019, supplier);
            }

            @Override
            public void onSupplierError(String msg) {
                dispatch(301020, msg);
            }
        });
    }

    @Override
    public void addBankCard(BankCard bankCard) {
        AppLog.info(TAG, "addBankCard");
        // fastjson's JSON.toJSON turns the bean into a JSONObject of its readable properties, and
        // that object becomes the request body; the same pattern is used for the location and
        // register beans below.
        ApiProvider.getCustomerApi()
                .addBankCard(FileUtils.getToken(mContext), (JSONObject) JSON.toJSON(bankCard))
                .compose(FileUtils.schedulers())
                .subscribe(new HttpCallback() {
                    @Override
                    public void onSuccess(String rsp) {
                        AppLog.info(TAG, "addBankCard success: " + rsp);
                        BaseResponse baseResponse = JSON.parseObject(rsp, BaseResponse.class);
                        if ("0".equals(baseResponse.getCode())) {
                            dispatch(301025);
                        } else {
                            dispatch(301026, baseResponse.getMsg());
                        }
                    }

                    @Override
                    public void onFailure(String error) {
                        AppLog.info(TAG, "addBankCard error: " + error);
                        // Transport failures send 301026 without a message and without a
                        // handleAuthError check.
                        dispatch(301026);
                    }
                });
    }

    @Override
    public void editLocation(CustomerLocation location) {
        AppLog.info(TAG, "editLocation");
        ApiProvider.getCustomerApi()
                .editLocation(FileUtils.getToken(mContext), (JSONObject) JSON.toJSON(location))
                .compose(FileUtils.schedulers())
                .subscribe(new HttpCallback() {
                    @Override
                    public void onSuccess(String rsp) {
                        AppLog.info(TAG, "editLocation success: " + rsp);
                        LocationRsp locationRsp = JSON.parseObject(rsp, LocationRsp.class);
                        if ("0".equals(locationRsp.getCode())) {
                            // Success carries the data object from LocationRsp returned by the
                            // server, not the location that was sent.
                            dispatch(301027, locationRsp.getData());
                        } else {
                            dispatch(301028, locationRsp.getMsg());
                        }
                    }

                    @Override
                    public void onFailure(String error) {
                        AppLog.info(TAG, "editLocation error: " + error);
                        // Transport failures send 301028 with no message.
                        dispatch(301028);
                    }
                });
    }

    @Override
    public void querySubbranch(OpenBank openBank) {
        // openBank must not be null, because its bank name is read for this log line before the
        // request is built.
        AppLog.info(TAG, "getOpenBank, bankName:" + openBank.getBankName());
        // Bank, province and city names are passed as three separate arguments rather than as a
        // map; each may be null if the bean holds none.
        ApiProvider.getCustomerApi().querySubbranch(FileUtils.getToken(mContext), openBank.getBankName(), openBank.getProvinceName(), openBank.getCityName())
                .compose(FileUtils.schedulers())
                .subscribe(new HttpCallback() {
                    @Override
                    public void onSuccess(String rsp) {
                        AppLog.info(TAG, "getOpenBank success: " + rsp);
                        OpenBankListRsp openBankListRsp = JSON.parseObject(rsp, OpenBankListRsp.class);
                        if ("0".equals(openBankListRsp.getCode())) {
                            // The list from the reply's data field travels with 201018; a
                            // rejection sends 201019 with msg.
                            dispatch(201018, openBankListRsp.getData());
                        } else {
                            dispatch(201019, openBankListRsp.getMsg());
                        }
                    }

                    @Override
                    public void onFailure(String error) {
                        AppLog.info(TAG, "getOpenBank error: " + error);
                        dispatch(201019);
                    }
                });
    }

    @Override
    public void completeSupplierInfo(CustomerRegister register) {
        AppLog.info(TAG, "bindBaseInfo");
        ApiProvider.getCustomerApi()
                .completeSupplierInfo(FileUtils.getToken(mContext), (JSONObject) JSON.toJSON(register))
                .compose(FileUtils.schedulers())
                .subscribe(new HttpCallback() {
                    @Override
                    public void onSuccess(String rsp) {
                        AppLog.info(TAG, "register success: " + rsp);
                        BaseResponse baseResponse = JSON.parseObject(rsp, BaseResponse.class);
                        if ("0".equals(baseResponse.getCode())) {
                            dispatch(301003);
                        } else {
                            dispatch(301004, baseResponse.getMsg());
                        }
                    }

                    @Override
                    public void onFailure(String error) {
                        AppLog.info(TAG, "register error: " + error);
                        // If handleAuthError handles the failure, 301004 is not sent; otherwise it
                        // goes out without the error text.
                        if(!handleAuthError(error)) {
                            dispatch(301004);
                        }
                    }
                });
    }

    @Override
    public void editPersonalImg(CustomerRegister register) {
        AppLog.info(TAG, "editPersonalImg");
        ApiProvider.getCustomerApi()
                .editPersonalImg(FileUtils.getToken(mContext), (JSONObject) JSON.toJSON(register))
                .compose(FileUtils.schedulers())
                .subscribe(new HttpCallback() {
                    @Override
                    public void onSuccess(String rsp) {
                        AppLog.info(TAG, "editPersonalImg success: " + rsp);
                        BaseResponse baseResponse = JSON.parseObject(rsp, BaseResponse.class);
                        if ("0".equals(baseResponse.getCode())) {
                            // Success sends 301009 with no payload; the listener has to reload the
                            // profile itself, for example through loadSupplierInfo, to see the new
                            // image id.
                            dispatch(301009);
                        } else {
                            dispatch(301010, baseResponse.getMsg());
                        }
                    }

                    @Override
                    public void onFailure(String error) {
                        AppLog.info(TAG, "editPersonalImg error: " + error);
                        // Auth failures handled by handleAuthError send nothing; others send
                        // 301010 with no message.
                        if(!handleAuthError(error)){
                            dispatch(301010);
                        }
                    }
                });
    }

    @Override
    public void modifyRejected(CustomerRegister register) {
        AppLog.info(TAG, "modifyRejected");
        ApiProvider.getCustomerApi()
                .modifyRejected(FileUtils.getToken(mContext), (JSONObject) JSON.toJSON(register))
                .compose(FileUtils.schedulers())
                .subscribe(new HttpCallback() {
                    @Override
                    public void onSuccess(String rsp) {
                        AppLog.info(TAG, "modifyRejected success: " + rsp);
                        BaseResponse baseResponse = JSON.parseObject(rsp, BaseResponse.class);
                        if ("0".equals(baseResponse.getCode())) {
                            dispatch(301005);
                        } else {
                            dispatch(301006, baseResponse.getMsg());
                        }
                    }

                    @Override
                    public void onFailure(String error) {
                        AppLog.info(TAG, "modifyRejected error: " + error);
                        // Same failure rule as editPersonalImg, with 301006 as the failure code.
                        if(!handleAuthError(error)) {
                            dispatch(301006);
                        }
                    }
                });
    }

    @Override
    public void editIdInfo(CustomerRegister register) {
        AppLog.info(TAG, "editIdInfo");
        ApiProvider.getCustomerApi()
                .editIdInfo(FileUtils.getToken(mContext), (JSONObject) JSON.toJSON(register))
                .compose(FileUtils.schedulers())
                .subscribe(new HttpCallback() {
                    @Override
                    public void onSuccess(String rsp) {
                        AppLog.info(TAG, "editIdInfo success: " + rsp);
                        BaseResponse baseResponse = JSON.parseObject(rsp, BaseResponse.class);
                        if ("0".equals(baseResponse.getCode())) {
                            dispatch(301007);
                        } else {
                            dispatch(301008, baseResponse.getMsg());
                        }
                    }

                    @Override
                    public void onFailure(String error) {
                        AppLog.info(TAG, "editIdInfo error: " + error);
                        // Same failure rule again, with 301008 as the failure code.
                        if(!handleAuthError(error)) {
                            dispatch(301008);
                        }
                    }
                });
    }

    /**
     * Starts face verification. metaInfo must be JSON object text, because it is parsed and sent
     * as the request body. The returned certify id travels with 201020.
     */
    @Override
    public void initFaceVerify(String metaInfo) {
        AppLog.info(TAG, "faceVerifyInit");
        // fastjson throws JSONException here, before any request is made, when metaInfo is not
        // valid JSON text, and nothing in this method catches it.
        JSONObject params = JSON.parseObject(metaInfo);
        ApiProvider.getCustomerApi().initFaceVerify(FileUtils.getToken(mContext), params)
                .compose(FileUtils.schedulers())
                .subscribe(new HttpCallback() {
                    @Override
                    public void onSuccess(String rsp) {
                        FaceVerifyRsp faceVerifyResponse = JSON.parseObject(rsp, FaceVerifyRsp.class);
                        // Only msg is logged here, not the full reply, so the certify id is
                        // visible only in the 201020 payload.
                        AppLog.info(TAG, "faceVerifyInit success: " + faceVerifyResponse.getMsg());
                        if ("0".equals(faceVerifyResponse.getCode())) {
                            dispatch(201020, faceVerifyResponse.getData().getCertifyId());
                        } else {
                            dispatch(201021, faceVerifyResponse.getMsg());
                        }
                    }

                    @Override
                    public void onFailure(String error) {
                        AppLog.info(TAG, "faceVerifyInit error: " + error);
                        if(!handleAuthError(error)){
                            // Handled auth failures send nothing; others send 201021 with no
                            // message.
                            dispatch(201021);
                        }
                    }
                });
    }

    @Override
    public void reportPushId() {
        AppLog.info(TAG, "report");
        Map<String, Object> params = new HashMap<>();
        String pushId = PushAgent.getInstance(mContext).getRegistrationId();
        AppLog.info(TAG, "login push id  = " + pushId);
        // Fire-and-forget: both outcomes are only logged and nothing is dispatched, so the caller
        // gets no signal either way.
        params.put("pushId", pushId);

        ApiProvider.getCustomerApi().report(FileUtils.getToken(mContext), params)
                .compose(FileUtils.schedulers())
                .subscribe(new HttpCallback() {
                    @Override
                    public void onSuccess(String rsp) {
                        AppLog.info(TAG, "report success: " + rsp);
                    }

                    @Override
                    public void onFailure(String error) {
                        AppLog.info(TAG, "report error: " + error);
                    }
                });
    }

    @Override
    public void describeFaceVerify(String certifyId) {
        AppLog.info(TAG, "faceVerifyDescribe");
        ApiProvider.getCustomerApi().describeFaceVerify(FileUtils.getToken(mContext), certifyId)
                .compose(FileUtils.schedulers())
                .subscribe(new HttpCallback() {
                    @Override
                    public void onSuccess(String rsp) {
                        // Any reply that reaches onSuccess sends 201022. The code is not checked,
                        // and the parsed FeedBackRsp is used only for its msg in the log.
                        FeedBackRsp faceVerifyDescribeResponse = JSON.parseObject(rsp, FeedBackRsp.class);
                        AppLog.info(TAG, "faceVerifyDescribe success: " + faceVerifyDescribeResponse.getMsg());
                        dispatch(201022);
                    }

                    @Override
                    public void onFailure(String error) {
                        AppLog.info(TAG, "faceVerifyDescribe error: " + error);
                        if(!handleAuthError(error)) {
                            // 201023 means the transport failed and handleAuthError did not handle
                            // it; it carries no message.
                            dispatch(201023);
                        }
                    }
                });
    }

    @Override
    public void verifyMsgCode(String phoneNumber, String type, String code) {
        AppLog.info(TAG, "verifyMsgCode()");
        Map<String, Object> params = new HashMap<>();
        params.put("phoneNumber", phoneNumber);
        params.put("type", type);
        params.put("code", code);

        ApiProvider.getCustomerApi().verifyMsgCode(FileUtils.getToken(mContext), params)
                .compose(FileUtils.schedulers())
                .subscribe(new HttpCallback() {
                    @Override
                    public void onSuccess(String rsp) {
                        AppLog.info(TAG, "verifyMsgCode success: " + rsp);
                        BaseResponse baseResponse = JSON.parseObject(rsp, BaseResponse.class);
                        if ("0".equals(baseResponse.getCode())) {
                            // Success sends the full raw reply text with 201008 rather than a
                            // parsed bean, so the listener must parse any data itself.
                            dispatch(201008, rsp);
                        } else {
                            dispatch(201009, baseResponse.getMsg());
                        }
                    }

                    @Override
                    public void onFailure(String error) {
                        AppLog.info(TAG, "verifyMsgCode error: " + error);
                        // Transport failures send 201009 with the error text and skip
                        // handleAuthError.
                        dispatch(201009, error);
                    }
                });
    }

    /**
     * Static wrapper that only delegates to logic.getCurrentSupplierInfo; bindWeChatAndLogin uses
     * it to start its supplier load.
     */
    public static void requestSupplierInfo(AccountLogic logic, SupplierCallback callback) {
        logic.getCurrentSupplierInfo(callback);
    }

    /**
     * Parses a login response: on success stores the token from the "Authorization" header,
     * caches the account data and then loads the current supplier info into callback. Failures go
     * to callback.onSupplierError as well.
     */
    public static void handleLoginResponse(AccountLogic logic, Headers headers, ResponseBody responseBody,
                                           String account, boolean isAutoLogin, SupplierCallback callback) {
        try {
            JSONObject json;
            // A missing body reports a failure and leaves json null, which skips the rest.
            if (responseBody != null) {
                json = JSON.parseObject(responseBody.string());
            } else {
                callback.onSupplierError(null);
                json = null;
            }
            if (json != null) {
                // "120121" is accepted as a successful login as well
                if (!"0".equals(json.getString("code")) && !"120121".equals(json.getString("code"))) {
                    // Worked cases: code "0" or "120121" takes the else branch. Code "1" with msg
                    // "x" calls onSupplierError("x") and stores nothing, not even the token.
                    callback.onSupplierError(json.getString("msg"));
                } else {
                    // FileUtils.clear runs before saveToken, so the new token is written after the
                    // clearing and survives it. Keys from a previous account that this reply does
                    // not supply are not carried over.
                    FileUtils.clear(logic.mContext);
                    FileUtils.saveToken(logic.mContext, headers.get("Authorization"));
                    LoginRsp loginRsp = JSON.parseObject(json.getString("data"), LoginRsp.class);
                    Map<String, Object> loginCacheMap = new HashMap<>();
                    // account and is_auto_login come from the caller, not from the reply.
                    // getCurrentSupplierInfo later overwrites both when the supplier loads.
                    loginCacheMap.put("account", account);
                    loginCacheMap.put("is_auto_login", isAutoLogin);
                    // If the reply has no data, the cache gets only account, is_auto_login and
                    // tenant_id, and union_id is then removed.
                    if (loginRsp != null) {
                        loginCacheMap.put("username", loginRsp.getSupplierName());
                        loginCacheMap.put("user_id", "" + loginRsp.getSupplierId());
                        loginCacheMap.put("phone_number", loginRsp.getPhoneNumber());
                        Map<String, String> h5 = loginRsp.getH5();
                        if (h5 != null) {
                            if (!TextUtils.isEmpty(h5.get("DELIVERY"))) {
                                loginCacheMap.put("h5_delivery", h5.get("DELIVERY"));
                            }
                            if (!TextUtils.isEmpty(h5.get("ORDER"))) {
                                loginCacheMap.put("h5_order", h5.get("ORDER"));
                            }
                            if (!TextUtils.isEmpty(h5.get("BILL"))) {
                                loginCacheMap.put("h5_bill", h5.get("BILL"));
                            }
                            if (!TextUtils.isEmpty(h5.get("PROTOCOL"))) {
                                loginCacheMap.put("h5_protocol", h5.get("PROTOCOL"));
                            }
                            if (!TextUtils.isEmpty(h5.get("ORDER_DETAIL"))) {
                                loginCacheMap.put("h5_order_detail", h5.get("ORDER_DETAIL"));
                            }
                            if (!TextUtils.isEmpty(h5.get("LOG_OFF"))) {
                                loginCacheMap.put("h5_log_off", h5.get("LOG_OFF"));
                            }
                            if (!TextUtils.isEmpty(h5.get("BANK_CARD"))) {
                                loginCacheMap.put("h5_bank_card", h5.get("BANK_CARD"));
                            }
                            if (!TextUtils.isEmpty(h5.get("NOTICE"))) {
                                loginCacheMap.put("h5_notice", h5.get("NOTICE"));
                            }
                            if (!TextUtils.isEmpty(h5.get("INFO"))) {
                                loginCacheMap.put("h5_info", h5.get("INFO"));
                            }
                            if (!TextUtils.isEmpty(h5.get("UPLOAD"))) {
                                loginCacheMap.put("h5_upload", h5.get("UPLOAD"));
                            }
                            if (!TextUtils.isEmpty(h5.get("MINE"))) {
                                loginCacheMap.put("h5_mine", h5.get("MINE"));
                            }
                            if (!TextUtils.isEmpty(h5.get("NOTIFICATION"))) {
                                loginCacheMap.put("h5_notification", h5.get("NOTIFICATION"));
                            }
                        }
                    }
                    loginCacheMap.put("tenant_id", "-1");
                    FileUtils.putAll(logic.mContext, loginCacheMap);
                    WeChat weChat = loginRsp != null ? loginRsp.getWeChat() : null;
                    if (weChat != null) {
                        FileUtils.put(logic.mContext, "union_id", weChat.getUnionId());
                    } else {
                        FileUtils.removeValue(logic.mContext, "union_id");
                    }
                    // The supplier request runs last, after the token and cache are written,
                    // because it sends that token. On success the callback hears the result only
                    // from this request.
                    logic.getCurrentSupplierInfo(callback);
                }
            }
        } catch (JSONException e) {
            // A body that is not valid JSON ends here and reports a failure, like any other login
            // failure.
            AppLog.debug(TAG, "login JSONException = " + e.getMessage());
            callback.onSupplierError(null);
        } catch (IOException e) {
            // Reading the body can throw IOException, which is also reported as a failure.
            AppLog.debug(TAG, "login IOException = " + e.getMessage());
            callback.onSupplierError(null);
        }
    }

    /**
     * Fetches the current supplier with the stored token, writes its profile and yard location to
     * stored values, then passes the Supplier to callback. It is final, so subclasses cannot
     * change this step shared by every login path. callback may be null; the request then only
     * refreshes stored values.
     */
    public final void getCurrentSupplierInfo(SupplierCallback callback) {
        AppLog.info(TAG, "getCurrentSupplierInfo");
        ApiProvider.getCustomerApi().getSupplierInfo(FileUtils.getToken(mContext))
                .compose(FileUtils.schedulers())
                .subscribe(new HttpCallback() {
                    @Override
                    public void onSuccess(String rsp) {
                        AppLog.info(TAG, "getCurrentSupplierInfo success: " + rsp);
                        SupplierRsp supplierRsp = JSON.parseObject(rsp, SupplierRsp.class);
                        if ("0".equals(supplierRsp.getCode())) {
                            Supplier data = supplierRsp.getData();
                            Customer supplier = data.getSupplier();
                            if (supplier != null) {
                                Map<String, Object> supplierCacheMap = new HashMap<>();
                                // These writes replace what the login paths stored: account
                                // becomes the supplier's phone number, and is_auto_login becomes
                                // true even when login passed false.
                                supplierCacheMap.put("account", supplier.getPhoneNumber());
                                supplierCacheMap.put("is_auto_login", true);
                                supplierCacheMap.put("username", supplier.getName());
                                supplierCacheMap.put("user_id", "" + supplier.getId());
                                supplierCacheMap.put("phone_number", supplier.getPhoneNumber());
                                // Keys here mix snake_case and camelCase, and code that reads them
                                // must use these exact spellings.
                                supplierCacheMap.put("verify_status", supplier.getVerifyStatus());
                                supplierCacheMap.put("face_id_card_file_id", supplier.getFaceIdCardFileId());
                                supplierCacheMap.put("reverse_id_card_file_id", supplier.getReverseIdCardFileId());
                                supplierCacheMap.put("personalImgFileId", supplier.getPersonalImgFileId());
                                supplierCacheMap.put("idCardNO", supplier.getIdCardNO());
                                supplierCacheMap.put("idCardValidFromDate", supplier.getIdCardValidFromDate());
                                supplierCacheMap.put("idCardValidToDate", supplier.getIdCardValidToDate());
                                FileUtils.putAll(mContext, supplierCacheMap);
                            }
                            CustomerLocation location = data.getLocation();
                            if (location != null) {
                                // The yard address, latitude and longitude are stored only when
                                // the reply has a location; otherwise any earlier yards* values
                                // stay.
                                FileUtils.put(mContext, "yardsAddress", location.getAddress());
                                FileUtils.put(mContext, "yardsLat", location.getLatitude());
                                FileUtils.put(mContext, "yardsLng", location.getLongitude());
                            }
                            if (callback != null) {
                                callback.onSupplierLoaded(data);
                            }
                        } else {
                            if (callback != null) {
                                // A rejection from the server goes to onSupplierError with its
                                // msg; nothing is written to stored values in that case.
                                callback.onSupplierError(supplierRsp.getMsg());
                            }
                        }
                    }

                    @Override
                    public void onFailure(String error) {
                        AppLog.info(TAG, "getCurrentSupplierInfo error: " + error);
                        // When handleAuthError returns true the callback is not called at all, so
                        // neither onSupplierLoaded nor onSupplierError fires, and callers such as
                        // register and loadSupplierInfo send no code.
                        if (!handleAuthError(error)) {
                            if (callback != null) {
                                callback.onSupplierError(error);
                            }
                        }
                    }
                });
    }
}
