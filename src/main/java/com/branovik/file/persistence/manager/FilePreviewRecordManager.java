package com.branovik.file.persistence.manager;

import com.branovik.base.manager.Manager;
import com.branovik.file.model.DefaultFilePreviewRecord;

/**
 * <pre> 
 * 描述：portal_sys_filepreviewrecord 处理接口
 * </pre>
 */
public interface FilePreviewRecordManager extends Manager<String, DefaultFilePreviewRecord> {

}
