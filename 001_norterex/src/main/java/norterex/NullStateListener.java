package norterex;

import org.jetbrains.annotations.NotNull;

public class NullStateListener implements StateListener {

    @Override
    public void onOpened(@NotNull Repository repository, boolean isLockTimeout) {}

    @Override
    public void onClosed(@NotNull Repository repository, boolean isLockTimeout) {}

}
