/*
 * Describes a GitLab site by its account and offers static root-URL lookups that handle its two
 * known implementations, GitLabEditable and GitLabAccountConfiguration. Any other implementation
 * makes both helpers throw UnknownTypeException.
 */
package norterex;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface GitLabSource extends SiteInfo {
    @Nullable
    String getAccount();

    static boolean hasNoRootUrl(@NotNull GitLabSource source) {
        if (source == null) {
            throwNullError(0);
        }

        if (source instanceof GitLabEditable) {
            return ((GitLabEditable)source).getRootUrl() == null;
        } else if (source instanceof GitLabAccountConfiguration) {
            return ((GitLabAccountConfiguration)source).getRootUrl() == null;
        } else {
            throw new UnknownTypeException();
        }
    }

    static ApiUrl getRootUrlOrDefault(@NotNull GitLabSource source) {
        if (source == null) {
            throwNullError(1);
        }

        ApiUrl url;
        if (source instanceof GitLabEditable) {
            url = ((GitLabEditable)source).getRootUrl();
        } else {
            if (!(source instanceof GitLabAccountConfiguration)) {
                throw new UnknownTypeException();
            }

            url = ((GitLabAccountConfiguration)source).getRootUrl();
        }

        // A missing root URL falls back to the root URL of the HTTPS GitLab endpoint, so a value
        // is returned even where hasNoRootUrl reports true.
        return url != null
                ? url
                : GitLabEndpoint.forScheme(UrlScheme.HTTPS).getRootUrl();
    }

    // Reports a violated @NotNull contract.
    private static void throwNullError(int i) {
        String message = String.format("Argument %s for @NotNull parameter must not be null", "0");
        throw new IllegalArgumentException(message);
    }
}
