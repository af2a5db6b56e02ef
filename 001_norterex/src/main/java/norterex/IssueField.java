package norterex;

import org.jetbrains.annotations.Nullable;

/** The issues chosen to be resolved with a repository's push, as text (keys separated by blanks). */
interface IssueField {

    @Nullable
    String getValue();

    /**
     * null clears the field; IssueResolver sets it to null when no issue is accepted.
     */
    void setValue(@Nullable String value);
}
