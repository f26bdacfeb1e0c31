/*
 * Holds the request for filling a print template: the business data as a string, the template file
 * id, naming fields, flow context such as opinions and node, and the print type. Jackson can bind
 * it from JSON and skips properties it does not know. Of these fields, the shown
 * PrintTemplateService reads only defId and printType, so the rest are used elsewhere.
 */
package com.branovik.file.print.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.databind.node.ArrayNode;

/**
 * 功能描述：word打印模板所需要的参数
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class WordPrintParam {

    /**
     * 输入的业务数据
     */
    private String boData;
    /**
     * 模板文件ID
     */
    private String fileId;
    /**
     * 主题/文件名
     */
    private String subject;
    /**
     * 模板名称
     */
    private String templateName;
    /**
     * 是否sql取值
     */
    private Boolean isSql = false;
    /**
     * 是否为老模板
     */
    private Boolean isOld = true;

    /**
     * PrintTemplateService passes this to HtmlUtil.printSignetData, together with the parsed tags
     * and data, when a Word template is filled.
     */
    private String defId;
    /**
     * 流程审批意见信息
     */
    private ArrayNode flowOpinions;
    /**
     * 表单脚本
     */
    private String scriptStr;

    private String nodeId;

    /**
     * 表单编码
     */
    private String formKey;
    /**
     * 打印类型
     */
    private String printType;
    /**
     * 文件名称自定义表达式
     */
    private String fileNamePattern;

    public String getFileNamePattern() {
        return fileNamePattern;
    }

    public void setFileNamePattern(String fileNamePattern) {
        this.fileNamePattern = fileNamePattern;
    }

    public String getBoData() {
        return boData;
    }

    public void setBoData(String boData) {
        this.boData = boData;
    }

    public String getFileId() {
        return fileId;
    }

    public void setFileId(String fileId) {
        this.fileId = fileId;
    }

    public String getSubject() {
        return subject;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }

    public String getTemplateName() {
        return templateName;
    }

    public void setTemplateName(String templateName) {
        this.templateName = templateName;
    }

    /**
     * Because the getter is named getIsSql, Jackson derives the JSON property name isSql from this
     * getter and setter pair.
     */
    public Boolean getIsSql() {
        return isSql;
    }

    public void setIsSql(Boolean sql) {
        isSql = sql;
    }

    public Boolean getIsOld() {
        return isOld;
    }

    public void setIsOld(Boolean old) {
        isOld = old;
    }

    public String getDefId() {
        return defId;
    }

    public void setDefId(String defId) {
        this.defId = defId;
    }

    public ArrayNode getFlowOpinions() {
        return flowOpinions;
    }

    public void setFlowOpinions(ArrayNode flowOpinions) {
        this.flowOpinions = flowOpinions;
    }

    public String getScriptStr() {
        return scriptStr;
    }

    public void setScriptStr(String scriptStr) {
        this.scriptStr = scriptStr;
    }

    public String getNodeId() {
        return nodeId;
    }

    public void setNodeId(String nodeId) {
        this.nodeId = nodeId;
    }

    public String getFormKey() {
        return formKey;
    }

    public void setFormKey(String formKey) {
        this.formKey = formKey;
    }

    /**
     * May be null. In that case PrintTemplateService falls back to the template's own type, and
     * only the value "pdf" triggers conversion.
     */
    public String getPrintType() {
        return printType;
    }

    public void setPrintType(String printType) {
        this.printType = printType;
    }
}
