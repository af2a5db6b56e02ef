package norterex;

import java.util.Map;
import java.util.Set;
import java.util.function.Predicate;

import org.jetbrains.annotations.NotNull;

/** A log filter in force: its text and predicate, the fields it matches and the state of all fields. */
public final class FilterMatcher {

    @NotNull
    final GraphFilter owner;
    @NotNull
    final String text;
    /**
     * Raw type: the type of value it tests isn't fixed here.
     */
    @NotNull
    final Predicate predicate;
    @NotNull
    final Set<String> keys;
    @NotNull
    final Map<String, String> sources;
    /** Whether it was made anew for the same text, so that the log runs it again. */
    final boolean refreshed;

    /**
     * The set and map are stored as given, not copied, so later changes to them show here.
     */
    FilterMatcher(@NotNull GraphFilter owner, @NotNull String text, @NotNull Predicate predicate, @NotNull Set<String> keys,
                  @NotNull Map<String, String> sources, boolean refreshed) {
        this.owner = owner;
        this.text = text;
        this.predicate = predicate;
        this.keys = keys;
        this.sources = sources;
        this.refreshed = refreshed;
    }
}
