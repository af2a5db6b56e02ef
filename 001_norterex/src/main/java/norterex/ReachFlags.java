/*
 * Holds four reachability flags. Instances are built lazily into a table indexed by the flag bits,
 * so of returns the same object for the same combination. Each with method returns its argument
 * unchanged when the flag already has the wanted value; otherwise it looks up the combination with
 * that one flag changed.
 */
package norterex;

class ReachFlags {
  /**
   * The four flags form a 4-bit index; for example, local and process give 4 + 1 = 5.
   */
  private static final ReachFlags[] cache = new ReachFlags[32];

  static final ReachFlags NONE = new ReachFlags(false, false, false, false);
  final boolean remoteUnreachable;
  final boolean local;
  final boolean remote;
  final boolean process;

  public static ReachFlags of(boolean remoteUnreachable, boolean local, boolean remote, boolean process) {
    int index = (remoteUnreachable ? 8 : 0) + (local ? 4 : 0) + (remote ? 2 : 0) + (process ? 1 : 0);
    if (cache[index] == null) {
      cache[index] = new ReachFlags(remoteUnreachable, local, remote, process);
    }
    return cache[index];
  }

  public static ReachFlags withLocal(ReachFlags flags) {
    // withLocal and withRemote can only set their flag, never clear it.
    return flags.local ? flags : of(flags.remoteUnreachable, true, flags.remote, flags.process);
  }

  public static ReachFlags withRemote(ReachFlags flags) {
    return flags.remote ? flags : of(flags.remoteUnreachable, flags.local, true, flags.process);
  }

  public static ReachFlags withRemoteUnreachable(ReachFlags flags, boolean remoteUnreachable) {
    return flags.remoteUnreachable == remoteUnreachable ? flags : of(remoteUnreachable, flags.local, flags.remote, flags.process);
  }

  public static ReachFlags withProcess(ReachFlags flags, boolean process) {
    return flags.process == process ? flags : of(flags.remoteUnreachable, flags.local, flags.remote, process);
  }

  private ReachFlags(boolean remoteUnreachable, boolean local, boolean remote, boolean process) {
    this.remoteUnreachable = remoteUnreachable;
    this.local = local;
    this.remote = remote;
    this.process = process;
  }

  @Override
  public String toString() {
    return "remoteUnreachable=" + remoteUnreachable + ";local=" + local + ";remote=" + remote + ";process=" + process;
  }
}
