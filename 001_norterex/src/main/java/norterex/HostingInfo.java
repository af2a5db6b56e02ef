package norterex;

/** What a hosting provider knows about a commit of the log. */
public interface HostingInfo {

    /** Whether nothing more is to be found out about the commit. */
    boolean isComplete();
}
