/*
 * Exposes system property lookup by alias to the file module, delegating to SysPropertyUtil with
 * the caller's default value.
 */
package com.branovik.file.service.impl;

import com.branovik.file.service.SysPropertyService;
import com.branovik.sys.util.SysPropertyUtil;

import org.springframework.context.annotation.Primary;
import org.springframework.stereotype.Service;

@Service
@Primary
public class SysPropertyServiceImpl implements SysPropertyService {


    @Override
    public String getByAlias(String alias, String defaultValue) {
        return SysPropertyUtil.getByAlias(alias,defaultValue);
    }


}
