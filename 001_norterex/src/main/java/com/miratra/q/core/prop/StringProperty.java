package com.miratra.q.core.prop;

public abstract class StringProperty extends PropertyDefinition {

    public String getValue() {
        final QPropDescS descriptor = getDescriptor(QPropDescS.class);
        final String value = lookup(descriptor.key(), descriptor.alternates());
        // The stored text is returned untrimmed, unlike the boolean and integer values.
        return value != null ? value : descriptor.def();
    }
}
