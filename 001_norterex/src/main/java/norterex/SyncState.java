/*
 * How a local branch stands against its remote branch, used by the checkout page for options and
 * warnings.
 */
package norterex;

public enum SyncState
{
  equal, 
  ahead, 
  behind, 
  diverged;
}
