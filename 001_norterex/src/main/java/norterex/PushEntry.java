package norterex;

import org.jetbrains.annotations.NotNull;

/** A branch of a push, with its details: its commit and upstream. */
@FunctionalInterface
interface PushEntry {

    /**
     * The branch's commit and upstream.
     */
    @NotNull
    CheckoutEntry getDetails();
}
