package norterex;

/** How large a diff is read at most (bytes). */
record DiffLimits(int getMaxDiffSize) {

    /**
     * 4 * 1024 * 1024 = 4,194,304 bytes (4 MiB).
     */
    static final DiffLimits DEFAULTS = new DiffLimits(4 * 1024 * 1024);
}
