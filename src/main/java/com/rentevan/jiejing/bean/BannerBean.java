/*
 * Holds one banner's title, litpic, banner_type and content_url as read-only strings. banner_type
 * is kept as a String, not a number.
 */
package com.rentevan.jiejing.bean;

/**
 * 轮播图，banner_type "1" VR，"2" X5 网页，"3" H5 页面
 */
public class BannerBean {
    private String title;
    private String litpic;
    private String banner_type;
    private String content_url;

    public String getTitle() {
        return title;
    }

    public String getLitpic() {
        return litpic;
    }

    public String getBanner_type() {
        return banner_type;
    }

    public String getContent_url() {
        return content_url;
    }
}
