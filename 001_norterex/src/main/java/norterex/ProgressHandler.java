package norterex;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.jetbrains.annotations.NotNull;

/** Turns git's progress lines (like {@code Receiving objects:  42% (42/100)}) into progress; each phase gets an equal share. */
public class ProgressHandler {

    /**
     * Takes done and total from e.g. "42% (42/100)". The percentage is not used.
     */
    private static final Pattern COUNTS = Pattern.compile("\\d+% \\((\\d+)/(\\d+)\\)");
    private static final String REMOTE = "remote: ";

    @NotNull
    private final Mode mode;
    @NotNull
    private final ProgressPhase[] phases;

    public ProgressHandler(@NotNull Mode mode, @NotNull ProgressPhase... phases) {
        this.mode = mode;
        this.phases = phases;
    }

    public ProgressHandler(@NotNull Mode mode, @NotNull String... prefixes) {
        this(mode, toPhases(prefixes));
    }

    /** @return whether the line was a progress line of one of the phases (and so no message of its own) */
    public boolean handle(@NotNull String line) {
        // Lines from the remote side get the same prefixes after "remote: ".
        final String text = line.startsWith(REMOTE) ? line.substring(REMOTE.length()) : line;
        for (int i = 0; i < phases.length; i++) {
            final String prefix = phases[i].getPrefix();
            // The first matching phase wins, so a prefix must come before any phase whose prefix
            // it starts with.
            if (text.startsWith(prefix)) {
                final Matcher matcher = COUNTS.matcher(text.substring(prefix.length()));
                if (matcher.find()) {
                    // Phase i gets share i of the whole, e.g. phase 1 of 2 at 42/100 reports 142
                    // of 200.
                    ProgressSteps.step(mode, i, phases.length).update(Long.parseLong(matcher.group(1)), Long.parseLong(matcher.group(2)));
                }
                // True even without counts, so the phase's lines are never shown as messages.
                return true;
            }
        }
        return false;
    }

    @NotNull
    private static ProgressPhase[] toPhases(@NotNull String[] prefixes) {
        final ProgressPhase[] phases = new ProgressPhase[prefixes.length];
        for (int i = 0; i < prefixes.length; i++) {
            phases[i] = new ProgressPhase(prefixes[i]);
        }
        return phases;
    }
}
