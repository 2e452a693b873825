/*
 * Read-only prepay order data: an order number and nonce string, with getters only and no setters
 * or constructor.
 */
package com.rentevan.jiejing.wxpay;

/**
 * 微信预支付订单，toPrePay 返回
 */
public class PrepayIdInfo {
    private String orderNo;
    private String nonce_str;

    public String getOrderNo() {
        return orderNo;
    }

    public String getNonce_str() {
        return nonce_str;
    }
}
