package com.branovik.file.persistence.dao;

import com.branovik.base.dao.MyBatisDao;
import com.branovik.file.model.DefaultFileDownloadRecord;

/**
 * <pre> 
 * 描述：portal_sys_filedownloadrecord DAO接口
 * </pre>
 */
public interface FileDownloadRecordDao extends MyBatisDao<String, DefaultFileDownloadRecord> {
}
