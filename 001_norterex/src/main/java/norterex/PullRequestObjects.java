package norterex;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** Tells the pull requests among the stored review objects. */
final class PullRequestObjects {

    static final String KIND = "pull-request";

    private PullRequestObjects() {
    }

    /** The source branch of the pull request the object is; null for other objects. */
    @Nullable
    static RefName parse(@NotNull ReviewObject object) {
        final String source = object.get(ReviewObject.SOURCE);
        // Needs kind "pull-request" plus both a source and a target field; the target's value is
        // not used.
        return KIND.equals(object.get(ReviewObject.KIND)) && source != null && object.get(ReviewObject.TARGET) != null ? RefName.of(source) : null;
    }
}
