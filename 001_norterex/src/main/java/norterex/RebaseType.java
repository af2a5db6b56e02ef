/*
 * Kinds of rebase RebaseState reports; each label equals its constant's name.
 */
package norterex;

public enum RebaseType {
  split("split"),
  modify("modify"),
  interactive("interactive"),
  apply("apply"),
  merge("merge"),
  unknown("unknown");

  public final String label;
  RebaseType(String label){
    this.label=label;
  }
}
