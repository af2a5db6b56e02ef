package norterex;

import java.util.Comparator;

/** Orders repository-relative paths. */
public final class UrlBuilderOrder {

    /** By path, as git orders them (byte-wise, which for UTF-16 strings is close to code-point order). */
    public static final Comparator<UrlBuilder> DEFAULT = Comparator.comparing(UrlBuilder::getPath);

    /**
     * Only the comparator is held; this class is never instantiated.
     */
    private UrlBuilderOrder() {
    }
}
