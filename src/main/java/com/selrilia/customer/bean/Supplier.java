/*
 * Response bean that extends BaseResponse and groups a supplier's name card, location, personal
 * record and WeChat details into one object, each with a plain getter and setter.
 */
package com.selrilia.customer.bean;

import com.selrilia.baselib.bean.BaseResponse;

public class Supplier extends BaseResponse {

    public JoinNameCard jointNameCard;//个人名片
    public CustomerLocation location;//个人地址
    /**
     * This field is named supplier but holds a Customer, so getSupplier returns a Customer.
     */
    public Customer supplier;//个人信息
    public WeChat weChat;//微信
    public JoinNameCard getJointNameCard() {
        return jointNameCard;
    }

    public void setJointNameCard(JoinNameCard jointNameCard) {
        this.jointNameCard = jointNameCard;
    }

    public CustomerLocation getLocation() {
        return location;
    }

    public void setLocation(CustomerLocation location) {
        this.location = location;
    }

    public Customer getSupplier() {
        return supplier;
    }

    public void setSupplier(Customer supplier) {
        this.supplier = supplier;
    }

    public WeChat getWeChat() {
        return weChat;
    }

    public void setWeChat(WeChat weChat) {
        this.weChat = weChat;
    }
}
