/*
 * Response for replies whose data is a single string, returned as is.
 */
package com.selrilia.customer.bean;

import com.selrilia.baselib.bean.BaseResponse;

/**
 * data 为文字的回复。
 */
public class StringDataResponse extends BaseResponse {
    public String data;

    public String getData() {
        return data;
    }
}
