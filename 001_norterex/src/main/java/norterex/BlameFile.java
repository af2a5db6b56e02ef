package norterex;

import java.util.Set;

import org.jetbrains.annotations.NotNull;

/** The commit graph a file's blame walks. */
final class BlameFile {

    private BlameFile() {
    }

    /** HEAD's commit with all its ancestors; the file must be there. */
    @NotNull
    static CommitGraph generate(@NotNull ConfigReader reader, @NotNull UrlBuilder file) throws GitException {
        final ObjectId head = reader.getHeadId();
        // Fails when HEAD is unborn or the path is missing or not a file at HEAD.
        if (head == null || new EntryTypeResolver(reader).getType(file, head) != EntryType.FILE) {
            throw new GitException(file + " is no file at HEAD");
        }
        final CommitGraph graph = ConfigReader.createGraph(reader);
        // Loads from HEAD only, so commits not reachable from HEAD are absent.
        graph.load(Set.of(head), () -> reader, LoadMode.DEFAULT);
        return graph;
    }
}
