package com.branovik.file.persistence.manager;

import com.branovik.base.manager.BaseManager;
import com.branovik.base.model.CommonResult;
import com.branovik.file.model.FlowUploadProperties;

/**
 * <pre>
 * 描述：流程附件上传配置 管理接口
 * </pre>
 */
public interface FlowUploadPropertiesManager extends BaseManager<FlowUploadProperties>
{
    /**
     * <pre>
     * 通过流程key查询流程附件上传配置
     * </pre>
     *
     * @param flowKey 流程key
     */
    FlowUploadProperties getByFlowKey(String flowKey);

    /**
     * <pre>
     * 保存更新流程附件上传配置
     * </pre>
     *
     * @param flowUploadProperties 更新的流程附件上传配置对象
     */
    CommonResult<String> saveFlowUploadProperties(FlowUploadProperties flowUploadProperties);

}
