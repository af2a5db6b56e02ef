/*
 * Three positions relative to a reference: before it, at it, or after it.
 */
package norterex;

public enum Placement {
	before,
	at,
	after
}
