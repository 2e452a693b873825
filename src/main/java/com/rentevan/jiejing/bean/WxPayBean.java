/*
 * Holds userid, orderid, item and amount as strings, each with a getter and a setter, so the
 * values can be filled in step by step and read back later. amount is text, so any arithmetic on
 * it needs parsing first.
 */
package com.rentevan.jiejing.bean;

/**
 * 微信支付时保存的订单信息
 */
public class WxPayBean {
    private String userid;
    private String orderid;
    private String item;
    private String amount;

    public String getUserid() {
        return userid;
    }

    public void setUserid(String userid) {
        this.userid = userid;
    }

    public String getOrderid() {
        return orderid;
    }

    public void setOrderid(String orderid) {
        this.orderid = orderid;
    }

    public String getItem() {
        return item;
    }

    public void setItem(String item) {
        this.item = item;
    }

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }
}
