/*
 * Response whose data is the list of branch banks, each an OpenBank; getData returns it unchanged.
 */
package com.selrilia.customer.bean;

import com.selrilia.baselib.bean.BaseResponse;

import java.util.List;

/**
 * 开户支行列表回复。
 */
public class OpenBankListRsp extends BaseResponse {
    public List<OpenBank> data;

    public List<OpenBank> getData() {
        return data;
    }
}
