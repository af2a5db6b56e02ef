package norterex;

import org.jetbrains.annotations.Nullable;

/** What review texts are rendered with: the people of the repository, whose mentions ("@name") are shown as such. */
public final class ReviewContext {

    /**
     * Has no people directory, so the renderer finds no mentions and shows every text plain.
     */
    public static final ReviewContext DEFAULT = new ReviewContext(null);

    @Nullable
    private final PeopleDirectory people;

    public ReviewContext(@Nullable PeopleDirectory people) {
        this.people = people;
    }

    @Nullable
    public PeopleDirectory getPeople() {
        return people;
    }
}
