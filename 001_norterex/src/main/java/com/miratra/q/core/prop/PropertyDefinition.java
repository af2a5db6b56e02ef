package com.miratra.q.core.prop;

import java.lang.annotation.Annotation;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import norterex.Preferences;

/**
 * A preference whose key and default are given by a descriptor annotation on the subclass
 * (either on the class itself or on the type in its {@code extends} clause).
 */
public abstract class PropertyDefinition {

    @NotNull
    protected final <A extends Annotation> A getDescriptor(@NotNull Class<A> type) {
        A descriptor = getClass().getAnnotation(type);
        if (descriptor == null) {
            // Covers descriptors written as type annotations on the extends clause, such as
            // ProxyInjectionProp's.
            descriptor = getClass().getAnnotatedSuperclass().getAnnotation(type);
        }
        if (descriptor == null) {
            throw new IllegalStateException(getClass().getName() + " has no @" + type.getSimpleName());
        }
        return descriptor;
    }

    /**
     * @return the value stored under the key or, failing that, under the first alternate key that has one
     */
    @Nullable
    protected static String lookup(@NotNull String key, @NotNull String[] alternates) {
        String value = Preferences.getString(key, null);
        // The main key wins. The alternates are tried in order, and the first one that holds a
        // value stops the search.
        for (int i = 0; value == null && i < alternates.length; i++) {
            value = Preferences.getString(alternates[i], null);
        }
        return value;
    }
}
