/*
 * Read-only WeChat pay configuration holding a record id, the merchant id and a key, exposed only
 * through getters.
 */
package com.rentevan.jiejing.wxpay;

/**
 * 微信支付配置，getWxConfig 返回
 */
public class WeiXinConfig {
    private String id_sys_wx_config;
    private String mchid;
    private String key;

    public String getId_sys_wx_config() {
        return id_sys_wx_config;
    }

    public String getMchid() {
        return mchid;
    }

    public String getKey() {
        return key;
    }
}
