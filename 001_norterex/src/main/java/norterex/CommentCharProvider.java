package norterex;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.DirectoryStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * A repository's data as the program's parts read it at one moment: its refs, its state and its working trees, and its
 * configuration (and with it the commit message comment character).
 */
public interface CommentCharProvider extends RepoData {

    /** Reads the repository of the handle; {@code tree} is null for a repository without working tree. */
    @NotNull
    static CommentCharProvider create(@NotNull Path path, @NotNull RepoHandle handle, @Nullable WorkTree tree, @Nullable Path gitPath) {
        final ConfigReader reader = handle.getConfigReader();
        final RepoRef refs = RepoRef.fromConfig(reader, true);
        final List<StateEntry> states = new ArrayList<>();
        final Path commonDir = reader.getCommonDir();
        // The main tree is the parent of a common dir named .git. For example, /work/repo/.git
        // gives /work/repo. A common dir of any other name adds no main tree entry.
        final Path mainTree = commonDir.getFileName() != null && commonDir.getFileName().toString().equals(".git") ? commonDir.getParent() : null;
        if (mainTree != null) {
            // The flag marks the tree whose git dir is the one opened.
            states.add(new StateEntry(mainTree, WorkingState.read(commonDir), commonDir.equals(reader.getGitDir())));
        }
        // Each linked tree has a directory under worktrees. An IOException, including a missing
        // worktrees directory, ends the scan and keeps the entries read so far.
        try (DirectoryStream<Path> linked = Files.newDirectoryStream(commonDir.resolve("worktrees"))) {
            for (Path gitDir : linked) {
                final Path gitFile = gitDir.resolve("gitdir");
                // Entries without a gitdir file are skipped.
                if (Files.isRegularFile(gitFile)) {
                    // gitdir holds the path of the tree's .git file, so its parent is the tree
                    // root. For example, /work/wt/.git gives /work/wt.
                    final Path treeRoot = Path.of(Files.readString(gitFile, StandardCharsets.UTF_8).trim()).getParent();
                    states.add(new StateEntry(treeRoot, WorkingState.read(gitDir), gitDir.equals(reader.getGitDir())));
                }
            }
        } catch (IOException e) {
            // no linked working trees
        }
        // treeRoot is the opened path only when a working tree was given.
        return new Snapshot(path, reader.getConfigFile(), reader.getRepoKey(), refs, RemoteConfig.fromConfig(reader), WorkingState.read(reader.getGitDir()),
                            states, tree != null ? path : null, reader.getConfig(), RebaseState.load(reader), readTemplate(reader.getConfigFile(), path));
    }

    /** The message template that commit.template names (relative to the working tree, or to the home directory with "~/"); null if none. */
    @Nullable
    private static String readTemplate(@NotNull ConfigFile config, @NotNull Path path) {
        final String template = config.getValue("commit", null, "template");
        // An unset or empty commit.template means no template.
        if (template == null || template.isEmpty()) {
            return null;
        }
        // ~/msg.txt becomes home/msg.txt. Other values resolve against path, and an absolute value
        // stays as it is.
        final Path file = template.startsWith("~/") ? Path.of(System.getProperty("user.home"), template.substring(2)) : path.resolve(template);
        try {
            return Files.readString(file, StandardCharsets.UTF_8);
        } catch (IOException e) {
            // A missing or unreadable file counts as no template.
            return null;
        }
    }

    /** The repository's core.commentChar. */
    @NotNull
    String commentChar();

    /** The configuration that core.commentChar is read from. */
    @NotNull
    CommentCharValue getCommentCharValue();

    /** The repository's own configuration file. */
    @NotNull
    CommentCharValue getConfigSection();

    @NotNull
    LayeredConfig getConfig();

    @NotNull
    RepoKey getId();

    @NotNull
    RepoRef getRepoRef();

    /** The remotes and the branches' tracking settings. */
    @NotNull
    RemoteConfig getRemoteConfig();

    @NotNull
    RepoState state();

    @NotNull
    WorkingState getWorkingState();

    /** Whether the working tree is in a bisect. */
    @NotNull
    default BisectState getState() {
        return getWorkingState().getBisectState();
    }

    /** The checked out branch; null when HEAD is detached. */
    @Nullable
    RefName getCurrentBranch();

    /** The repository's working trees. */
    @NotNull
    StateModel getStateModel();

    /** The program reads only Git repositories. */
    @NotNull
    default RepoKind getRepoKind() {
        return RepoKind.GIT;
    }

    /** The repository this one is opened for to review its changes (then it is only looked at); null for a repository opened itself. */
    @Nullable
    default ReviewRef getContext() {
        return null;
    }

    /** The refs read, as views list them. */
    @NotNull
    default RefCache getModel() {
        return RefCache.of(this);
    }

    /** The root of the working tree; null without one. */
    @Nullable
    Path getTreeRoot();

