package norterex;

/** What a log filter is asked to resolve as a target. */
public interface TargetSpec {
}
