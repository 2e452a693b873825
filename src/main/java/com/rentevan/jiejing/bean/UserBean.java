/*
 * Holds only the user's uuid, read through its getter.
 */
package com.rentevan.jiejing.bean;

/**
 * 登录返回的用户
 */
public class UserBean {
    private String uuid;

    public String getUuid() {
        return uuid;
    }
}
