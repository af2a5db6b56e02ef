package norterex;

/** What a log filter is asked to match. */
public interface MatchSpec {
}
