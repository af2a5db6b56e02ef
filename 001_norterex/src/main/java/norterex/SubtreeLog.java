package norterex;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.function.Consumer;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The history of one file in a commit net: the commits from the starts that changed it, under the path it had in each (a
 * rename followed as asked), each reported after its children, as git simplifies a path's history.
 */
final class SubtreeLog {

    @NotNull
    private final TaskRunner2 net;

    SubtreeLog(@NotNull TaskRunner2 net) {
        this.net = net;
    }

    /**
     * Reports the file's history from the starts, which the net must hold with their ancestors. With {@code rewriteParents} an
     * entry's parents are the nearest older entries it comes from, else the parents the history went on with; with
     * {@code firstParentOnly} merged branches are not followed; the history ends at the boundary commits, if any.
     */
    void run(@NotNull Set<ObjectId> starts, @NotNull UrlBuilder path, @NotNull RenameDetection renames, boolean rewriteParents,
             boolean simplifyHistory, @NotNull HistoryMode mode, boolean firstParentOnly, @Nullable Set<ObjectId> boundary,
             @NotNull ConfigReader reader, @NotNull Consumer<LogEntry> consumer, @NotNull CancelToken cancel) throws GitException {
        // The loop below relies on this order listing a commit before its parents, because a
        // parent's path is only known once a child has been handled.
        final List<Commit> order = new ArrayList<>();
        net.withRepo(repo -> {
            repo.walk(starts, (commit, parents) -> order.add(commit));
            return null;
        });
        final EntryTypeResolver resolver = new EntryTypeResolver(reader);
        final Map<ObjectId, UrlBuilder> paths = new HashMap<>();
        final Map<ObjectId, LogEntity> files = new HashMap<>();
        final Map<ObjectId, List<ObjectId>> followed = new HashMap<>();
        final List<ObjectId> reached = new ArrayList<>();
        final List<Commit> changed = new ArrayList<>();
        final Set<ObjectId> changedIds = new HashSet<>();
        for (ObjectId start : starts) {
            // Only the starts are seeded; any other commit gets a path only from a child that
            // followed it.
            paths.put(start, path);
        }
        for (Commit commit : order) {
            CancelledException.check(cancel);
            final ObjectId id = commit.getId();
            final UrlBuilder commitPath = paths.get(id);
            final LogEntity file = commitPath != null ? resolver.find(id, commitPath, false) : null;
            // Commits with no path, without the file, or with a tree at the path are skipped, and
            // their parents are not reached through them.
            if (file == null || file.getFileMode() == FileMode.TREE) {
                continue;
            }
            reached.add(id);
            files.put(id, file);
            // A root commit keeps its empty parent list.
            final List<ObjectId> parents = firstParentOnly && !commit.getParents().isEmpty() ? commit.getParents().subList(0, 1) : commit.getParents();
            final Map<ObjectId, LogEntity> withFile = new HashMap<>();
            ObjectId same = null;
            // A boundary commit compares with no parent, so the history ends there and the commit
            // is reported as a change.
            for (ObjectId parent : boundary != null && boundary.contains(id) ? List.<ObjectId>of() : parents) {
                LogEntity before = resolver.find(parent, commitPath, false);
                // A rename source is looked for only when the parent lacks the file at this path.
                if ((before == null || before.getFileMode() == FileMode.TREE) && renames != RenameDetection.NONE) {
                    before = findSource(reader, resolver, parent, id, file, renames);
                }
                if (before != null && before.getFileMode() != FileMode.TREE) {
                    withFile.put(parent, before);
                    // The first parent holding identical content makes the commit unchanged for
                    // the file.
                    if (same == null && Objects.equals(before.getObjectId(), file.getObjectId())) {
                        same = parent;
                    }
                }
            }
            final boolean merge = parents.size() > 1;
            final List<ObjectId> follow = new ArrayList<>();
            for (ObjectId parent : parents) {
                // If a parent has the same content, only that one is followed, unless this is a
                // merge and FOLLOW_MERGES is set. Otherwise every parent holding the file is
                // followed.
                if (withFile.containsKey(parent) && (same == null || parent.equals(same) || merge && mode == HistoryMode.FOLLOW_MERGES)) {
                    follow.add(parent);
                    // putIfAbsent: the first child to reach a parent fixes the path the parent is
                    // looked at under.
                    paths.putIfAbsent(parent, withFile.get(parent).getPath());
                }
            }
            followed.put(id, follow);
            // Reported when no parent has the same content; with FOLLOW_MERGES and no
            // simplifyHistory, every merge is reported as well.
            if (same == null || merge && mode == HistoryMode.FOLLOW_MERGES && !simplifyHistory) {
                changed.add(commit);
                changedIds.add(id);
            }
        }

        final Map<ObjectId, Set<ObjectId>> rewritten = new HashMap<>();
        // Reversed, parents come before children, so a parent's set is ready when a child needs
        // it. Parents that were never reached default to empty.
        for (ObjectId id : reached.reversed()) {
            final Set<ObjectId> nearest = new LinkedHashSet<>();
            // A changed commit stands for itself, and an unchanged one passes on its nearest
            // changed ancestors. For example, if C is changed, B unchanged and A changed, B maps
            // to {A}, so C's rewritten parent is A.
            if (changedIds.contains(id)) {
                nearest.add(id);
            } else {
                for (ObjectId parent : followed.get(id)) {
                    nearest.addAll(rewritten.getOrDefault(parent, Set.of()));
                }
            }
            rewritten.put(id, nearest);
        }
        for (int i = 0; i < changed.size(); i++) {
            final Commit commit = changed.get(i);
            final Set<ObjectId> parents = new LinkedHashSet<>();
            for (ObjectId parent : followed.get(commit.getId())) {
                if (rewriteParents) {
                    parents.addAll(rewritten.getOrDefault(parent, Set.of()));
                } else {
                    parents.add(parent);
                }
            }
            // The index counts down: with 3 changed commits they get 2, 1 and 0.
            consumer.accept(new Entry(commit, parents.toArray(new ObjectId[0]), changed.size() - 1 - i, files.get(commit.getId()), reader));
        }
    }

