/*
 * Holds one home-page entry: uuid, name, pic_url, and longitude and latitude as strings, plus the
 * ints zan_count and is_shoucang. Only those two ints have setters, so they are the only fields
 * that can change after the object is filled. The coordinates need parsing before any numeric use.
 */
package com.rentevan.jiejing.bean;

/**
 * 首页街景的一项，getListHome 返回
 */
public class JiejingBean {
    private String uuid;
    private String name;
    private String pic_url;
    private String longitude;
    private String latitude;
    private int zan_count;
    private int is_shoucang;

    public String getUuid() {
        return uuid;
    }

    public String getName() {
        return name;
    }

    public String getPic_url() {
        return pic_url;
    }

    public String getLongitude() {
        return longitude;
    }

    public String getLatitude() {
        return latitude;
    }

    public int getZan_count() {
        return zan_count;
    }

    public void setZan_count(int zan_count) {
        this.zan_count = zan_count;
    }

    public int getIs_shoucang() {
        return is_shoucang;
    }

    public void setIs_shoucang(int is_shoucang) {
        this.is_shoucang = is_shoucang;
    }
}
