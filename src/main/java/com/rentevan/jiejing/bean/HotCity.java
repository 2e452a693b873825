/*
 * Holds a hot city's uuid, city_name and city_pic. SYRemenAdapter shows city_pic as the card image
 * and city_name as its label.
 */
package com.rentevan.jiejing.bean;

/**
 * 热门城市，getHotCity 返回
 */
public class HotCity {
    private String uuid;
    private String city_name;
    private String city_pic;

    public String getUuid() {
        return uuid;
    }

    public String getCity_name() {
        return city_name;
    }

    public String getCity_pic() {
        return city_pic;
    }
}
