/*
 * Response whose data is one Supplier, returned unchanged by getData.
 */
package com.selrilia.customer.bean;

import com.selrilia.baselib.bean.BaseResponse;

/**
 * 当前供应商信息回复。
 */
public class SupplierRsp extends BaseResponse {
    public Supplier data;

    public Supplier getData() {
        return data;
    }
}
