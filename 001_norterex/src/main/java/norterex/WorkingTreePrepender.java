/*
 * Defines a hook that puts a working tree entry in front of log items and gives back a result, or
 * null.
 */
package norterex;

import java.util.List;

import org.jetbrains.annotations.Nullable;

public interface WorkingTreePrepender {

  /**
   * This no-op ignores both the items and the listener and always returns null.
   */
  public static final WorkingTreePrepender NONE = new WorkingTreePrepender() {

    @Override
    @Nullable
    public ModelResult prependWorkingTree(List items, LogUpdateListener _listener) {
      return null;
    }
  };

  @Nullable
  ModelResult prependWorkingTree(List items, LogUpdateListener listener);
}
