package com.selrilia.customer.bean;

import java.io.Serializable;

/**
 * 订单付款信息（Order 的一部分）。
 */
public class OrderPayInfo implements Serializable {
}
