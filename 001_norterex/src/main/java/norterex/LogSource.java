package norterex;

import java.util.List;

import org.jetbrains.annotations.NotNull;

/** The log that commit messages can be taken from: the latest commits of a repository's HEAD. */
public interface LogSource {

    /** The latest commits from HEAD along first parents, newest first, at most {@code count}. */
    @NotNull
    List<BlameLine> getRecentCommits(@NotNull ReviewRef repository, int count);
}
