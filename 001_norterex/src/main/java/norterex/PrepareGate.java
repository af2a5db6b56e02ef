package norterex;

import org.jetbrains.annotations.NotNull;

public interface PrepareGate {
    PrepareGate NONE = (repo, editor) -> false;

    boolean prepare(@NotNull RemoteConfig query, @NotNull CommitMessageEditor editor);
}
