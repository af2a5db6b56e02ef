package norterex;

import org.jetbrains.annotations.Nullable;

/** What the projects of a GitLab account are listed with: its access token. */
record GitLabFinderContext(@Nullable String token) {
}
