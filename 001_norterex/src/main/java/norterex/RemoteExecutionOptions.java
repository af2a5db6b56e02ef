package norterex;

import java.nio.file.Path;

import org.jetbrains.annotations.NotNull;

/** The execution options of a command on a remote: its name and the URL the repository's config gives it. */
final class RemoteExecutionOptions {

    private RemoteExecutionOptions() {
    }

    /**
     * @throws GitException if the repository's config can't be read or gives the remote no URL
     */
    @NotNull
    static ExecutionOptions resolve(@NotNull Path repo, @NotNull RemoteSpec remote, @NotNull ConfigStore store) throws GitException {
        // Reads the repository's own config on top of the user config, from the directory the
        // store names.
        final ConfigFile config = ConfigFile.create(ConfigFile.createUserConfig(null, store), ConfigReader.resolveDir(repo.resolve(store.getDirName()), store).resolve("config"), store);
        config.load();
        final String url = config.getValue("remote", remote.getName(), "url");
        if (url == null) {
            // A spec whose URL equals its name is a configured remote without a URL. Any other
            // spec supplies its own URL, which is used instead.
            if (remote.getUrl().equals(remote.getName())) {
                throw new GitException("The remote '" + remote.getName() + "' has no URL.");
            }
            return ExecutionOptions.forRemote(remote, ApiUrl.parse(remote.getUrl()));
        }
        // A URL set in the config takes precedence over the spec's own.
        return ExecutionOptions.forRemote(remote, ApiUrl.parse(url));
    }
}
