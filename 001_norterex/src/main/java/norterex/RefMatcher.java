package norterex;

import org.jetbrains.annotations.NotNull;

/** Which refs of a remote a binding is about; the primary binding is preferred. */
public interface RefMatcher {

    boolean matches(@NotNull RefName ref);

    /**
     * Preferred when several bindings match the same ref.
     */
    boolean isPrimary();
}
