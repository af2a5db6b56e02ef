package norterex;

import org.jetbrains.annotations.NotNull;

/** Where the web pages of a GitHub server's repositories are. */
public interface GitHubUrls {

    @NotNull
    ApiUrl getServer();

    /** The root of the server's web pages, e.g. {@code https://github.com}. */
    @NotNull
    static ApiUrl apiRoot(@NotNull GitHubUrls urls) {
        // Only delegates, so each implementation decides which server address is the root.
        return urls.getServer();
    }
}
