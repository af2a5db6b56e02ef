package norterex;

import java.util.HashMap;
import java.util.Map;

import org.jetbrains.annotations.NotNull;

/** Reads the {@code name: value} lines of {@code git count-objects -v}. */
final class CountObjectsParser extends LineOutputListener {

    private final Map<String, Long> values = new HashMap<>();

    CountObjectsParser(@NotNull ProcessOutputListener target) {
        super(target);
    }

    @Override
    public void processLine(@NotNull String line) {
        final int colon = line.indexOf(':');
        // colon > 0 requires a non-empty name. Example: "count: 12" is stored as count=12.
        if (colon > 0) {
            try {
                // A repeated name keeps its last value.
                values.put(line.substring(0, colon).trim(), Long.parseLong(line.substring(colon + 1).trim()));
                return;
            } catch (NumberFormatException e) {
                // not a number: passed on below
            }
        }
        // Lines without a name or without a whole number go to the wrapped listener.
        super.processLine(line);
    }

    @NotNull
    CountObjectsResult getResult() {
        return new CountObjectsResult(values);
    }
}
