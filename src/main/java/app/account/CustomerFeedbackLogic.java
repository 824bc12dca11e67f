/*
 * Sends the customer's feedback text and fetches one feedback record by id from the feedback API.
 * Each request carries the token read from the stored context, so init has to run before either
 * call. Each reply is parsed with fastjson, and only a code of exactly "0" counts as success. A
 * transport error first goes to handleAuthError, and the generic failure event is sent only when
 * that method does not claim the error.
 */
package app.account;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.selrilia.baselib.bean.BaseResponse;
import com.selrilia.customer.bean.FeedBackRsp;

import java.util.HashMap;
import java.util.Map;

import app.core.api.ApiProvider;
import app.ui.BaseAuthPresenter;
import app.ui.LoadingView;
import app.client.common.network.http.callback.HttpCallback;
import app.util.AppLog;
import app.shared.text.log.LogUtil;
import app.common.FileUtils;

/**
 * addFeedback submits feedback text and getFeedbackDetail fetches feedback detail by id; both
 * report their results through dispatch events.
 */
public class CustomerFeedbackLogic extends BaseAuthPresenter implements LoadingView {

    public CustomerFeedbackLogic() {
    }

    @Override
    public void init(Context context) {
        this.context = context;
    }

    /**
     * The three notify methods do no work of their own; each forwards one fixed event number with
     * no payload.
     */
    @Override
    public void notifyBaseInfoUploaded() {
        dispatch(301003);
    }

    @Override
    public void notifySignSuccess() {
        dispatch(401011);
    }

    @Override
    public void notifyRejectedInfoUploaded() {
        dispatch(301005);
    }

    @Override
    public void addFeedback(String content) {
        // The request body is a one-entry map; a null content is still put into the map and sent.
        AppLog.info("CustomerLogic", "addFeedback");
        Map<String, Object> params = new HashMap<>();
        params.put("content", content);
        // The token is looked up from the context on every call rather than cached, and the result
        // arrives later through the HttpCallback, not as a return value.
        ApiProvider.getFeedbackApi().addFeedback(FileUtils.getToken(context), params)
                .compose(FileUtils.schedulers()).subscribe(new HttpCallback() {
            @Override
            public void onFailure(String error) {
                LogUtil.info("modifyRejected error: ", error, "CustomerLogic");

                // When handleAuthError returns true, no feedback event is sent at all. Otherwise
                // 901002 goes out with no message, unlike the server-error path below, which
                // attaches the reply's msg.
                if (!handleAuthError(error)) {
                    dispatch(901002);
                }
            }

            @Override
            public void onSuccess(String response) {
                BaseResponse rsp = JSON.parseObject(response, BaseResponse.class);
                AppLog.info("CustomerLogic", LogUtil.builder("modifyRejected success: ").append(rsp.getMsg()).toString());
                // Placing the literal first means a null code takes the else branch instead of
                // throwing.
                if ("0".equals(rsp.getCode())) {
                    dispatch(901001);
                } else {
                    dispatch(901002, rsp.getMsg());
                }

            }
        });
    }

    @Override
    public void getFeedbackDetail(String id) {
        AppLog.info("CustomerLogic", "getFeedbackDetail");
        Map<String, Object> params = new HashMap<>();
        params.put("id", id);
        ApiProvider.getFeedbackApi().getFeedbackDetail(FileUtils.getToken(context), params)
                .compose(FileUtils.schedulers()).subscribe(new HttpCallback() {
            @Override
            public void onFailure(String error) {
                LogUtil.info("getFeedbackDetail error: ", error, "CustomerLogic");

                if (!handleAuthError(error)) {
                    dispatch(901004);
                }
            }

            @Override
            public void onSuccess(String response) {
                FeedBackRsp rsp = JSON.parseObject(response, FeedBackRsp.class);
                AppLog.info("CustomerLogic", LogUtil.builder("getFeedbackDetail success: ").append(rsp.getMsg()).toString());
                if ("0".equals(rsp.getCode())) {
                    // The data object is dispatched with no null check, unlike the upload methods,
                    // which turn missing data into a failure event.
                    dispatch(901003, rsp.getData());
                } else {
                    dispatch(901004, rsp.getMsg());
                }

            }
        });
    }
}
