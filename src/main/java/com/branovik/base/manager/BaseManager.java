package com.branovik.base.manager;

import com.baomidou.mybatisplus.extension.service.IService;

import java.io.Serializable;

/**
 * The table services of the program.
 */
public interface BaseManager<T> extends IService<T> {

    /**
     * The row with this id, or null.
     */
    T get(Serializable id);
}
