package com.branovik.file.persistence.dao;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.branovik.file.model.FlowUploadProperties;

import java.util.List;

import org.apache.ibatis.annotations.Param;

/**
 * <pre>
 * 描述：流程附件上传配置 Dao接口
 * </pre>
 */
public interface FlowUploadPropertiesDao extends BaseMapper<FlowUploadProperties>
{
    /**
     * 通过流程key查询
     */
   List<FlowUploadProperties> getByFlowKey(@Param("flowKey") String flowKey);

}
