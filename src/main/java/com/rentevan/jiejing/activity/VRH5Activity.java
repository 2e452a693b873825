package com.rentevan.jiejing.activity;

/**
 * VR 页面：与 X5WebActivity 相同（extras "title"、"url"）
 */
public class VRH5Activity extends X5WebActivity {
}
