/*
 * Notice detail lookup, served by the NoticeLogic singleton that ClientManager registers.
 */
package app.ui;

import com.selrilia.customer.bean.Notice;

public interface NoticeView {
    void getNoticeDetail(Notice notice);
}
