/*
 * Gson fills the private fields by reflection, so the names must match the JSON keys and no
 * setters are needed.
 */
package com.rentevan.jiejing.utils.netutil;

/**
 * 服务器的统一返回：{"status":"1001","message":"...","data":...}
 * status "1001" 成功，"1002" 无数据或被拒绝，其他为错误（message 说明）。
 */
public class BaseResponse<T> {
    private String status;
    private String message;
    private T data;

    public String getStatus() {
        return status;
    }

    public String getMessage() {
        return message;
    }

    public T getData() {
        return data;
    }
}
