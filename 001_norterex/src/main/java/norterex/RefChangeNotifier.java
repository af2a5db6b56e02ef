package norterex;

import org.jetbrains.annotations.NotNull;

/** Tells the windows that a repository's refs of a remote have changed. */
public final class RefChangeNotifier {

    private RefChangeNotifier() {
    }

    public static void fireRefsChanged(@NotNull RemoteEntry remote, @NotNull ReviewRef repository, @NotNull Output output,
                                       @NotNull TrailerContext context, @NotNull ProcessOutputListener listener) {
        // Reported for the whole repository at its root, not only for the remote's refs.
        output.notifyChanged(new ChangeEvent(repository, UrlBuilder.ROOT), ChangeType.REFS, false);
    }
}