    /** The file the parent has with the same content under another path (that the commit lacks, for a rename); null if none. */
    @Nullable
    private static LogEntity findSource(@NotNull ConfigReader reader, @NotNull EntryTypeResolver resolver, @NotNull ObjectId parent,
                                        @NotNull ObjectId commit, @NotNull LogEntity file, @NotNull RenameDetection renames) throws GitException {
        final CommitInfo info = Check.notNull(reader.findCommit(parent), "parent commit");
        // The whole tree is scanned for the exact same object id, so edited content is never
        // matched.
        final TreeCursor cursor = reader.openTreeCursor(false, info.getTree());
        while (cursor.hasNext()) {
            if (Objects.equals(cursor.getCommit(0), file.getObjectId())) {
                final UrlBuilder source = UrlBuilder.parse(new String(cursor.getRawPath(), StandardCharsets.UTF_8));
                // With COPIES any path holding the content matches; otherwise the path must be
                // missing from the commit. The first match in cursor order wins.
                if (renames == RenameDetection.COPIES || resolver.find(commit, source, false) == null) {
                    return new LogEntity(source, file.getObjectId(), cursor.getRawMode(0));
                }
            }
        }
        return null;
    }

    /** An entry of the history: a commit that changed the file, as of that commit. */
    private static final class Entry implements LogEntry {

        @NotNull
        private final Commit commit;
        @NotNull
        private final ObjectId[] parents;
        private final int topoIndex;
        @NotNull
        private final LogEntity file;
        @NotNull
        private final ConfigReader reader;

        Entry(@NotNull Commit commit, @NotNull ObjectId[] parents, int topoIndex, @NotNull LogEntity file, @NotNull ConfigReader reader) {
            this.commit = commit;
            this.parents = parents;
            this.topoIndex = topoIndex;
            this.file = file;
            this.reader = reader;
        }

        @NotNull
        @Override
        public ObjectId getId() {
            return commit.getId();
        }

        @NotNull
        @Override
        public Commit getCommit() {
            return commit;
        }

        @NotNull
        @Override
        public ObjectId[] getParents() {
            // A copy, so callers can't change the entry's parents.
            return parents.clone();
        }

        @NotNull
        @Override
        public String getSubject() {
            // Read from the reader on each call; it is not stored in the entry.
            return reader.readCommit(commit.getId()).getSummary();
        }

        @Override
        public int getTopoIndex() {
            return topoIndex;
        }

        @NotNull
        @Override
        public LogEntity[] getEntities() {
            return new LogEntity[]{file};
        }

        @Override
        public String toString() {
            return commit.getId() + ":" + file.getPath();
        }
    }
}
