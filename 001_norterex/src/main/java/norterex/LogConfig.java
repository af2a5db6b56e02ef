package norterex;

/** What a log shows: at most that many commits from HEAD. */
public record LogConfig(int getMaxCount) {
}
