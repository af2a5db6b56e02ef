/*
 * Holds per-commit membership bits. toString renders them as four characters, with a dash for each
 * unset flag.
 */
package norterex;

class ObjectFlags {
	boolean inStart;
	boolean inTarget;

	boolean inExcluded;
	boolean inResult;

	@Override
	public String toString() {
		return (this.inStart ? "g" : "-") + (this.inTarget ? "r" : "-") + (this.inExcluded ? "o" : "-") + (this.inResult ? "b" : "-");
	}

}
