package norterex;

import org.jetbrains.annotations.NotNull;

/** A node of a log graph that hosting providers' data can be bound to. */
public interface ProviderNode {

    /**
     * Attaches a binding of a provider's entry to this node.
     */
    void addListener(@NotNull ProviderBinding binding);
}
