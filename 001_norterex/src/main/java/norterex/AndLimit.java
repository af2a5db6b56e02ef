/*
 * Combines two walk limit conditions so that the limit counts as reached only when both report it
 * for the same commit.
 */
package norterex;

public class AndLimit implements LimitCondition {
    private final LimitCondition first, second;


    public AndLimit(final LimitCondition first, final LimitCondition second) {
        this.first  = first;
        this.second = second;
    }


    @Override
    public boolean isLimitReached(final ObjectId commit, final ObjectId[] parents) {
        // Plain & instead of && calls the second condition even when the first says no, so a
        // condition that keeps state still sees every commit.
        return first.isLimitReached(commit, parents) & second.isLimitReached(commit, parents);
    }


    @Override
    public String toString() {
        return "and(" + first + "," + second + ")";
    }
}
