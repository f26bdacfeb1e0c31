/*
 * Resolves a system setting by alias through the portal Feign client, passing the default value
 * along with the request rather than applying it locally.
 */
package com.branovik.file.service.impl;

import com.branovik.base.feign.PortalFeignService;
import com.branovik.file.service.SysPropertyService;

import javax.annotation.Resource;

import org.springframework.stereotype.Service;

/**
 * 通过Feign远程获取系统设置的服务实现
 */
@Service
public class SysPropertyServiceFeignImpl implements SysPropertyService {

    @Resource
    PortalFeignService portalFeignService;

    @Override
    public String getByAlias(final String alias, String defaultValue) {
        return portalFeignService.getByAlias(alias, defaultValue);
    }
}
