package com.selrilia.customer.bean;

import java.io.Serializable;

/**
 * 订单过磅信息（Order 的一部分）。
 */
public class OrderWeightInfo implements Serializable {
}
