package com.branovik.file.persistence.dao;

import com.branovik.base.dao.MyBatisDao;
import com.branovik.file.model.DefaultFilePreviewRecord;

/**
 * <pre> 
 * 描述：portal_sys_filepreviewrecord DAO接口
 * </pre>
 */
public interface FilePreviewRecordDao extends MyBatisDao<String, DefaultFilePreviewRecord> {
}
