/*
 * Decides per commit and its parents whether a walk's limit is reached; NEVER always answers
 * false.
 */
package norterex;

public interface LimitCondition {

	LimitCondition NEVER = ( o, parents ) -> false;

	boolean isLimitReached( ObjectId id, ObjectId[] parents );
}
