package norterex;

import java.util.Set;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * An external tool that is invoked on refs or commits: its name, its command line (with {@code ${left}} and {@code ${right}}
 * for the items), whether it takes a list of one item or a pair, and which items it takes.
 */
public final class ComparisonSpec {

    /** Takes one item. */
    public static final Capability LIST = Capability.LIST;
    /** Takes two items. */
    public static final Capability PAIR = Capability.PAIR;

    @NotNull
    private final String name;
    @NotNull
    private final String command;
    @NotNull
    private final Capabilities capabilities;
    @Nullable
    private final Boolean refFilter;

    /** @param refFilter true: refs only; false: commits only; null: both */
    public ComparisonSpec(@NotNull String name, @NotNull String command, @NotNull Set<String> flags, @Nullable Boolean refFilter) {
        this.name = name;
        this.command = command;
        // The flags are copied, so later changes to the caller's set do not alter the tool.
        // Set.copyOf also rejects null flags.
        this.capabilities = new Capabilities(Set.copyOf(flags));
        this.refFilter = refFilter;
    }

    @NotNull
    public String getName() {
        return name;
    }

    @NotNull
    public String getCommand() {
        return command;
    }

    @NotNull
    public Capabilities getCapabilities() {
        return capabilities;
    }

    /** True: the tool takes refs only; false: commits only; null: both. */
    @Nullable
    public Boolean getRefFilter() {
        return refFilter;
    }

    /** Whether the tool can be invoked on one item ({@code single}) or a pair ({@code pair}), as asked. */
    public boolean supports(boolean single, boolean pair) {
        // Each shape asked for must have its flag, and asking for neither gives true. For example,
        // with flags {"list"}, supports(true, false) is true and supports(true, true) is false.
        return (!single || capabilities.getFlags().contains(LIST.key())) && (!pair || capabilities.getFlags().contains(PAIR.key()));
    }

    /** What a tool can be invoked on. */
    public enum Capability {
        /**
         * These keys are the strings looked for among the flags passed to the constructor.
         */
        LIST("list"),
        PAIR("pair");

        @NotNull
        private final String key;

        Capability(@NotNull String key) {
            this.key = key;
        }

        /** The flag of the tool's settings. */
        @NotNull
        public String key() {
            return key;
        }
    }

    /** The flags of a tool's settings. */
    public record Capabilities(@NotNull Set<String> getFlags) {
    }
}
