package norterex;

import org.jetbrains.annotations.Nullable;

/** A stored GitHub account: github.com (no API URL) or a GitHub Enterprise server. */
public interface GithubAccountConfiguration extends SiteInfo {

    /** The Enterprise server's API URL; null for github.com. */
    @Nullable
    ApiUrl getApiUrl();

    /**
     * May be null, so callers must handle an account without a name.
     */
    @Nullable
    String getAccount();
}
