package norterex;

import org.jetbrains.annotations.NotNull;

/** Whether whitespace counts, as the user chose it. */
public enum WhitespaceOption {
    EXACT,
    IGNORE_WHITESPACE;

    @NotNull
    public WhitespaceMode toMode() {
        // Each option maps to the mode of the same name.
        return this == EXACT ? WhitespaceMode.EXACT : WhitespaceMode.IGNORE_WHITESPACE;
    }
}
