package com.miratra.q.core.prop;

public abstract class BooleanProperty extends PropertyDefinition {

    public boolean getValue() {
        return getValue(getDescriptor(QPropDescB.class).def());
    }

    /** The stored value, or the given default (instead of the descriptor's) if none is stored. */
    public boolean getValue(boolean defaultValue) {
        final QPropDescB descriptor = getDescriptor(QPropDescB.class);
        final String value = lookup(descriptor.key(), descriptor.alternates());
        // Trimmed, then any case of "true" is true. Any other stored text is false, not the
        // default.
        return value != null ? Boolean.parseBoolean(value.trim()) : defaultValue;
    }
}
