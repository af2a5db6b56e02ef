package norterex;

import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;

import org.jetbrains.annotations.NotNull;

/** An opened repository as the commands that prepare and record commits use it. */
public interface CommitMessageEditor extends RepoHandle {

    /** Re-reads the repository's configuration after git may have changed it. */
    default void refresh() {
        try {
            getConfigReader().reload();
        } catch (ConfigException e) {
            LoggerFactory.getLogger("norterex.repository").warn("Could not re-read the configuration of " + getPath(), e);
        }
    }

    /** Takes the handle into use: its configuration is read as it is now. */
    default void acquire() {
        refresh();
    }

    /** A model of the opened repository, for scans of its working tree. */
    @NotNull
    default RepoModel getModel() {
        return RepoModel.create(getPath(), new ModelListener() {
        });
    }

    /** The repository directory ({@code .git}, or where a {@code .git} file points to). */
    @NotNull
    default Path getGitDirectory() {
        return getConfigReader().getGitDir();
    }

    /** The encoding of the settings files the repository keeps in its working tree (e.g. {@code .gitflow}). */
    @NotNull
    default Charset getEncoding() {
        return StandardCharsets.UTF_8;
    }
}
