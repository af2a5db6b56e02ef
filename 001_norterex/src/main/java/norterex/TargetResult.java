package norterex;

/** A target that a log filter resolved. */
public interface TargetResult {
}
