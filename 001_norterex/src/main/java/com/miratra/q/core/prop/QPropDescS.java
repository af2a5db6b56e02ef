package com.miratra.q.core.prop;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.TYPE, ElementType.TYPE_USE})
public @interface QPropDescS {
    String key();

    // Returned when neither the key nor any alternate holds a value.
    String def() default "";

    String desc();

    boolean needsRestart() default true;

    String[] alternates() default {};
}
