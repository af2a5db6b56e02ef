package norterex;

import java.nio.file.Path;

import org.jetbrains.annotations.NotNull;

/** Whether a remote is the repository of a key: its URL is the repository's directory or its working tree. */
final class RemoteMatcher {

    private RemoteMatcher() {
    }

    static boolean matches(@NotNull RepoKey key, @NotNull RemoteSpec spec) {
        final ApiUrl url = ApiUrl.parse(spec.getUrl());
        // A URL with a host is a network remote and never a local repository.
        if (url.getHost() != null) {
            return false;
        }
        final Path path = Path.of(url.getPath());
        // Matches either the repository directory itself or a working tree whose .git it is.
        return key.equals(new RepoKey(path)) || key.equals(new RepoKey(path.resolve(".git")));
    }
}
