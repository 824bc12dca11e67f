/*
 * Reply carrying the customer's list of bank cards.
 */
package com.selrilia.customer.bean;

import com.selrilia.baselib.bean.BaseResponse;

import java.util.List;

/**
 * 银行卡列表回复。
 */
public class BankCardsRsp extends BaseResponse {
    public List<BankCard> data;

    public List<BankCard> getData() {
        return data;
    }
}
