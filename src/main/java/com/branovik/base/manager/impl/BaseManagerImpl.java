/*
 * Gives every table service the get lookup of BaseManager on top of MyBatis-Plus ServiceImpl.
 */
package com.branovik.base.manager.impl;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.baomidou.mybatisplus.extension.service.impl.ServiceImpl;
import com.branovik.base.manager.BaseManager;

import java.io.Serializable;

public class BaseManagerImpl<M extends BaseMapper<T>, T> extends ServiceImpl<M, T> implements BaseManager<T> {

    /**
     * Delegates to getById, which answers null when no row has the id.
     */
    @Override
    public T get(Serializable id) {
        return getById(id);
    }
}
