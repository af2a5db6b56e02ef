package norterex;

import org.jetbrains.annotations.NotNull;

/** Gives the issue texts of a push. */
@FunctionalInterface
interface IssueTextStoreProvider {

    /**
     * Every caller gets the push's store; it is never null.
     */
    @NotNull
    IssueTextStore getStore();
}
