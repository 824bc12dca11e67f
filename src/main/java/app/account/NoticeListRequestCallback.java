/*
 * Handles the reply to the notice list request that NoticeLogic.onNewNotifyMessage starts, and
 * sends the results back through that logic's dispatch. A successful reply first raises one bulk
 * event with the whole list, then one event for each notice of type 4, 2, 3 or 7; other types
 * appear only in the bulk event. Transport errors and non-"0" codes are only logged and raise no
 * event from this class. Every branch that dispatches or logs an error also requires a non-null
 * listener.
 */
package app.account;

import com.alibaba.fastjson.JSON;
import com.selrilia.customer.bean.Notice;
import com.selrilia.customer.bean.NoticeListRsp;

import java.util.List;

import app.client.common.network.http.callback.HttpCallback;
import app.util.AppLog;
import app.shared.text.log.LogUtil;

public class NoticeListRequestCallback extends HttpCallback {
    /**
     * The listener is never called; it only gates the branches below through its null checks.
     */
    public final NoticeLogic.NoticeListListener listener;
    public final NoticeLogic logic;

    public NoticeListRequestCallback(NoticeLogic logic, NoticeLogic.NoticeListListener listener) {
        this.logic = logic;
        this.listener = listener;
    }

    @Override
    public void onFailure(String error) {
        LogUtil.info("[getNoticeFormServer] ", error, "NoticeLogic");
        // handleAuthError runs first for every error, even when the listener is null, and the log
        // line is written only if it returns false.
        if (!logic.handleAuthError(error) && listener != null) {
            LogUtil.info("newNotifyMessageArrived onError = ", error, "NoticeLogic");
        }
    }

    @Override
    public void onSuccess(String response) {
        NoticeListRsp rsp = JSON.parseObject(response, NoticeListRsp.class);
        AppLog.info("NoticeLogic", LogUtil.builder("[getNoticeFormServer] ").append(rsp.getMsg()).toString());
        if (!"0".equalsIgnoreCase(rsp.getCode())) {
            if (listener != null) {
                LogUtil.info("newNotifyMessageArrived onError = ", rsp.getMsg(), "NoticeLogic");
            }
        } else if (listener != null) {
            // A reply with code "0" may carry no list (no notices); it gets only the bulk event.
            List<Notice> notices = rsp.getData();
            // The bulk event goes out before any per-notice event, and it carries the list even
            // when that list is null.
            logic.dispatch(601006, notices);
            if (notices == null) {
                return;
            }
            // The loop runs from last to first, so per-notice events arrive in reverse list order.
            // For example, [A type 2, B type 4] dispatches 601012 for B and then 601013 for A.
            for (int i = notices.size() - 1; i >= 0; i--) {
                Notice notice = notices.get(i);
                if (notice.getNoticeType() == 4) {
                    AppLog.info("NoticeLogic", "info review");
                    logic.dispatch(601012, notice);
                } else if (notice.getNoticeType() == 2) {
                    AppLog.info("NoticeLogic", "new agreement");
                    logic.dispatch(601013, notice);
                } else if (notice.getNoticeType() == 3) {
                    AppLog.info("NoticeLogic", "new order");
                    logic.dispatch(601014, notice);
                } else if (notice.getNoticeType() == 7) {
                    AppLog.info("NoticeLogic", "new co banked card");
                    logic.dispatch(601015, notice);
                }
            }
        }
    }
}
