package norterex;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.jetbrains.annotations.NotNull;

/** Changes the fetch specs of a remote in the repository's config. */
public final class RefSpecWriter {

    private RefSpecWriter() {
    }

    /** Adds the specs to and removes the others from {@code remote.<name>.fetch}. */
    public static void update(@NotNull RepoHandle repository, @NotNull RemoteEntry remote, @NotNull List<RefSpec> added, @NotNull List<RefSpec> removed)
            throws ConfigException {
        // The edit is opened before the current values are read, so reading and writing belong to
        // one edit.
        final ConfigFile config = repository.getConfigFile();
        config.beginEdit();
        // Arrays.asList is fixed-size, so it is copied into an ArrayList that remove and add can
        // change.
        final List<String> specs = new ArrayList<>(Arrays.asList(config.getValues("remote", remote.getName(), "fetch", ConfigSource2.legacy)));
        // Removal runs before adding, so a spec in both lists stays. Example: [a, b], removed [b],
        // added [b, c] gives [a, b, c].
        for (RefSpec spec : removed) {
            // This removes only the first copy of a spec that is listed twice.
            specs.remove(spec.getName());
        }
        for (RefSpec spec : added) {
            // Existing specs keep their order; new ones go to the end, without duplicates.
            if (!specs.contains(spec.getName())) {
                specs.add(spec.getName());
            }
        }
        config.setList("remote", remote.getName(), "fetch", specs);
        config.save();
    }
}
