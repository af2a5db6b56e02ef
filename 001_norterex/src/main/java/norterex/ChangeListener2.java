/*
 * GraphFilter calls fireChanged on each of these, passing on its caller's mayDefer flag.
 */
package norterex;

public interface ChangeListener2 {
	void fireChanged( boolean mayDefer );
}
