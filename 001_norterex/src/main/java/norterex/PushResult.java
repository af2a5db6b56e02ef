package norterex;

import java.util.List;
import java.util.Set;

/** What a push did: the refs it updated or that were rejected, and git's messages. */
public interface PushResult {

    /**
     * Raw types: callers must cast the elements themselves.
     */
    Set getUpdatedRefs();

    Set getRejectedRefs();

    List getMessages();

    /** The message for the user when the push failed. */
    String buildErrorMessage();

    /** git's error output. */
    String getOutput();
}
