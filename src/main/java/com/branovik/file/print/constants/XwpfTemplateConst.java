package com.branovik.file.print.constants;

/**
 * Used together: a loop-table tag name "x_MD" gives data key "x" and detail-table key "x_TWO".
 */
public interface XwpfTemplateConst {

    /**
     * 循环表格 尾部标签 后缀
     */
    String COPY_POLICY_TAG_NAME_SUFFIX = "_MD";
    /**
     * 循环表格 头部占位符
     */
    String COPY_POLICY_TAG_NAME_PREFIX = "{{+sub_";
    /**
     * 循环表格 模板key 后缀
     */
    String COPY_POLICY_SUB_TABLE_KEY_SUFFIX = "_TWO";

}
