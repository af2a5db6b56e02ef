/*
 * Describes one tree-backed side of a change: its repo, work dir and key, plus ways to find a
 * submodule, resolve working tree states or both sides' content, and write the tree as text lines.
 * The two static helpers serve implementations that write a RepoTree.
 */
package norterex;

import java.io.IOException;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface TreeSource {

    ReviewRef getRepo();

    UrlBuilder getWorkDir();

    Object getKey();

    @Nullable
    SubmoduleInfo findSubmodule(TrailerContext repoPointer);

    @Nullable
    StatePair resolveStatePair(RepoHandle context) throws IOException;

    ResolvedSides resolveSides(RepoHandle context, boolean isLeft, boolean isRight) throws IOException;

    void writeTo(@NotNull TextLines lines, @NotNull ContentOptions options, @NotNull EolConversion eolConversion, @NotNull TrailerContext repo) throws IOException;

    void checkout(@NotNull TextLines lines, @NotNull ContentOptions options, @NotNull EolConversion eolConversion, @NotNull TrailerContext repo) throws IOException;

    static void writeTree(RepoTree tree, @NotNull TextLines lines, @NotNull ContentOptions options, @NotNull EolConversion eolConversion) throws IOException {
        TreeWriter.write(RepoTree.toTree(tree), lines, options, eolConversion);
    }

    static void writeTreeFor(RepoTree tree, @Nullable UrlBuilder workDir, @NotNull TextLines lines, @NotNull ContentOptions options, @NotNull EolConversion eolConversion, @NotNull TrailerContext repo) throws IOException {
        try {
            // Walks from the tree root, writing into lines through a TextLinesWriter; a
            // GitException from the walk is rethrown wrapped in an IOException to fit the
            // interface's signatures.
            TreeWriter.walk(tree.getRoot(), workDir,
                    new TextLinesWriter(lines, options, eolConversion),
                    repo,
                    ProcessOutputListener.DEFAULT);
        } catch (GitException e) {
            throw new IOException(e);
        }
    }

}
