package norterex;

import org.jetbrains.annotations.NotNull;

/** The repository's tags, changed with git tag. */
public class TagStore extends PathCommand {

    public TagStore(@NotNull ReviewRef repo, @NotNull CommandTask task) {
        super(repo, task);
    }

    /** Deletes the local tag. */
    public void delete(@NotNull String tagName, @NotNull ProcessOutputListener listener) throws CommandException {
        // Only the local tag is removed; git reports an error if the tag does not exist.
        execute(GitArgs.of("tag", "-d", tagName), listener);
    }
}
