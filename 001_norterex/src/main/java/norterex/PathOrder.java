package norterex;

import java.util.Comparator;

/** Orders of paths. */
enum PathOrder implements Comparator<UrlBuilder> {
    /** By path, from a to z. */
    ASCENDING;

    @Override
    public int compare(UrlBuilder a, UrlBuilder b) {
        // String order compares UTF-16 chars, so it is case-sensitive: "B" sorts before "a".
        return a.getPath().compareTo(b.getPath());
    }
}
