/*
 * Response whose data is the notice list; getData returns the list itself, not a copy.
 */
package com.selrilia.customer.bean;

import com.selrilia.baselib.bean.BaseResponse;

import java.util.List;

/**
 * 公告列表回复。
 */
public class NoticeListRsp extends BaseResponse {
    public List<Notice> data;

    public List<Notice> getData() {
        return data;
    }
}
