/*
 * Holds a currency's name, code and rate. The rate is a double, so conversions done with it carry
 * floating-point rounding.
 */
package com.rentevan.jiejing.bean;

/**
 * 货币和汇率（一单位值多少人民币），getHuiLv 返回
 */
public class HuiLvBean {
    private String name;
    private String code;
    private double rate;

    public String getName() {
        return name;
    }

    public String getCode() {
        return code;
    }

    public double getRate() {
        return rate;
    }
}
