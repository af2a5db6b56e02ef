/*
 * Object that reports whether it is expanded and expands, optionally recursively.
 */
package norterex;

public interface Toggleable {

	boolean isExpanded ();

	boolean expand (boolean recursive);
}
