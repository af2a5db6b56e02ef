package norterex;

/** What a {@link StateHandler} puts in place of the repository's own state when it is opened. */
public interface StateOverride {
}
