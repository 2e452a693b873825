/*
 * Downloads a URL over HttpURLConnection on a new thread and streams it into one fixed file under
 * the app's external files directory, overwriting it each time. Every listener callback runs on
 * that worker thread, so UI work in them must be posted to the main thread. The stream, file and
 * connection are closed in finally, whatever the outcome.
 */
package com.rentevan.jiejing.utils.download;

import com.rentevan.jiejing.base.MyApp;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 后台线程下载安装包到 <外部私有目录>/download/zupdate.apk
 */
public class DownloadUtil {

    public void downloadFile(final String url, final DownloadListener listener) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Called before any I/O, so onStart fires even when the download later fails.
                listener.onStart();
                HttpURLConnection connection = null;
                InputStream is = null;
                FileOutputStream fos = null;
                try {
                    File dir = new File(MyApp.getContext().getExternalFilesDir(null) + "/download/");
                    if (!dir.exists()) {
                        // The result of mkdirs is not checked; a missing directory surfaces as an
                        // exception from FileOutputStream and reaches onFailure.
                        dir.mkdirs();
                    }
                    File file = new File(dir, "zupdate.apk");
                    connection = (HttpURLConnection) new URL(url).openConnection();
                    connection.setConnectTimeout(15000);
                    connection.setReadTimeout(15000);
                    // getResponseCode performs the request; the 15-second connect and read limits
                    // make a stalled server end in onFailure through the catch.
                    int code = connection.getResponseCode();
                    if (code != HttpURLConnection.HTTP_OK) {
                        listener.onFailure("下载失败：" + code);
                        // Returning inside try still runs finally, which disconnects.
                        return;
                    }
                    // getContentLength is -1 when the server sends no length, which turns off
                    // per-chunk progress below.
                    long total = connection.getContentLength();
                    is = connection.getInputStream();
                    fos = new FileOutputStream(file);
                    byte[] buf = new byte[8192];
                    long current = 0;
                    int len;
                    int lastProgress = -1;
                    while ((len = is.read(buf)) != -1) {
                        fos.write(buf, 0, len);
                        current += len;
                        //长度已知时按百分比回调，进度变化才回调
                        if (total > 0) {
                            // Computed in long so that current*100 cannot overflow int on large
                            // files; e.g. 8192 of 200000 bytes gives 819200/200000 = 4.
                            int progress = (int) (current * 100 / total);
                            if (progress != lastProgress) {
                                lastProgress = progress;
                                listener.onProgress(progress);
                            }
                        }
                    }
                    fos.flush();
                    //长度未知时结束后补一次 100
                    if (lastProgress != 100) {
                        listener.onProgress(100);
                    }
                    listener.onFinish(file.getAbsolutePath());
                } catch (Exception e) {
                    listener.onFailure("下载失败：" + e.getMessage());
                } finally {
                    try {
                        if (is != null) {
                            is.close();
                        }
                        if (fos != null) {
                            fos.close();
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    if (connection != null) {
                        connection.disconnect();
                    }
                }
            }
        }).start();
    }
}
