package norterex;

import org.jetbrains.annotations.NotNull;

public interface StateListener {
    void onOpened(@NotNull Repository repository, boolean isLockTimeout);

    void onClosed(@NotNull Repository repository, boolean isLockTimeout);
}
