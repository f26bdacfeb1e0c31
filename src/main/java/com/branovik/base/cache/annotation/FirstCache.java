package com.branovik.base.cache.annotation;

import java.lang.annotation.Documented;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;
import java.util.concurrent.TimeUnit;

/**
 * The in-process cache level: how long an entry is held.
 */
@Target({})
@Retention(RetentionPolicy.RUNTIME)
@Documented
public @interface FirstCache {
    long expireTime() default 1;

    TimeUnit timeUnit() default TimeUnit.HOURS;
}
