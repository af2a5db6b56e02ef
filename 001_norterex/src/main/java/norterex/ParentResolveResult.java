package norterex;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** A hosted repository as its server describes it: its clone URL, and the repository it was forked from, if any. */
record ParentResolveResult(@NotNull ApiUrl getMatch, @Nullable RepoId getFirstMatch) {
}
