package com.branovik.file.service;

/**
 * 系统设置服务类接口
 */
public interface SysPropertyService {

    /**
     * 根据设置别名获取系统设置值
     * @param alias
     * @param defaultValue
     * @return
     */
    String getByAlias(String alias, String defaultValue);
}
