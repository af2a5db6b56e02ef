/*
 * Holds one stash entry as an immutable value: its name, a single-line message and the ref whose
 * id is the stash commit.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

public final class StashEntry2
{
  private final String name;
  private final String message;
  private final BlameLine ref;

  public StashEntry2(@NotNull String paramString1, @NotNull String paramString2, @NotNull BlameLine paramBlameLine)
  {
    // A message containing a newline fails this check before any field is set.
    Check.isTrue(!paramString2.contains("\n"));
    message = paramString2;
    ref = paramBlameLine;
    name = paramString1;
  }

  @Override
  public String toString()
  {
    return name + "(" + ref + ")";
  }

  @Override
  public boolean equals(Object paramObject) {
    // Requires the exact same class, then compares all three fields.
    if ((paramObject == null) || (paramObject.getClass() != getClass())) {
      return false;
    }
    StashEntry2 localStashEntry2 = (StashEntry2)paramObject;
    return (name.equals(localStashEntry2.name)) && (ref.equals(localStashEntry2.ref)) && (message.equals(localStashEntry2.message));
  }

  @Override
  public int hashCode()
  {
    // XOR of the same three field hashes that equals compares, so equal entries hash alike.
    return name.hashCode() ^ ref.hashCode() ^ message.hashCode();
  }

  @NotNull
  public String getName() {
    String str = name;
    return str;
  }

  @NotNull
  public String getMessage() {
    String str = message;
    return str;
  }

  @NotNull
  public ObjectId getCommitId() {
    ObjectId localIdd = ref.getId();
    return localIdd;
  }

  @NotNull
  public BlameLine getRef() {
     BlameLine localBlameLine = ref;
    return localBlameLine;
  }
}
