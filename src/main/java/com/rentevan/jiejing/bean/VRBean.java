/*
 * Holds one VR entry: uuid, jingdian_name, jingdian_url, jingdian_pic, city_name, latitude and
 * longitude as doubles, and the int is_shoucang. Only is_shoucang has a setter, so it is the only
 * field that can change after filling. Unlike in JiejingBean, the coordinates here are already
 * numbers.
 */
package com.rentevan.jiejing.bean;

/**
 * 景点（VR）列表的一项，getListJing / getMyShouCang 返回
 */
public class VRBean {
    private String uuid;
    private String jingdian_name;
    private String jingdian_url;
    private String jingdian_pic;
    private String city_name;
    private double latitude;
    private double longitude;
    private int is_shoucang;

    public String getUuid() {
        return uuid;
    }

    public String getJingdian_name() {
        return jingdian_name;
    }

    public String getJingdian_url() {
        return jingdian_url;
    }

    public String getJingdian_pic() {
        return jingdian_pic;
    }

    public String getCity_name() {
        return city_name;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public int getIs_shoucang() {
        return is_shoucang;
    }

    public void setIs_shoucang(int is_shoucang) {
        this.is_shoucang = is_shoucang;
    }
}
