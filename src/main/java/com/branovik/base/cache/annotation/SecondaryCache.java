package com.branovik.base.cache.annotation;

import java.lang.annotation.Documented;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;
import java.util.concurrent.TimeUnit;

/**
 * The shared cache level. This program keeps its entries in process only (see FirstCache).
 */
@Target({})
@Retention(RetentionPolicy.RUNTIME)
@Documented
public @interface SecondaryCache {
    long expireTime() default 1;

    long preloadTime() default 0;

    boolean forceRefresh() default false;

    TimeUnit timeUnit() default TimeUnit.HOURS;
}
