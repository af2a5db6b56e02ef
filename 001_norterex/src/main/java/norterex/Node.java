package norterex;

import java.util.Date;

import org.jetbrains.annotations.NotNull;

/** A comment of a hosting provider: its text, author and the hosted repository it is in. */
public interface Node {

    long getId();

    /**
     * The comment's text as the hosting provider gives it.
     */
    @NotNull
    String getText();

    /** Whether the comment is part of a review not submitted yet. */
    boolean isPending();

    @NotNull
    AuthorInfo getAuthor();

    @NotNull
    Date getDate();

    @NotNull
    RepositoryId getRepositoryId();
}
