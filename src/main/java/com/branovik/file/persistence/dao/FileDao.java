/*
 * MyBatis-Plus mapper for DefaultFile: BaseMapper supplies CRUD, plus a query by extensions, a
 * bulk type-id update, and an extra-properties update.
 */
package com.branovik.file.persistence.dao;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.branovik.file.model.DefaultFile;

import java.util.List;

import org.apache.ibatis.annotations.Param;

/**
 * <pre>
 * 描述：DefaultFile Dao接口
 * </pre>
 */
public interface FileDao extends BaseMapper<DefaultFile> {

	/**
	 * 根据扩展名查询文件
	 */
	List<DefaultFile> getAllByExt(String[] exts);

	/**
	 * The id list is bound under the name fileId, not fileIds, so the mapped statement must
	 * iterate over that name.
	 */
	void setXbTypeId(@Param("fileId") List<String> fileIds, @Param("xbTypeId") String xbTypeId,@Param("type") String type);

	void updateExtraProps(DefaultFile file);
}
