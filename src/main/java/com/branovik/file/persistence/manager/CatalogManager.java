/*
 * Service contract for the catalog tree: it adds creator and parent lookups, department
 * resolution, tree building, and save and remove operations whose outcome is returned as
 * CommonResult.
 */
package com.branovik.file.persistence.manager;

import com.branovik.base.manager.BaseManager;
import com.branovik.base.model.CommonResult;
import com.branovik.file.model.Catalog;

import java.util.List;

/**
 * <pre>
 * 描述：文件目录 管理接口
 * </pre>
 */
public interface CatalogManager extends BaseManager<Catalog>
{
	List<Catalog> getCatalogByCreateBy(String createBy);
	/**
	 * Takes a user id together with a list of strings and returns a list of department strings.
	 */
	List<String> getDepartmentList(String userId,List<String> list);
	List<Catalog> getListByParentId(String parentId, String name);

	CommonResult saveCatalog(Catalog catalog);
	CommonResult removeCatalogById(String id);
	List<Catalog> getTree();
}
