/*
 * Side of a conflicted merge to take during checkout: ours, theirs, or the re-created conflict.
 */
package norterex;

public enum MergeSide
{
  ours,
  theirs,
  conflict
}
