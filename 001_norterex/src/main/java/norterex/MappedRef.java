/*
 * Holds a ref name together with the commit it really points to and, optionally, another commit it
 * has been mapped to. It also carries head, tag, ref type, mapped-ref and ahead/behind data. Most
 * getters read fields set once in the constructor, and name queries delegate to the wrapped
 * RefName. Identity depends only on the ref and the head flag, so two instances with different
 * commits still compare equal.
 */
package norterex;

import java.util.Objects;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public abstract class MappedRef extends RefEntry {
    private final RefName ref;
    @NotNull
    private final ObjectId objectId;
    @Nullable
    private final ObjectId mappedId;
    private final boolean head;
    private final boolean tagFlag;
    @Nullable
    private final RefType refType;
    @Nullable
    private final RefName mappedRef;
    /**
     * ahead and behind are boxed, so null stands for "no count known", not zero.
     */
    private final Integer ahead;
    private final Integer behind;

    public final boolean isHead() {
        return this.head;
    }

    /**
     * Reports the stored flag, not ref.isTag(); the two can differ.
     */
    @Override
    public final boolean isTag() {
        return this.tagFlag;
    }

    @Override
    public final boolean isLocal() {
        return this.ref.isLocal();
    }

    @Nullable
    @Override
    public final RefType getRefType() {
        return this.refType;
    }

    /**
     * True only when the constructor kept a differing mappedId. For example, passing the same id
     * as both objectId and mappedId leaves this false.
     */
    @Override
    public final boolean isMapped() {
        return this.mappedId != null;
    }

    @NotNull
    @Override
    public final String getName() {
        return this.ref.getShortName();
    }

    @NotNull
    @Override
    public final String getFullName() {
        return this.ref.getName();
    }

    /**
     * Requires the exact same runtime class, so instances of two different subclasses never
     * compare equal. Commit ids and counts are ignored.
     */
    @Override
    public final boolean equals(Object o) {
        if (o != null && o.getClass() == getClass()) {
            MappedRef other = (MappedRef) o;
            return Objects.equals(this.ref, other.ref) && this.head == other.head;
        }
        return false;
    }

    /**
     * Hashes only ref. Equal instances share ref, so the equals/hashCode contract holds even
     * though head is left out here.
     */
    @Override
    public final int hashCode() {
        return this.ref.hashCode();
    }

    @Override
    public final String toString() {
        return this.ref.toString() + "(head=" + this.head + ")";
    }

    /**
     * When the ref is not mapped, it writes nothing to sb and returns false. Otherwise it writes
     * the ref's full name, the mapped commit and the real commit, then two explanatory paragraphs,
     * and returns true.
     */
    @Override
    public final boolean describeMapping(@NotNull HeaderState sb) {
        ObjectId mappedId = this.mappedId;
        if (mappedId == null) {
            return false;
        } else {
            sb.appendBold(this.ref.getName());
            sb.append(" has been mapped to commit ");
            sb.appendBold(ObjectIds.format(mappedId));
            sb.append(". It actually points to commit ");
            sb.appendBold(ObjectIds.format(this.objectId));
            sb.append(".");
            sb.appendLineBreaks(2);
            sb.append("For files, this means that the file content in both commits is identical.");
            sb.appendLineBreaks(2);
            sb.append("To see refs at their real commits, use the repository Log.");
            return true;
        }
    }

    @NotNull
    public final RefName getRef() {
        return this.ref;
    }

    /**
     * Same test as isLocal: a local ref counts as a branch.
     */
    public final boolean isBranch() {
        return this.ref.isLocal();
    }

    public final boolean isRemote() {
        return this.ref.isRemote();
    }

    public final boolean isTagFlag() {
        return this.tagFlag;
    }

    @Nullable
    public final RefName getMappedRef() {
        return this.mappedRef;
    }

    @Nullable
    public final Integer getAhead() {
        return this.ahead;
    }

    @Nullable
    public final Integer getBehind() {
        return this.behind;
    }

    /**
     * Exposes the RefName as this entry's value, so callers receive the ref rather than this
     * wrapper.
     */
    @Override
    @NotNull
    public Object getValue() {
        return this.getRef();
    }

    protected MappedRef(@NotNull RefName ref, @NotNull ObjectId objectId, @Nullable ObjectId mappedId, boolean head, boolean tagFlag, @Nullable RefType refType, @Nullable RefName mappedRef, @Nullable Integer ahead, @Nullable Integer behind) {
        super();
        // A ref whose name is a tag must have refType plain or signed. Any other value, including
        // null, fails this check.
        Check.isTrue(!ref.isTag() || refType == RefType.plain || refType == RefType.signed);
        this.ref = ref;
        this.objectId = objectId;
        this.head = head;
        this.tagFlag = tagFlag;
        // only remember a mapped commit that differs from the real one
        this.mappedId = mappedId != null && !Objects.equals(objectId, mappedId) ? mappedId : null;
        this.refType = refType;
        this.mappedRef = mappedRef;
        this.ahead = ahead;
        this.behind = behind;
    }
}
