package com.branovik.base.cache.annotation;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Calls the method and holds its result under the entry.
 * The entry's name is value plus the SpEL key over the parameter names.
 */
@Target(ElementType.METHOD)
@Retention(RetentionPolicy.RUNTIME)
@Documented
public @interface CachePut {
    String value();

    String key() default "";

    FirstCache firstCache() default @FirstCache();

    SecondaryCache secondaryCache() default @SecondaryCache();
}
