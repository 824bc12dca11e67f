package app.ui;

import com.selrilia.customer.bean.Notice;

public interface NoticeView {
    void showNoticeDetail(Notice notice);
}
