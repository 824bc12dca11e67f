/*
 * Response whose data field holds one FeedBack, returned as is by getData.
 */
package com.selrilia.customer.bean;

import com.selrilia.baselib.bean.BaseResponse;

/**
 * 意见反馈详情回复。
 */
public class FeedBackRsp extends BaseResponse {
    public FeedBack data;

    public FeedBack getData() {
        return data;
    }
}
