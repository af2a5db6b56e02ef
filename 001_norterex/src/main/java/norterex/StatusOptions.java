package norterex;

import java.util.EnumSet;
import java.util.Set;

import org.jetbrains.annotations.NotNull;

/** What a working tree status reports. */
public final class StatusOptions {

    @NotNull
    private final Set<StatusFlag> flags;

    public StatusOptions(@NotNull StatusFlag... flags) {
        // EnumSet.of(first, rest) repeats flags[0], which the set drops. The empty case needs
        // noneOf, since of needs at least one flag.
        this.flags = flags.length == 0 ? EnumSet.noneOf(StatusFlag.class) : EnumSet.of(flags[0], flags);
    }

    public boolean has(@NotNull StatusFlag flag) {
        return flags.contains(flag);
    }

    @Override
    public String toString() {
        return flags.toString();
    }
}
