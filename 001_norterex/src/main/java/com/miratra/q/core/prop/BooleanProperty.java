package com.miratra.q.core.prop;

public abstract class BooleanProperty extends PropertyDefinition {

    public boolean getValue() {
        final QPropDescB descriptor = getDescriptor(QPropDescB.class);
        final String value = lookup(descriptor.key(), descriptor.alternates());
        return value != null ? Boolean.parseBoolean(value.trim()) : descriptor.def();
    }
}
