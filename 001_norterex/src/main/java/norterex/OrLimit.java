/*
 * Limit condition reached when either wrapped condition reports it reached for the commit.
 */
package norterex;

public class OrLimit implements LimitCondition {

	private final LimitCondition a;
	private final LimitCondition b;

	public OrLimit( LimitCondition a, LimitCondition b ) {
		this.a = a;
		this.b = b;
	}

	@Override
	public boolean isLimitReached( ObjectId id, ObjectId[] parents ) {
		// Both conditions are always evaluated, so stateful ones such as CountingLimit advance on
		// every call even when the first already reports reached.
		final boolean x = this.a.isLimitReached( id, parents );
		final boolean y = this.b.isLimitReached( id, parents );
		return x || y;
	}

	@Override
	public String toString() {
		return "or(" + this.a + "," + this.b + ")";
	}
}
