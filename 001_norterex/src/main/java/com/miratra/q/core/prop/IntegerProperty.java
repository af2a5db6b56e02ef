package com.miratra.q.core.prop;

public abstract class IntegerProperty extends PropertyDefinition {

    public int getValue() {
        final QPropDescI descriptor = getDescriptor(QPropDescI.class);
        final String value = lookup(descriptor.key(), descriptor.alternates());
        int result = descriptor.def();
        if (value != null) {
            try {
                result = Integer.parseInt(value.trim());
            } catch (NumberFormatException ignored) {
            }
        }
        // Clamped: unparseable text falls back to def, and def is clamped too. Example: min 1, max
        // 10, stored "50" gives 10.
        return Math.max(descriptor.min(), Math.min(descriptor.max(), result));
    }
}
