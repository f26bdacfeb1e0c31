/*
 * Builds storage-relative paths by plain string joining, with no normalisation or checks on the
 * parts, and reads the local attachment root from the Spring Environment.
 */
package com.branovik.file.util;

import com.branovik.base.util.AppUtil;

import org.springframework.core.env.Environment;

/**
 * 附件路径工具：相对目录拼接，不以斜杠开头（OSS对象key不能以斜杠开头）
 */
public class AppFileUtil {

    /**
     * 本地附件根目录，取自配置 file.attachPath
     */
    public static String getAttachPath() {
        // Needs a running Spring context, and falls back to the relative folder attachFiles when
        // file.attachPath is unset.
        return AppUtil.getBean(Environment.class).getProperty("file.attachPath", "attachFiles");
    }

    /**
     * 文件的存储路径，如 uid/a.txt
     */
    public static String getFilePath(String uid, String fileName) {
        return uid + "/" + fileName;
    }

    /**
     * 账号在阿里云OSS中的目录，如 admin/
     */
    public static String getAliOssFolderPath(String account) {
        return account + "/";
    }

    /**
     * 上传目录中的路径，如 upload/a.jpg
     */
    public static String getUploadPath(String fileName) {
        return "upload/" + fileName;
    }
}
