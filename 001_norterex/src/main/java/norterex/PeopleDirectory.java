package norterex;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.jetbrains.annotations.NotNull;

/** The people of a repository: the authors of the commits of its HEAD (the latest ones); comments mention them as "@name". */
public final class PeopleDirectory {

    private static final int MAX_COMMITS = 1000;

    @NotNull
    private final Map<String, AuthorInfo> people;

    private PeopleDirectory(@NotNull Map<String, AuthorInfo> people) {
        this.people = people;
    }

    @NotNull
    public static PeopleDirectory load(@NotNull CommitMessageEditor repository) {
        final Map<String, AuthorInfo> people = new LinkedHashMap<>();
        final Deque<ObjectId> next = new ArrayDeque<>();
        final Set<ObjectId> seen = new HashSet<>();
        final ObjectId head = repository.getHeadId();
        if (head != null) {
            next.add(head);
        }
        // A breadth-first walk from HEAD stops after 1,000 distinct commits, so older authors may
        // be missing.
        while (!next.isEmpty() && seen.size() < MAX_COMMITS) {
            // A commit already seen, or one without info, is dropped without adding its parents.
            final CommitInfo commit = seen.add(next.peek()) ? repository.getCommitInfo(next.peek()) : null;
            next.poll();
            if (commit != null) {
                // The first commit seen per email decides the name and date kept.
                people.putIfAbsent(commit.getAuthorEmail(), new AuthorInfo(commit.getAuthorName(), commit.getAuthorEmail(), commit.getDate()));
                next.addAll(commit.getParents());
            }
        }
        return new PeopleDirectory(people);
    }

    /** The people whose name the text mentions as "@name". */
    @NotNull
    public List<AuthorInfo> findMentioned(@NotNull String text) {
        final List<AuthorInfo> mentioned = new ArrayList<>();
        for (AuthorInfo person : people.values()) {
            // A plain substring test: "@Ann" in the text also mentions anyone named "An" or "Ann".
            if (text.contains("@" + person.getName())) {
                mentioned.add(person);
            }
        }
        return mentioned;
    }
}
