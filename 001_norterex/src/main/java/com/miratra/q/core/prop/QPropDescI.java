package com.miratra.q.core.prop;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.TYPE, ElementType.TYPE_USE})
public @interface QPropDescI {
    String key();

    int def();

    // Bounds for IntegerProperty's clamping. The defaults leave every int value unclamped.
    int min() default Integer.MIN_VALUE;

    int max() default Integer.MAX_VALUE;

    String desc();

    boolean needsRestart() default true;

    String[] alternates() default {};
}
