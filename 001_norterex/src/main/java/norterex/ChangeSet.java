package norterex;

import java.util.LinkedHashSet;

/** Repository models waiting for one kind of update, each once, in the order they came. */
final class ChangeSet extends LinkedHashSet<RepoModel> {
}
