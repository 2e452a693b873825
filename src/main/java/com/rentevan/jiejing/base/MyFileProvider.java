package com.rentevan.jiejing.base;

import androidx.core.content.FileProvider;

/**
 * 安装包分享用的 FileProvider（清单中 authorities 为 com.rentevan.jiejing.myfileprovider）
 */
public class MyFileProvider extends FileProvider {
}
