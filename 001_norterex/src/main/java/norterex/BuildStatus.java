/*
 * Four outcome values a BuildJob carries as its status.
 */
package norterex;

public enum BuildStatus {
  success,
  failure,
  pending,
  other;
}
