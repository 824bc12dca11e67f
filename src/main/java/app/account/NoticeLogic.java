/*
 * Shared notice presenter, reached through getInstance. It fetches the detail of one notice, turns
 * network state changes into events and reacts to push messages. onNewNotifyMessage reads a JSON
 * message: a "cancel" action raises 601005 with the notice id and stops there. Any other message,
 * including an empty one, requests the notice list and passes the reply to
 * NoticeListRequestCallback. init stores the context whose token every request reads, so it has to
 * run on the shared instance before any request.
 */
package app.account;

import android.content.Context;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.selrilia.customer.bean.Notice;
import com.selrilia.customer.bean.NoticeRsp;

import java.util.HashMap;
import java.util.Map;

import app.core.api.ApiProvider;
import app.ui.BaseAuthPresenter;
import app.ui.NoticeView;
import app.client.common.network.http.callback.HttpCallback;
import app.util.AppLog;
import app.shared.text.log.LogUtil;
import app.common.FileUtils;

public class NoticeLogic extends BaseAuthPresenter implements NoticeView {
    /**
     * The field is public and assignable, so code can read or replace it directly without going
     * through getInstance.
     */
    public static NoticeLogic instance;

    /**
     * Synchronizing on the class keeps two first callers from each creating their own instance.
     */
    public synchronized static NoticeLogic getInstance() {
        if (instance == null) {
            instance = new NoticeLogic();
        }
        return instance;
    }

    @Override
    public void init(Context context) {
        this.context = context;
    }

    @Override
    public void getNoticeDetail(Notice notice) {
        // A null notice throws here, before the request is made.
        AppLog.info("NoticeLogic", LogUtil.builder("[getNoticeDetail] id = ")
                .append(notice.getId()).toString());
        Map<String, Object> params = new HashMap<>();
        params.put("id", notice.getId());
        ApiProvider.getFeedbackApi().getNoticeDetail(FileUtils.getToken(context), params)
                .compose(FileUtils.schedulers()).subscribe(new HttpCallback() {
            @Override
            public void onFailure(String error) {
                LogUtil.info("[getNoticeDetail] ", error, "NoticeLogic");

                if (!handleAuthError(error)) {
                    // Unlike the feedback presenter, the failure event here carries the error text
                    // as its payload.
                    dispatch(601004, error);
                }
            }

            @Override
            public void onSuccess(String response) {
                NoticeRsp rsp = JSON.parseObject(response, NoticeRsp.class);
                AppLog.info("NoticeLogic", LogUtil.builder("[getNoticeDetail] ").append(rsp.getMsg()).toString());
                if (!"0".equalsIgnoreCase(rsp.getCode())) {
                    dispatch(601004, rsp.getMsg());
                } else {
                    dispatch(601003, rsp.getData());
                }

            }
        });

    }

    /**
     * true raises 101002 and false raises 101001; neither event has a payload.
     */
    public void onNetworkChanged(boolean available) {
        if (available) {
            dispatch(101002);
        } else {
            dispatch(101001);
        }
    }

    // Marks a pending notice list request; the request callback only checks that one is present.
    public interface NoticeListListener {
    }

    public void onNewNotifyMessage(String message) {
        AppLog.info("NoticeLogic", "newNotifyMessageArrived : " + message);
        // A null or empty message skips parsing and goes straight to the list fetch.
        if (!TextUtils.isEmpty(message)) {
            JSONObject jsonObject = JSON.parseObject(message);
            // The action comparison ignores case, so "CANCEL" also matches. A missing noticeId is
            // dispatched as null.
            if ("cancel".equalsIgnoreCase(jsonObject.getString("action"))) {
                AppLog.error("NoticeLogic", "newNotifyMessageArrived action = cancel");
                dispatch(601005, jsonObject.getString("noticeId"));
                return;
            }
        }
        Map<String, Object> params = new HashMap<>();
        // Both values are fixed, so every fetch sends the same pageSize and searchType.
        params.put("pageSize", 50);
        params.put("searchType", 1);
        AppLog.info("NoticeLogic", "newNotifyMessageArrived : getNoticeFormServer");
        // A fresh listener is created for each fetch, so the callback's null checks always pass
        // for requests started here.
        NoticeListListener listener = new NoticeListListener() {
        };
        AppLog.info("NoticeLogic", "getNoticeFormServer");
        ApiProvider.getFeedbackApi().getNoticeList(FileUtils.getToken(context), params)
                .compose(FileUtils.schedulers()).subscribe(new NoticeListRequestCallback(this, listener));
    }

}
