package norterex;

import java.util.Date;

import org.jetbrains.annotations.NotNull;

/** Who wrote a commit, and when. */
public final class AuthorInfo {

    @NotNull
    private final String name;
    @NotNull
    private final String email;
    @NotNull
    private final Date date;

    /**
     * All three values are required; the date is stored as given and is not copied.
     */
    public AuthorInfo(@NotNull String name, @NotNull String email, @NotNull Date date) {
        this.name = name;
        this.email = email;
        this.date = date;
    }

    @NotNull
    public String getName() {
        return name;
    }

    @NotNull
    public String getEmail() {
        return email;
    }

    @NotNull
    public Date getDate() {
        return date;
    }

    @Override
    public String toString() {
        // Gives "Name <e-mail>"; the date is left out.
        return name + " <" + email + ">";
    }
}