    /** The repository's git-flow configuration; null if git-flow is not set up. */
    @Nullable
    default GitFlowConfig getGitFlowConfig() {
        final CommentCharValue config = getConfigSection();
        // Without git-flow set up in the config, there is no configuration to read.
        return GitFlowConfig.isConfigured(config) ? GitFlowConfig.readConfig(config) : null;
    }

    /** The rebase the working tree is in the middle of; null if none. */
    @Nullable
    RebaseState getRebaseState();

    /** The message template (commit.template); null if none is set. */
    @Nullable
    String getTemplateMessage();

    /** The parents of the next commit: HEAD (if born) and, while merging, the merged commits (MERGE_HEAD). */
    @NotNull
    default List<ObjectId> getParents() {
        final List<ObjectId> parents = new ArrayList<>();
        // getHead is null on an unborn branch, so then no HEAD parent is added.
        if (getHead() != null) {
            parents.add(getHead());
        }
        if (state() == RepoState.MERGE) {
            try {
                // MERGE_HEAD holds one commit id per line, and lines that are not valid ids are
                // skipped.
                for (String line : Files.readAllLines(ConfigReader.resolveGitDir(getPath(), getPath()).resolve("MERGE_HEAD"))) {
                    if (ObjectIds.isValid(line.trim())) {
                        parents.add(ObjectIds.parse(line.trim()));
                    }
                }
            } catch (IOException | GitException e) {
                // no merged commits known
            }
        }
        return parents;
    }

    /** The working trees of a repository. */
    interface StateModel {
        @NotNull
        List<StateEntry> getStates();
    }

    /** What {@link #create} read. */
    final class Snapshot implements CommentCharProvider, StateModel {
        @NotNull private final Path path;
        @NotNull private final ConfigFile config;
        @NotNull private final RepoKey id;
        @NotNull private final RepoRef refs;
        @NotNull private final RemoteConfig remotes;
        @NotNull private final WorkingState workingState;
        @NotNull private final List<StateEntry> states;
        @Nullable private final Path treeRoot;
        @NotNull private final ConfigStore store;
        @Nullable private final RebaseState rebaseState;
        @Nullable private final String templateMessage;

        private Snapshot(@NotNull Path path, @NotNull ConfigFile config, @NotNull RepoKey id, @NotNull RepoRef refs, @NotNull RemoteConfig remotes,
                         @NotNull WorkingState workingState, @NotNull List<StateEntry> states, @Nullable Path treeRoot, @NotNull ConfigStore store,
                         @Nullable RebaseState rebaseState, @Nullable String templateMessage) {
            this.rebaseState = rebaseState;
            this.templateMessage = templateMessage;
            this.path = path;
            this.config = config;
            this.id = id;
            this.refs = refs;
            this.remotes = remotes;
            this.workingState = workingState;
            // Copied so later changes to the passed list do not show; the copy is unmodifiable and
            // rejects null entries.
            this.states = List.copyOf(states);
            this.treeRoot = treeRoot;
            this.store = store;
        }

        @NotNull
        @Override
        public Path getPath() {
            return path;
        }

        @Nullable
        @Override
        public ObjectId getHead() {
            return refs.headCommit();
        }

        @NotNull
        @Override
        public String commentChar() {
            final String value = config.getValue("core", null, "commentChar");
            // An unset, empty or "auto" value means "#". Otherwise only the first char counts, so
            // ";x" gives ";".
            return value == null || value.isEmpty() || value.equals("auto") ? "#" : value.substring(0, 1);
        }

        @NotNull
        @Override
        public CommentCharValue getCommentCharValue() {
            // getCommentCharValue and getConfigSection return the same config file.
            return config;
        }

        @NotNull
        @Override
        public CommentCharValue getConfigSection() {
            return config;
        }

        @NotNull
        @Override
        public LayeredConfig getConfig() {
            // A layered config is opened on every call and not kept here.
            return LayeredConfig.open(path, store);
        }

        @NotNull
        @Override
        public RepoKey getId() {
            return id;
        }

        @NotNull
        @Override
        public RepoRef getRepoRef() {
            return refs;
        }

        @NotNull
        @Override
        public RemoteConfig getRemoteConfig() {
            return remotes;
        }

        @NotNull
        @Override
        public RepoState state() {
            return workingState.getState();
        }

        @NotNull
        @Override
        public WorkingState getWorkingState() {
            return workingState;
        }

        @Nullable
        @Override
        public RefName getCurrentBranch() {
            return refs.getCurrent();
        }

        @NotNull
        @Override
        public StateModel getStateModel() {
            // The snapshot is its own state model.
            return this;
        }

        @NotNull
        @Override
        public List<StateEntry> getStates() {
            return states;
        }

        @Nullable
        @Override
        public Path getTreeRoot() {
            return treeRoot;
        }

        @Nullable
        @Override
        public RebaseState getRebaseState() {
            return rebaseState;
        }

        @Nullable
        @Override
        public String getTemplateMessage() {
            return templateMessage;
        }

        @Override
        public String toString() {
            return path + " (" + workingState + ")";
        }
    }
}
