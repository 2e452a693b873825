/*
 * Reads and writes user, membership, payment and location values as single keys in one private
 * SharedPreferences file, through four small typed helpers that nearly every public getter and
 * setter delegates to. Reads never fail on a missing key: strings come back as "", ints as 0 and
 * the agreement flag as false. Each setter writes with commit, so the value is on disk when it
 * returns. The file is looked up again through the application context on every call.
 */
package com.rentevan.jiejing.utils.commonutil;

import android.content.Context;
import android.content.SharedPreferences;

import com.rentevan.jiejing.base.MyApp;

/**
 * 本地缓存：用户、会员、微信、定位等信息，全部存在同一个 SharedPreferences 文件中
 */
public class SharePManager {
    /**
     * Renaming this file or any key below makes previously saved values unreachable, since reads
     * then fall back to the defaults.
     */
    private static final String SP_NAME = "jiejing_cache";

    private static final String CACHED_USERID = "cached_userid";
    private static final String CACHED_VIP = "cached_vip";
    private static final String CACHED_VIP_TYPE = "cached_vip_type";
    private static final String CACHED_VIP_END = "cached_vip_end";
    private static final String CACHED_USERNAME = "cached_username";
    private static final String CACHED_USERHEAD = "cached_userhead";
    private static final String CACHED_WX_OPPENID = "cached_wx_oppenid";
    private static final String CACHED_WX_UNIONID = "cached_wx_unionid";
    private static final String CACHED_WX_INFO = "cached_wx_info";
    private static final String USER_OAID = "user_oaid";
    private static final String WX_SHANGHU_ID = "wx_shanghu_id";
    private static final String WX_ZHIFU_KEY = "wx_zhifu_key";
    private static final String CACHE_USERCITY = "cache_usercity";
    private static final String CACHE_USERPROVICE = "cache_userprovice";
    private static final String COME_SHOUCANG = "come_shoucang";
    private static final String IS_READ_XIEYI = "is_read_xieyi";

    /**
     * Uses the application context, so the preferences are not tied to any activity; MyApp must be
     * initialized before any call here.
     */
    private static SharedPreferences getSp() {
        return MyApp.getContext().getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
    }

    private static String getString(String key) {
        // An unset key yields "", so callers cannot tell a missing value from a stored empty
        // string.
        return getSp().getString(key, "");
    }

    private static void putString(String key, String value) {
        // commit writes to disk before returning, blocking the calling thread; its success flag is
        // not passed back to callers.
        getSp().edit().putString(key, value).commit();
    }

    private static int getInt(String key) {
        // An unset key yields 0, which for the membership flag reads as an ordinary user.
        return getSp().getInt(key, 0);
    }

    private static void putInt(String key, int value) {
        getSp().edit().putInt(key, value).commit();
    }

    //用户id
    public static String getCachedUserid() {
        return getString(CACHED_USERID);
    }

    public static void setCachedUserid(String userid) {
        putString(CACHED_USERID, userid);
    }

    //是否会员：0 普通用户，1 会员
    public static int getCachedVip() {
        return getInt(CACHED_VIP);
    }

    public static void setCachedVip(int vip) {
        putInt(CACHED_VIP, vip);
    }

    //会员类型：1 永久会员
    public static int getCACHED_VIP_TYPE() {
        // Returns 0 until a type is stored, which is not the permanent type 1.
        return getInt(CACHED_VIP_TYPE);
    }

    public static void setCACHED_VIP_TYPE(int type) {
        putInt(CACHED_VIP_TYPE, type);
    }

    //会员到期时间
    public static String getCACHED_VIP_END() {
        return getString(CACHED_VIP_END);
    }

    public static void setCACHED_VIP_END(String end) {
        putString(CACHED_VIP_END, end);
    }

    //昵称
    public static String getCachedUsername() {
        return getString(CACHED_USERNAME);
    }

    public static void setCachedUsername(String username) {
        putString(CACHED_USERNAME, username);
    }

    //头像地址
    public static String getCachedUserHead() {
        return getString(CACHED_USERHEAD);
    }

    public static void setCachedUserHead(String head) {
        putString(CACHED_USERHEAD, head);
    }

    //微信 openid
    public static String getCACHED_WX_OPPENID() {
        return getString(CACHED_WX_OPPENID);
    }

    public static void setCACHED_WX_OPPENID(String openid) {
        putString(CACHED_WX_OPPENID, openid);
    }

    //微信 unionid
    public static void setCACHED_WX_UNIONID(String unionid) {
        putString(CACHED_WX_UNIONID, unionid);
    }

    //微信用户信息（json）
    public static String getCACHED_WX_INFO() {
        return getString(CACHED_WX_INFO);
    }

    public static void setCACHED_WX_INFO(String info) {
        putString(CACHED_WX_INFO, info);
    }

    //设备 OAID
    public static String getUSER_OAID() {
        return getString(USER_OAID);
    }

    //微信支付商户号
    public static String getWX_SHANGHU_ID() {
        return getString(WX_SHANGHU_ID);
    }

    public static void setWX_SHANGHU_ID(String id) {
        putString(WX_SHANGHU_ID, id);
    }

    //微信支付密钥
    public static String getWX_ZHIFU_KEY() {
        return getString(WX_ZHIFU_KEY);
    }

    public static void setWX_ZHIFU_KEY(String key) {
        putString(WX_ZHIFU_KEY, key);
    }

    //定位城市
    public static String getCache_UserCity() {
        return getString(CACHE_USERCITY);
    }

    public static void setCache_UserCity(String city) {
        putString(CACHE_USERCITY, city);
    }

    //定位省份
    public static String getCache_UserProvice() {
        return getString(CACHE_USERPROVICE);
    }

    public static void setCache_UserProvice(String provice) {
        putString(CACHE_USERPROVICE, provice);
    }

    //从收藏页返回："1" 是，"0" 否
    public static String getCome_ShouCang() {
        // Unset reads as "", which equals neither "1" nor "0".
        return getString(COME_SHOUCANG);
    }

    public static void setCome_ShouCang(String come) {
        putString(COME_SHOUCANG, come);
    }

    //是否已同意用户协议
    public static boolean getIS_READ_XIEYI() {
        // Defaults to false, so a fresh install counts as not having agreed.
        return getSp().getBoolean(IS_READ_XIEYI, false);
    }

    public static void setIS_READ_XIEYI(boolean read) {
        // Written with putBoolean, so the key must be read with getBoolean; reading it through the
        // string helper would throw ClassCastException.
        getSp().edit().putBoolean(IS_READ_XIEYI, read).commit();
    }
}
