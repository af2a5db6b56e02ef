/*
 * Chooses what git clean targets: untracked files, ignored files only, or both.
 */
package norterex;

public enum CleanMode
{
  untracked,
  ignored,
  untrackedAndIgnored
}
