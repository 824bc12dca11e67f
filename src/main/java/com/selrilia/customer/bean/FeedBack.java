/*
 * Holds a feedback text and the reply to it, each in its own public field with a getter.
 */
package com.selrilia.customer.bean;

/**
 * 意见反馈及回复。
 */
public class FeedBack {
    public String content;
    public String replyContent;

    public String getContent() {
        return content;
    }

    public String getReplyContent() {
        return replyContent;
    }
}
