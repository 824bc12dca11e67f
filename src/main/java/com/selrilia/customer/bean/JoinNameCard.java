package com.selrilia.customer.bean;

/**
 * 个人名片。
 */
public class JoinNameCard {
}
