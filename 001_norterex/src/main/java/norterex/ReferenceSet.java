/*
 * Holds a typed set of up to six reference groups, three ReferenceGroup and three
 * ReferenceGroupExt, along with status flags. The groups and flags are filled only through
 * setFirstGroup and setSecondGroup, each of which writes three groups and three flags in one call;
 * until then every group is null and every flag false.
 */
package norterex;

import org.jetbrains.annotations.Nullable;

public class ReferenceSet extends ReferenceBase {

    /**
     * Set once in the constructor and never changed afterwards.
     */
    private final int type;

    private ReferenceGroup first;
    private ReferenceGroup second;

    private ReferenceGroup third;

    private boolean forced;
    private boolean hidden;

    private ReferenceGroupExt fourth;

    private ReferenceGroupExt fifth;

    private ReferenceGroupExt sixth;

    private boolean enabled;

    private boolean dirty;
    private boolean ready;

    /**
     * True when at least one of the six groups is set; passing a null set throws
     * NullPointerException.
     */
    public static boolean hasAnyRef(final ReferenceSet all) {
        return all.getFirst() != null || all.getThird() != null || all.getSecond() != null
            || all.getFourth() != null || all.getSixth() != null || all.getFifth() != null;
    }

    public ReferenceSet(final int type) {
        this.type = type;
    }

    public int getType() {
        return this.type;
    }

    public @Nullable ReferenceGroup getFirst() {
        return this.first;
    }

    public @Nullable ReferenceGroup getSecond() {
        return this.second;
    }

    public @Nullable ReferenceGroup getThird() {
        return this.third;
    }

    public boolean isForced() {
        return this.forced;
    }

    public boolean isHidden() {
        return this.hidden;
    }

    public @Nullable ReferenceGroupExt getFourth() {
        return this.fourth;
    }

    public @Nullable ReferenceGroupExt getFifth() {
        return this.fifth;
    }

    public @Nullable ReferenceGroupExt getSixth() {
        return this.sixth;
    }

    public boolean isEnabled() {
        return this.ready;
    }

    public boolean isDirty() {
        return this.enabled;
    }

    public boolean isReady() {
        return this.dirty;
    }

    /**
     * Replaces the first three groups together, so a null argument clears that group rather than
     * keeping the old one.
     */
    public void setFirstGroup(
        final @Nullable ReferenceGroup referenceGroup,
        final @Nullable ReferenceGroup secondRef,
        final @Nullable ReferenceGroup thirdRef,
        final boolean updated,
        final boolean deleted,
        final boolean dirty
    ) {
        this.first = referenceGroup;
        this.second = secondRef;
        this.third = thirdRef;
        this.ready = updated;
        this.forced = deleted;
        this.hidden = dirty;
    }

    /**
     * Replaces the three extended groups in one call; a null argument clears that group.
     */
    public void setSecondGroup(
        final @Nullable ReferenceGroupExt fourthRef,
        final @Nullable ReferenceGroupExt fifthRef,
        final @Nullable ReferenceGroupExt sixthRef,
        final boolean enabled,
        final boolean dirty,
        final boolean ready
    ) {
        this.fourth = fourthRef;
        this.fifth = fifthRef;
        this.sixth = sixthRef;
        this.ready = enabled;
        this.enabled = dirty;
        this.dirty = ready;
    }
}
