package com.rentevan.jiejing.activity;

/**
 * banner 页面：与 X5WebActivity 相同（extras "title"、"url"）
 */
public class BannerH5Activity extends X5WebActivity {
}
