/*
 * Holds is_member and member_type as ints and time_to as a string, all read only. time_to is not
 * parsed into a date here.
 */
package com.rentevan.jiejing.bean;

/**
 * 会员状态，isVip 返回；member_type 1 为终身会员
 */
public class VipBean {
    private int is_member;
    private String time_to;
    private int member_type;

    public int getIs_member() {
        return is_member;
    }

    public String getTime_to() {
        return time_to;
    }

    public int getMember_type() {
        return member_type;
    }
}
