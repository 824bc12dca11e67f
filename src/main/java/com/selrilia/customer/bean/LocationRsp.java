/*
 * Response whose data is one CustomerLocation, returned unchanged by getData.
 */
package com.selrilia.customer.bean;

import com.selrilia.baselib.bean.BaseResponse;

/**
 * 修改地址回复。
 */
public class LocationRsp extends BaseResponse {
    public CustomerLocation data;

    public CustomerLocation getData() {
        return data;
    }
}
