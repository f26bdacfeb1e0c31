/*
 * MyBatis-Plus mapper for Catalog rows: BaseMapper supplies generic CRUD, and three list queries
 * add lookup by parent, by creator, and by parent plus name.
 */
package com.branovik.file.persistence.dao;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.branovik.file.model.Catalog;

import java.util.List;

import org.apache.ibatis.annotations.Param;

/**
 * <pre>
 * 描述：文件目录 Dao接口
 * </pre>
 */
public interface CatalogDao extends BaseMapper<Catalog>{
	List<Catalog> getCatalogBypParentId(String parentId);
	List<Catalog> getCatalogByCreateBy(String createBy);



	/**
	 * Both arguments carry Param, so the mapped statement refers to them as parentId and name.
	 */
	List<Catalog> getListByParentId(@Param("parentId") String parentId, @Param("name") String name);
}
