package com.branovik.base.entity;

import com.baomidou.mybatisplus.extension.activerecord.Model;

/**
 * Base of the program's table entities.
 */
public abstract class AutoFillModel<T extends Model<?>> extends Model<T> {
    private static final long serialVersionUID = 1L;
}
