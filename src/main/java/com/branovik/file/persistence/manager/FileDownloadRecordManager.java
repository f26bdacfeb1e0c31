package com.branovik.file.persistence.manager;

import com.branovik.base.manager.Manager;
import com.branovik.file.model.DefaultFileDownloadRecord;

/**
 * <pre> 
 * 描述：portal_sys_filedownloadrecord 处理接口
 * </pre>
 */
public interface FileDownloadRecordManager extends Manager<String, DefaultFileDownloadRecord> {

}
