package norterex;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** A comment of the distributed reviews: on a commit, on a line of a file of the commit, or a reply to another comment or a pull request. */
public final class StoredComment {

    @NotNull
    private final ReviewObject source;
    @NotNull
    private final AuthorInfo author;
    @NotNull
    private final ObjectId commit;

    private StoredComment(@NotNull ReviewObject source, @NotNull AuthorInfo author, @NotNull ObjectId commit) {
        this.source = source;
        this.author = author;
        this.commit = commit;
    }

    /** A new comment of the user on the commit (on the line of the file if given), replying to the object if given. */
    @NotNull
    public static ReviewObject create(@NotNull CommitMessageEditor repository, @NotNull ObjectId commit, @Nullable UrlBuilder file, @Nullable Integer line,
                                      @Nullable ReviewObjectId replyTo, @NotNull String text) throws GitException {
        // Insertion order is kept, so kind, author and commit come first.
        final java.util.Map<String, String> fields = new java.util.LinkedHashMap<>();
        fields.put(ReviewObject.KIND, "comment");
        // Fails before anything is built when no user is configured.
        fields.put(ReviewObject.AUTHOR, ReviewObject.formatPerson(requireUser(repository)));
        fields.put(ReviewObject.COMMIT, commit.getName());
        // File and line are stored only together; one without the other is dropped.
        if (file != null && line != null) {
            fields.put(ReviewObject.FILE, file.getPath());
            fields.put(ReviewObject.LINE, line.toString());
        }
        if (replyTo != null) {
            fields.put(ReviewObject.REPLY_TO, replyTo.getName());
        }
        return new ReviewObject(ReviewObjectId.create(), fields, text);
    }

    /** The user of the repository, now; a failure if none is configured. */
    @NotNull
    static AuthorInfo requireUser(@NotNull CommitMessageEditor repository) throws GitException {
        final AuthorInfo user = repository.getCurrentUser();
        if (user == null) {
            throw new GitException("Set user.name and user.email to write reviews.");
        }
        return user;
    }

    /** The comment the object holds; null for other objects. */
    @Nullable
    public static StoredComment fromObject(@NotNull ReviewObject object) {
        final AuthorInfo author = ReviewObject.parsePerson(object.get(ReviewObject.AUTHOR));
        final String commit = object.get(ReviewObject.COMMIT);
        // Kind, author and commit are all required. Other objects give null, not an exception.
        if (!"comment".equals(object.get(ReviewObject.KIND)) || author == null || commit == null) {
            return null;
        }
        try {
            return new StoredComment(object, author, ObjectIds.parse(commit));
        } catch (GitException e) {
            return null;
        }
    }

    @NotNull
    public ReviewObjectId getId() {
        return source.getId();
    }

    @NotNull
    public ReviewObject getSource() {
        return source;
    }

    @NotNull
    public String getText() {
        return source.getText();
    }

    @NotNull
    public AuthorInfo getAuthor() {
        return author;
    }

    /** Who changed the text last, and when; null if nobody did. */
    @Nullable
    public AuthorInfo getLastEditor() {
        return ReviewObject.parsePerson(source.get(ReviewObject.EDITOR));
    }

    @NotNull
    public CommitEntry getTarget() {
        // The target carries only the commit id.
        return () -> commit;
    }

    @Nullable
    public UrlBuilder getFile() {
        final String file = source.get(ReviewObject.FILE);
        return file != null ? UrlBuilder.parse(file) : null;
    }

    @Nullable
    public Integer getLine() {
        final String line = source.get(ReviewObject.LINE);
        // A malformed line field throws NumberFormatException here, unlike fromObject, which
        // returns null.
        return line != null ? Integer.valueOf(line) : null;
    }

    @Nullable
    public ReviewObjectId getInReplyTo() {
        final String id = source.get(ReviewObject.REPLY_TO);
        return id != null ? ReviewObjectId.parse(id) : null;
    }
}
