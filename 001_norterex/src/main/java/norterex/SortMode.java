package norterex;

import org.jetbrains.annotations.NotNull;

/** How the refs view orders the refs of each kind; kept in the window's settings. */
public enum SortMode {
    BY_NAME,
    BY_NAME_NUMBERS_REVERSED,
    BY_DATE;

    private static final String BY_DATE_KEY = "std.refs.sortByDate";
    private static final String REVERSED_KEY = "std.refs.sortNumbersReversed";

    @NotNull
    public static SortMode load(@NotNull SettingsStore settings) {
        // If both keys are true, BY_DATE wins. If neither key is stored, the result is BY_NAME.
        return settings.getBoolean(BY_DATE_KEY, false) ? BY_DATE : settings.getBoolean(REVERSED_KEY, false) ? BY_NAME_NUMBERS_REVERSED : BY_NAME;
    }

    /**
     * Writes both keys every time, so a flag left from the previous mode is cleared. At most one
     * of them is true.
     */
    public void save(@NotNull SettingsStore settings) {
        settings.setBoolean(BY_DATE_KEY, this == BY_DATE);
        settings.setBoolean(REVERSED_KEY, this == BY_NAME_NUMBERS_REVERSED);
    }
}
