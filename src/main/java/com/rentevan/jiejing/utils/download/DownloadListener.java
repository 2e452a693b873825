/*
 * Called with onStart, then percentage updates, then onFinish with the saved path or onFailure.
 */
package com.rentevan.jiejing.utils.download;

/**
 * 下载回调（在下载线程中调用）
 */
public interface DownloadListener {
    void onStart();

    //进度百分比 0~100
    void onProgress(int currentLength);

    void onFinish(String filePath);

    void onFailure(String erroInfo);
}
