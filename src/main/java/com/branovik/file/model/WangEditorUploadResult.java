/*
 * Shapes an upload outcome into the response body a rich-text editor expects: errno 0 for success
 * or nonzero for failure, plus a list of url/alt/href entries. An instance is built either from a
 * bare error code, which leaves the list empty, or from one UploadResult, which yields exactly one
 * entry.
 */
package com.branovik.file.model;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/*
 * 转换为富文本中专用的附件上传返回数据
 */
@ApiModel(description = "富文本中附件上传返回结果")
public class WangEditorUploadResult implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * 上传错误编码
     */
    @ApiModelProperty(value = "上传错误编码，为0时表示没有错误")
    private Integer errno = 0;

    @ApiModelProperty(value = "上传成功的附件返回列表")
    private List<WangEditorUploadData> data = new ArrayList<>();

    /**
     * Leaves data as the empty list, so new WangEditorUploadResult(1) serializes as errno 1 with
     * no entries.
     */
    public WangEditorUploadResult(Integer errno){
        this.errno = errno;
    }

    /**
     * 构造函数，按UploadResult格式
     * @param uploadResult
     */
    public WangEditorUploadResult(UploadResult uploadResult){
        // Success maps to 0 and failure to 1. The entry is added in both cases, so a failed upload
        // still carries one item.
        this.errno = uploadResult.isSuccess() ? 0 : 1;
        this.data.add(new WangEditorUploadData(uploadResult));
    }

    public Integer getErrno() {
        return errno;
    }

    public void setErrno(Integer errno) {
        this.errno = errno;
    }

    public List<WangEditorUploadData> getData() {
        return data;
    }

    public void setData(List<WangEditorUploadData> data) {
        this.data = data;
    }

    /**
     * Non-static inner class, so each instance holds a reference to the WangEditorUploadResult
     * that created it.
     */
    @ApiModel(description = "富文本中附件上传返回的单个附件对象")
    class WangEditorUploadData{

        /**
         * 图片地址
         */
        @ApiModelProperty(value = "图片地址")
        private String url;

        /**
         * 图片文字说明
         */
        @ApiModelProperty(value = "图片文字说明")
        private String alt;


        /**
         * 跳转链接
         */
        @ApiModelProperty(value = "跳转链接")
        private String href;

        public WangEditorUploadData(UploadResult uploadResult){
            // The file id is used as the url and the file name as the alt text. href is always set
            // to an empty string, so no link target is given.
            this.url = uploadResult.getFileId();
            this.alt = uploadResult.getFileName();
            this.href = "";
        }

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public String getAlt() {
            return alt;
        }

        public void setAlt(String alt) {
            this.alt = alt;
        }

        public String getHref() {
            return href;
        }

        public void setHref(String href) {
            this.href = href;
        }
    }
}
