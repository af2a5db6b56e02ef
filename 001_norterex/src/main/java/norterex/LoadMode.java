package norterex;

/** Which commits {@link CommitGraph#load} reads. */
public enum LoadMode {
  /** The given commits and all their ancestors. */
  DEFAULT
}
