/*
 * Holds one plan's guige_name, the zhekou_money and yuanjia_money amounts as strings, and a
 * tishiList of strings. PayGuiGeAdapter shows both amounts and strikes through yuanjia_money.
 */
package com.rentevan.jiejing.bean;

import java.util.List;

/**
 * 会员规格，getPayGuiGe 返回
 */
public class PayBean {
    private String guige_name;
    private String zhekou_money;
    private String yuanjia_money;
    private List<String> tishiList;

    public String getGuige_name() {
        return guige_name;
    }

    public String getZhekou_money() {
        return zhekou_money;
    }

    public String getYuanjia_money() {
        return yuanjia_money;
    }

    public List<String> getTishiList() {
        return tishiList;
    }
}
