package norterex;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.jetbrains.annotations.NotNull;

/** Finds the files a commit changed against its parents and hands them to a {@link ChangeVisitor}. */
final class HistoryWalker {

    @NotNull
    private final RepoAccess repo;
    private final boolean detectRenames;
    private final boolean detectCopies;

    /**
     * @param detectRenames a removed and an added file with the same content are reported as one rename
     * @param detectCopies an added file with the content of a file of the parent is reported as a copy
     */
    HistoryWalker(@NotNull RepoAccess repo, boolean detectRenames, boolean detectCopies) {
        this.repo = repo;
        this.detectRenames = detectRenames;
        this.detectCopies = detectCopies;
    }

    /** Reports the commit's changes against each of the parents; with none, all its files as added. */
    public void walk(@NotNull List<ObjectId> parents, @NotNull ObjectId commit, @NotNull ChangeVisitor visitor) {
        final ConfigReader reader = repo.getConfig();
        final ObjectId tree = treeOf(reader, commit);
        // A root commit has no parent to compare with, so every file of its tree is an addition.
        if (parents.isEmpty()) {
            final TreeCursor cursor = reader.openTreeCursor(false, tree);
            while (cursor.hasNext()) {
                visitor.checkCancelled();
                visitor.visit(new ChangeEntry(EntryKind.ADDITION, pathOf(cursor), commit, null, null, cursor.getCommit(0), null));
            }
            return;
        }
        for (ObjectId parent : parents) {
            // A merge is compared with each parent in turn, so one file can be reported once per
            // parent.
            walk(reader, treeOf(reader, parent), parent, tree, commit, visitor);
        }
    }

    /**
     * Compares one parent's tree with the commit's, then turns additions of known content into
     * renames or copies.
     */
    private void walk(@NotNull ConfigReader reader, @NotNull ObjectId parentTree, @NotNull ObjectId parent, @NotNull ObjectId tree,
                      @NotNull ObjectId commit, @NotNull ChangeVisitor visitor) {
        final List<ChangeEntry> changes = new ArrayList<>();
        final Map<ObjectId, UrlBuilder> removed = new LinkedHashMap<>();
        final TreeCursor cursor = reader.openTreeCursor(true, parentTree, tree);
        while (cursor.hasNext()) {
            visitor.checkCancelled();
            final ObjectId before = cursor.getCommit(0);
            final ObjectId after = cursor.getCommit(1);
            final UrlBuilder path = pathOf(cursor);
            if (after == null) {
                // Only the first removed path with a given content is a rename source; other
                // removed paths with the same content stay plain removals.
                removed.putIfAbsent(before, path);
            }
            changes.add(new ChangeEntry(before == null ? EntryKind.ADDITION : after == null ? EntryKind.REMOVAL : EntryKind.MODIFICATION,
                    path, commit, parent, null, after, before));
        }
        // Renames come only from removed files. With copies on, every file of the parent is a
        // source too, and removed paths keep priority because they were put first.
        final Map<ObjectId, UrlBuilder> sources = new HashMap<>(detectRenames ? removed : Map.of());
        if (detectCopies) {
            final TreeCursor all = reader.openTreeCursor(false, parentTree);
            while (all.hasNext()) {
                sources.putIfAbsent(all.getCommit(0), pathOf(all));
            }
        }
        final List<UrlBuilder> renamedAway = new ArrayList<>();
        for (int i = 0; i < changes.size(); i++) {
            final ChangeEntry change = changes.get(i);
            final UrlBuilder source = change.getKind() == EntryKind.ADDITION ? sources.get(change.getBlob()) : null;
            if (source == null) {
                continue;
            }
            // A rename needs a removed path with the same content that no earlier addition took; a
            // further addition of that content becomes a copy.
            final boolean rename = detectRenames && source.equals(removed.get(change.getBlob())) && !renamedAway.contains(source);
            if (rename) {
                renamedAway.add(source);
            }
            // Both blob ids are the added content, as a rename or copy here always has equal
            // content.
            changes.set(i, new ChangeEntry(rename ? EntryKind.RENAME : EntryKind.COPY, change.getPath(), commit, parent,
                    new Revision(parent, source), change.getBlob(), change.getBlob()));
        }
        for (ChangeEntry change : changes) {
            // The removal of a renamed-away path is dropped, so the move is reported once, as the
            // rename.
            if (change.getKind() != EntryKind.REMOVAL || !renamedAway.contains(change.getPath())) {
                visitor.visit(change);
            }
        }
    }

    @NotNull
    private static ObjectId treeOf(@NotNull ConfigReader reader, @NotNull ObjectId commit) {
        final CommitInfo info = reader.findCommit(commit);
        if (info == null) {
            // A missing commit is an argument error, not an empty result.
            throw new IllegalArgumentException("Commit '" + commit + "' not found in repository.");
        }
        return info.getTree();
    }

    @NotNull
    private static UrlBuilder pathOf(@NotNull TreeCursor cursor) {
        // Raw path bytes are read as UTF-8.
        return UrlBuilder.parse(new String(cursor.getRawPath(), StandardCharsets.UTF_8));
    }
}
