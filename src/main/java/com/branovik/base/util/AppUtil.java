/*
 * Stores the container's context in a static field when the container sets up this bean, so that
 * static getBean works from anywhere afterwards.
 */
package com.branovik.base.util;

import org.springframework.context.ApplicationContext;
import org.springframework.context.ApplicationContextAware;
import org.springframework.stereotype.Component;

/**
 * Gives code outside the container's wiring access to its beans.
 */
@Component
public class AppUtil implements ApplicationContextAware {
    private static ApplicationContext context;

    @Override
    public void setApplicationContext(ApplicationContext applicationContext) {
        context = applicationContext;
    }

    /**
     * Before that setup this throws NullPointerException; Spring throws when no bean, or more than
     * one bean, fits the type.
     */
    public static <T> T getBean(Class<T> type) {
        return context.getBean(type);
    }
}
