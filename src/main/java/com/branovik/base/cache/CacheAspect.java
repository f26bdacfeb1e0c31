/*
 * Intercepts methods annotated with Cacheable, CachePut and CacheEvict and keeps their results in
 * one map that all three advices share, keyed by entry name. entryName builds the name each advice
 * reads, writes or removes, so annotations must use the same value and key to reach the same
 * entry. Each entry carries its own expiry time in milliseconds. An expired entry is passed over
 * on read and replaced on the next write.
 */
package com.branovik.base.cache;

import com.branovik.base.cache.annotation.CacheEvict;
import com.branovik.base.cache.annotation.CachePut;
import com.branovik.base.cache.annotation.Cacheable;
import com.branovik.base.cache.annotation.FirstCache;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.lang.annotation.Around;
import org.aspectj.lang.annotation.Aspect;
import org.aspectj.lang.reflect.MethodSignature;
import org.springframework.expression.ExpressionParser;
import org.springframework.expression.spel.standard.SpelExpressionParser;
import org.springframework.expression.spel.support.StandardEvaluationContext;
import org.springframework.stereotype.Component;

/**
 * Applies the cache annotations with an in-process store. An entry is held for its
 * firstCache time.
 */
@Aspect
@Component
public class CacheAspect {
    private final ExpressionParser parser = new SpelExpressionParser();
    private final Map<String, Entry> store = new ConcurrentHashMap<>();

    @Around("@annotation(cacheable)")
    public Object cacheable(ProceedingJoinPoint joinPoint, Cacheable cacheable) throws Throwable {
        String name = entryName(cacheable.value(), cacheable.key(), joinPoint);
        Entry entry = store.get(name);
        // The check is strict greater-than, so an entry whose expiry equals the current
        // millisecond already counts as expired.
        if (entry != null && entry.expiresAt > System.currentTimeMillis()) {
            return entry.value;
        }
        Object value = joinPoint.proceed();
        // A null result is not held, so a method that answers null runs again on every call.
        if (value != null) {
            hold(name, value, cacheable.firstCache());
        }
        return value;
    }

    @Around("@annotation(cachePut)")
    public Object cachePut(ProceedingJoinPoint joinPoint, CachePut cachePut) throws Throwable {
        Object value = joinPoint.proceed();
        // Unlike cacheable, this holds a null result too; cacheable then answers null for this
        // entry until it expires, since it checks only for the entry, not its value.
        hold(entryName(cachePut.value(), cachePut.key(), joinPoint), value, cachePut.firstCache());
        return value;
    }

    @Around("@annotation(cacheEvict)")
    public Object cacheEvict(ProceedingJoinPoint joinPoint, CacheEvict cacheEvict) throws Throwable {
        Object value = joinPoint.proceed();
        // The entry is dropped only after the method returns; if the method throws, this line is
        // never reached and the entry stays.
        store.remove(entryName(cacheEvict.value(), cacheEvict.key(), joinPoint));
        return value;
    }

    private void hold(String name, Object value, FirstCache firstCache) {
        // Expiry is now plus expireTime converted from timeUnit; the default of 1 hour adds
        // 3,600,000 ms.
        store.put(name, new Entry(value, System.currentTimeMillis() + firstCache.timeUnit().toMillis(firstCache.expireTime())));
    }

    private String entryName(String value, String key, ProceedingJoinPoint joinPoint) {
        // With no key, every call of the method shares the one entry named by value alone,
        // whatever its arguments.
        if (key.isEmpty()) {
            return value;
        }
        StandardEvaluationContext context = new StandardEvaluationContext();
        // Each parameter becomes a SpEL variable under its own name; for value user, key #id and
        // an id of 42, the name becomes user:42.
        String[] names = ((MethodSignature) joinPoint.getSignature()).getParameterNames();
        Object[] args = joinPoint.getArgs();
        for (int i = 0; i < names.length; i++) {
            context.setVariable(names[i], args[i]);
        }
        // The SpEL result is joined as text, so a key that evaluates to null gives a name such as
        // user:null.
        return value + ":" + parser.parseExpression(key).getValue(context);
    }

    private static class Entry {
        private final Object value;
        private final long expiresAt;

        private Entry(Object value, long expiresAt) {
            this.value = value;
            this.expiresAt = expiresAt;
        }
    }
}
