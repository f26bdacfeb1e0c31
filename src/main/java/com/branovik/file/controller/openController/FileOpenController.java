/*
 * Exposes attachment upload and download as HTTP endpoints under a path whose first segment comes
 * from the openApi.prefix property. Neither handler has logic of its own: each passes the servlet
 * request, and for downloads also the response, straight to the injected FileManager, which does
 * the file work and writes the download body.
 */
package com.branovik.file.controller.openController;

import com.branovik.base.annotation.ApiGroup;
import com.branovik.base.annotation.OpenApi;
import com.branovik.file.model.UploadResult;
import com.branovik.file.persistence.manager.FileManager;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiOperation;
import io.swagger.annotations.ApiParam;

import java.util.Optional;

import javax.annotation.Resource;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;
import org.springframework.web.multipart.MultipartHttpServletRequest;

/**
 * 附件管理处理层
 */
@RestController()
@RequestMapping("/${openApi.prefix}/system/file/v1/")
@Api(tags = "附件管理(对外接口)")
@ApiGroup(group = "group_portal")
@OpenApi(moduleName = "portal模块", function = "附件管理")
public class FileOpenController {
    @Resource
    FileManager fileManager;

    /**
     * 附件上传操作
     * 
     * @param request MultipartHttpServletRequest
     * @param flowKey 流程key
     * @param fileId 文件ID
     * @return
     */
    @RequestMapping(value = "upload", method = RequestMethod.POST, produces = "application/json; charset=utf-8")
    @ApiOperation(value = "附件上传操作", httpMethod = "POST", notes = "附件上传操作")
    @OpenApi(description = "附件上传操作")
    public UploadResult upload(MultipartHttpServletRequest request,
                               @ApiParam(name = "flowKey", value = "流程key") @RequestParam Optional<String> flowKey,
                               @ApiParam(name = "fileId", value = "文件id") @RequestParam(required = false) String fileId) throws Exception {
        // Spring treats an Optional request parameter as not required, so flowKey arrives as
        // Optional.empty when absent, and fileId may be null. The whole multipart request is
        // passed on, so the manager reads the file parts itself.
        return fileManager.upload(request, flowKey, fileId);
    }

    /**
     * 根据文件id下载文件
     * 
     * @param request httpServletRequest
     * @param response httpServletResponse
     * @param fileId 附件ID
     * @throws Exception 
     */
    @RequestMapping(value = "downloadFile", method = RequestMethod.GET, produces = "application/json; charset=utf-8")
    @ApiOperation(value = "附件下载", httpMethod = "GET", notes = "附件下载")
    @OpenApi(description = "附件下载")
    public void downloadFile(HttpServletRequest request,
                             HttpServletResponse response,
                             @ApiParam(name = "fileId", value = "附件ID") @RequestParam String fileId) throws Exception {
        // The manager writes the file into the response, so this method returns nothing. fileId is
        // required, and Spring rejects a request without it before this line runs.
        fileManager.downloadFile(request, response, fileId);
    }

}
