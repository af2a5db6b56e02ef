/*
 * Fixes the case of given working tree files against the index. It first maps the caseless form of
 * each requested path to its exact spelling in the index. For each path it then reads the spelling
 * actually on disk. It either renames in the repository through a RepoFileMover (index spelling to
 * disk spelling) or moves the disk file to the index spelling through a temporary file. Paths
 * missing from the index are skipped with a warning, while a parent directory in the wrong case
 * aborts the run.
 */
package norterex;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Consumer;
import java.util.stream.Collectors;

import org.jetbrains.annotations.Nullable;

final class FixCaseOperation extends FilesOperation {
    private final boolean renameInRepository;

    public FixCaseOperation(Collection nodes, boolean rename) {
        super(nodes);
        renameInRepository = rename;
    }

    @Nullable
    @Override
    protected OperationResult performOnFiles(final List<RepoPath> nodes, final GitClient client, final Console console, final ProgressObserver observer, final Mode mode, final CancelToken cancelHandler) throws GitException {
        // Caseless forms let index entries match however the request is cased.
        Set<RepoPath> uncasedNodes = nodes.stream().map(node -> node.toCaseless()).collect(Collectors.toSet());

        IndexFile indexState = client.getRepoHandle().getIndexState();
        if (indexState == null) {
            throw new GitException("No index state present.");
        }

        final Map<RepoPath, RepoPath> fileEntries = new HashMap<RepoPath, RepoPath>();
        // If two index entries share a caseless path, the later one overwrites the earlier in the
        // map.
        indexState.getEntries(false).forEach((Consumer<IndexEntry>) entry ->
        {
            RepoPath caseAwareFile = entry.getPath();
            RepoPath caseLessFile = caseAwareFile.toCaseless();

            if (uncasedNodes.contains(caseLessFile)) {
                fileEntries.put(caseLessFile, caseAwareFile);
            }
        });

        ReviewRef files = client.getWorkingTree();
        ProcessOutputListener workingTreeLoggingOutputStream = console.getOutputListener();
        // A null mover selects working-tree mode.
        RepoFileMover fileSystem = renameInRepository ? client.getFileMover() : null;

        for (RepoPath caseLessFile : nodes) {
            RepoPath indexFile = fileEntries.get(caseLessFile.toCaseless());
            if (indexFile == null) {
                LOG.warn("Path '" + caseLessFile + "' does not exist in Index.");
                continue;
            }

            final Path file = files.toFile(caseLessFile);

            try {
                // The real path gives the case as stored on disk, e.g. index src/Readme.md against
                // disk src/README.md.
                RepoPath actualFile = files.toRepoPath(IoUtil.toRealPath(file));

                RepoPath parent = actualFile.getParent();
                // Only the file name's case can be fixed. The exception stops the loop, and files
                // handled earlier stay renamed.
                if (!parent.equals(indexFile.getParent())) {
                    throw new GitException(
                            "Can't fix case for local file '" + actualFile.getPathString() + "'",
                            "The parent directory '" + parent + "' is already present with wrong case. Please have a fresh clone to correct this problem."
                    );
                }

                if (fileSystem != null) {
                    // Renames in the repository from the index spelling to the on-disk spelling.
                    fileSystem.rename(indexFile, actualFile, workingTreeLoggingOutputStream);

                } else {
                    // rename via a temporary file, so that a change of the case only takes effect
                    Path destPath = files.toFile(indexFile);

                    // The temporary file sits in the target directory, so both moves stay within
                    // it.
                    final Path tempPath = Files.createTempFile(destPath.getParent(), destPath.getFileName().toString(), "");

                    IoUtil.move(file, tempPath);
                    IoUtil.move(tempPath, destPath);

                    workingTreeLoggingOutputStream.onInfo("Renaming '" + actualFile.getPathString() + "' to '" + indexFile.getPathString() + "'");

                }

            } catch (IOException e) {
                // Any I/O failure is wrapped as GitException and ends the loop.
                throw new GitException(e);
            }
        }

        // The operation always returns a null result.
        return null;
    }
}
