package com.branovik.base.util;

import cn.hutool.core.util.IdUtil;

/**
 * Makes unique ids.
 */
public class UniqueIdUtil {

    /**
     * A new unique id as a string of digits.
     */
    public static String getSuid() {
        return IdUtil.getSnowflakeNextIdStr();
    }
}
