package com.rentevan.jiejing.utils.permissutil;

/**
 * 权限申请结果回调
 */
public interface KbPermissionListener {
    //全部授予
    void onPermit(int requestCode, String... permissions);

    //有被拒绝的权限，permissions 为被拒绝的那些
    void onCancel(int requestCode, String... permissions);
}
