/*
 * Concatenates data and salt, hashes their UTF-8 bytes and renders the digest as hex text.
 */
package com.rentevan.jiejing.utils.netutil;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * 请求签名：MD5(data + salt)，32 位小写十六进制（不依赖 Android，后端校验时也调用它）
 */
public class EncryDataUtils {

    public static String encryData(String data, String salt) {
        try {
            MessageDigest md5 = MessageDigest.getInstance("MD5");
            byte[] digest = md5.digest((data + salt).getBytes(StandardCharsets.UTF_8));
            StringBuilder hex = new StringBuilder();
            for (byte b : digest) {
                // Masking with 0xff makes the byte unsigned, e.g. -1 becomes 255 and prints "ff";
                // 16 digest bytes give 32 characters.
                hex.append(String.format("%02x", b & 0xff));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            // MD5 is required on every Java platform, so this only rethrows as an unchecked
            // exception.
            throw new IllegalStateException(e);
        }
    }
}
