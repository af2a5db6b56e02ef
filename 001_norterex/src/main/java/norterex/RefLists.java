/*
 * Immutable bundle of ref lists and summary values for one repository snapshot: the local, remote
 * and tag lists, flags for whether a head, tags and a stash exist, and the head, upstream and
 * stash names. Callers supply every value; none is derived from another. Getters hand out
 * read-only views of the lists and return null for lists that were never supplied.
 */
package norterex;

import java.util.Collections;
import java.util.List;

import org.jetbrains.annotations.Nullable;

public class RefLists {
    /**
     * Lists are raw-typed, so the element type is up to the code that builds this object.
     */
    private final List localRefs;
    private final List remoteRefs;
    private final List tagRefs;
    /**
     * The three flags are stored as given and are not checked against the lists; hasTagRefs may
     * disagree with tagRefs.
     */
    private final boolean hasHeadRef;
    private final boolean hasTagRefs;
    private final boolean hasStashRef;
    @Nullable
    private final String headName;
    @Nullable
    private final String upstreamName;
    @Nullable
    private final String stashName;

    /**
     * The list references are kept, not copied, so later changes by the caller to those lists show
     * through the getters.
     */
    public RefLists(@Nullable List localRefs, @Nullable List remoteRefs, @Nullable List tagRefs, boolean hasHeadRef, boolean hasTagRefs, boolean hasStashRef, @Nullable String headName, @Nullable String upstreamName, @Nullable String stashName) {
        this.localRefs = localRefs;
        this.remoteRefs = remoteRefs;
        this.tagRefs = tagRefs;
        this.hasHeadRef = hasHeadRef;
        this.hasTagRefs = hasTagRefs;
        this.hasStashRef = hasStashRef;
        this.headName = headName;
        this.upstreamName = upstreamName;
        this.stashName = stashName;
    }

    @Nullable
    public List getLocalRefs() {
        // Collections.unmodifiableList wraps the list in a new view on each call; the view blocks
        // writes through it but reflects changes made to the backing list.
        return this.localRefs != null ? Collections.unmodifiableList(this.localRefs) : null;
    }

    @Nullable
    public List getRemoteRefs() {
        return this.remoteRefs != null ? Collections.unmodifiableList(this.remoteRefs) : null;
    }

    @Nullable
    public List getTagRefs() {
        return this.tagRefs != null ? Collections.unmodifiableList(this.tagRefs) : null;
    }

    public boolean hasHeadRef() {
        return this.hasHeadRef;
    }

    public boolean hasTagRefs() {
        return this.hasTagRefs;
    }

    public boolean hasStashRef() {
        return this.hasStashRef;
    }

    @Nullable
    public String getHeadName() {
        return this.headName;
    }

    @Nullable
    public String getUpstreamName() {
        return this.upstreamName;
    }

    @Nullable
    public String getStashName() {
        return this.stashName;
    }
}
