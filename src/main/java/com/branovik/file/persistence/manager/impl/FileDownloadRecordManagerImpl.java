/*
 * Spring service, registered as fileDownloadRecordManager, that backs the download-record manager
 * interface. Apart from getDao, every operation is inherited from AbstractManagerImpl, which
 * receives the injected FileDownloadRecordDao.
 */
package com.branovik.file.persistence.manager.impl;

import com.branovik.base.dao.MyBatisDao;
import com.branovik.base.manager.impl.AbstractManagerImpl;
import com.branovik.file.model.DefaultFileDownloadRecord;
import com.branovik.file.persistence.dao.FileDownloadRecordDao;
import com.branovik.file.persistence.manager.FileDownloadRecordManager;

import javax.annotation.Resource;

import org.springframework.stereotype.Service;

/**
 * <pre> 
 * 描述：portal_sys_filedownloadrecord 处理实现类
 * </pre>
 */
@Service("fileDownloadRecordManager")
public class FileDownloadRecordManagerImpl extends AbstractManagerImpl<String, DefaultFileDownloadRecord>
		implements FileDownloadRecordManager {
	@Resource
	FileDownloadRecordDao fileDownloadRecordDao;

	@Override
	protected MyBatisDao<String, DefaultFileDownloadRecord> getDao() {
		return fileDownloadRecordDao;
	}

}
