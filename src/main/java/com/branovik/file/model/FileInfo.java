/*
 * Adds fullFileName to the attachment fields; nothing here derives it from fileName and
 * extensionName, so callers set it.
 */
package com.branovik.file.model;

/**
 * 文件信息：附件的数据加上带扩展名的完整文件名
 */
public class FileInfo extends DefaultFile {
    private static final long serialVersionUID = 1L;

    /** 完整文件名，如 report.docx */
    protected String fullFileName;

    public String getFullFileName() {
        return fullFileName;
    }

    public void setFullFileName(String fullFileName) {
        this.fullFileName = fullFileName;
    }
}
