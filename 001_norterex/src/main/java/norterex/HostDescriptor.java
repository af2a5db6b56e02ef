package norterex;

import org.jetbrains.annotations.NotNull;

/** The program the hosting providers run in: its build decides whether deprecated providers can still be used. */
public final class HostDescriptor {

    @NotNull
    public BuildType getType() {
        return BuildType.current();
    }
}
