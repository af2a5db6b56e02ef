/*
 * Immutable key for one origin request, made of a commit location, a file revision, a line and an
 * origin source, each of which may be null. Keys compare field by field, using
 * FileLocation.matches for the commit, and isComplete tells whether all four parts are set.
 */
package norterex;

import java.util.Objects;

import org.jetbrains.annotations.Nullable;

public final class OriginKey {
  /**
   * Like equals but ignores the line, so keys for different lines of the same commit, file and
   * source are equivalent; both arguments must be non-null.
   */
  public static boolean equivalent(OriginKey a, OriginKey b) {
    return FileLocation.matches(a.commit, b.commit)
        && Objects.equals(a.file, b.file)
        && Objects.equals(a.source, b.source);
  }

  private final FileLocation commit;
  private final Revision file;
  private final Integer line;
  private final OriginSource source;

  public OriginKey(@Nullable FileLocation commit, @Nullable Revision file, @Nullable Integer line, @Nullable OriginSource source) {
    this.commit = commit;
    this.file = file;
    this.line = line;
    this.source = source;
  }

  @Override
  public String toString() {
    // Commit and file are joined without a separator, and null parts print as null.
    return commit + "" + file + ":" + line;
  }

  @Override
  public boolean equals(Object object) {
    if (object == null || object.getClass() != getClass()) {
      return false;
    }

    OriginKey oorigin = (OriginKey) object;

    return FileLocation.matches(commit, oorigin.commit)
        && Objects.equals(file, oorigin.file)
        && Objects.equals(line, oorigin.line)
        && Objects.equals(source, oorigin.source);
  }

  @Override
  public int hashCode() {
    // Field hashes are combined with XOR, each null field contributing 0.
    return (commit != null ? commit.hashCode() : 0) ^
        (file != null ? file.hashCode() : 0) ^
        (line != null ? line.hashCode() : 0) ^
        (source != null ? source.hashCode() : 0);
  }

  @Nullable
  public FileLocation getCommit() {
    return commit;
  }

  @Nullable
  public Revision getFile() {
    return file;
  }

  @Nullable
  public Integer getLine() {
    return line;
  }

  @Nullable
  public OriginSource getSource() {
    return source;
  }

  public boolean isComplete() {
    return commit != null && file != null && line != null && source != null;
  }

}
