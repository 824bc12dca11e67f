/*
 * Response wrapping a single Notice, the detail counterpart of NoticeListRsp.
 */
package com.selrilia.customer.bean;

import com.selrilia.baselib.bean.BaseResponse;

/**
 * 公告详情回复。
 */
public class NoticeRsp extends BaseResponse {
    public Notice data;

    public Notice getData() {
        return data;
    }
}
