package norterex;

import java.util.concurrent.Executor;

import org.jetbrains.annotations.NotNull;

/** What the changes view reads revisions with: the repositories' object caches and the background executor. */
public interface RevisionModel {

    @NotNull
    CompareCache getCompareCache();

    /**
     * The executor that runs the view's reads in the background.
     */
    @NotNull
    Executor getExecutor();
}
