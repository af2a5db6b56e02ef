/*
 * Limit condition that is reached only when both wrapped conditions report it reached for the same
 * commit.
 */
package norterex;

public class AndLimit2 implements LimitCondition {

	private final LimitCondition a;
	private final LimitCondition b;

	public AndLimit2( LimitCondition a, LimitCondition b) {
		this.a = a;
		this.b = b;
	}

	@Override
	public boolean isLimitReached( ObjectId id, ObjectId[] parents ) {
		// The second condition is not consulted when the first is not reached, so a stateful
		// second condition such as CountingLimit is not advanced on those calls.
		if ( !this.a.isLimitReached( id, parents ) ) {
			return false;
		}

		return this.b.isLimitReached( id, parents );
	}

	@Override
	public String toString() {
		return "concat(" + this.a + "," + this.b + ")";
	}
}
