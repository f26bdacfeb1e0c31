/*
 * Spring service, registered as filePreviewRecordManager, that backs the preview-record manager
 * interface. Apart from getDao, every operation is inherited from AbstractManagerImpl, which
 * receives the injected FilePreviewRecordDao.
 */
package com.branovik.file.persistence.manager.impl;

import com.branovik.base.dao.MyBatisDao;
import com.branovik.base.manager.impl.AbstractManagerImpl;
import com.branovik.file.model.DefaultFilePreviewRecord;
import com.branovik.file.persistence.dao.FilePreviewRecordDao;
import com.branovik.file.persistence.manager.FilePreviewRecordManager;

import javax.annotation.Resource;

import org.springframework.stereotype.Service;

/**
 * <pre> 
 * 描述：portal_sys_filepreviewrecord 处理实现类
 * </pre>
 */
@Service("filePreviewRecordManager")
public class FilePreviewRecordManagerImpl extends AbstractManagerImpl<String, DefaultFilePreviewRecord>
		implements FilePreviewRecordManager {
	@Resource
	FilePreviewRecordDao filePreviewRecordDao;

	@Override
	protected MyBatisDao<String, DefaultFilePreviewRecord> getDao() {
		return filePreviewRecordDao;
	}

}
