/*
 * Matches a scanned class when its fully qualified name is in the excluded list read from the
 * environment. A match answering true is what makes the scan leave that class out.
 */
package com.branovik.base.typefilter;

import java.util.Arrays;

import org.springframework.context.EnvironmentAware;
import org.springframework.core.env.Environment;
import org.springframework.core.type.classreading.MetadataReader;
import org.springframework.core.type.classreading.MetadataReaderFactory;
import org.springframework.core.type.filter.TypeFilter;

/**
 * Leaves out of the component scan the classes named, comma separated, in the setting
 * {@code system.scan.excludeClasses} (none by default).
 */
public class CustomTypeFilter implements TypeFilter, EnvironmentAware {
    private String[] excludeClasses = new String[0];

    @Override
    public void setEnvironment(Environment environment) {
        // Spring converts the comma-separated setting into an array. An unset setting keeps the
        // list empty, so then nothing matches.
        excludeClasses = environment.getProperty("system.scan.excludeClasses", String[].class, new String[0]);
    }

    @Override
    public boolean match(MetadataReader metadataReader, MetadataReaderFactory metadataReaderFactory) {
        String className = metadataReader.getClassMetadata().getClassName();
        // Each name is trimmed and compared exactly, so com.a.Foo matches only that class and
        // never its subclasses or its package.
        return Arrays.stream(excludeClasses).anyMatch(name -> name.trim().equals(className));
    }
}
