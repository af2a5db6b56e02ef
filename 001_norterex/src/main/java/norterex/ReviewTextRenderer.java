package norterex;

import java.util.List;

import org.jetbrains.annotations.NotNull;

/** Renders the text of a review comment; the people it mentions ("@name") are bold. */
final class ReviewTextRenderer {

    private ReviewTextRenderer() {
    }

    static void render(@NotNull String text, @NotNull RichTextBuilder doc, @NotNull ReviewContext context) {
        final PeopleDirectory people = context.getPeople();
        final List<AuthorInfo> mentioned = people != null ? people.findMentioned(text) : List.of();
        int done = 0;
        // Each pass appends the plain text up to the earliest mention, then the mention in bold.
        // Once no mention is left, the rest follows with an empty bold run, and the loop ends.
        while (done < text.length()) {
            int next = text.length();
            String mention = "";
            for (AuthorInfo person : mentioned) {
                final int at = text.indexOf("@" + person.getName(), done);
                // Strict less-than: at the same position the person earlier in the list wins. For
                // example, "@Al" beats "@Alice" if listed first.
                if (at >= 0 && at < next) {
                    next = at;
                    mention = "@" + person.getName();
                }
            }
            doc.append(text.substring(done, next));
            doc.appendBold(mention);
            done = next + mention.length();
        }
    }
}
