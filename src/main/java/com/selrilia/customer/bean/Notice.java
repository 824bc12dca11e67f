/*
 * One notice with its id, numeric type, title, content, publish time, link and attached fileId;
 * implementing Serializable lets a whole Notice be written into a Bundle or Intent extra.
 */
package com.selrilia.customer.bean;

import java.io.Serializable;

/**
 * 公告。
 */
public class Notice implements Serializable {
    public String id;
    /**
     * noticeType is a plain int, with no value check in this class.
     */
    public int noticeType;
    public String title;
    public String content;
    public long publishTime;
    public String link;
    public String fileId;

    public String getId() {
        return id;
    }

    public int getNoticeType() {
        return noticeType;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public long getPublishTime() {
        return publishTime;
    }

    public String getLink() {
        return link;
    }

    public String getFileId() {
        return fileId;
    }
}
