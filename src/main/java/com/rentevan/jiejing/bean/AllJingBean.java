/*
 * Holds one city entry with its uuid and city_name, both read only through getters.
 */
package com.rentevan.jiejing.bean;

/**
 * 城市列表的一项，getListCity 返回
 */
public class AllJingBean {
    private String uuid;
    private String city_name;

    public String getUuid() {
        return uuid;
    }

    public String getCity_name() {
        return city_name;
    }
}
