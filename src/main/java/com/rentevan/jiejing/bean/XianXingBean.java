/*
 * Holds a city_name and the content text for that city, both read only.
 */
package com.rentevan.jiejing.bean;

/**
 * 城市限行规则，getXianXing 返回
 */
public class XianXingBean {
    private String city_name;
    private String content;

    public String getCity_name() {
        return city_name;
    }

    public String getContent() {
        return content;
    }
}
