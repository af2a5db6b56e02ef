package norterex;

import org.jetbrains.annotations.Nullable;

/** What the projects of a GitLab account are listed with: its access token, and whether it came from GitLab's OAuth. */
record GitLabFinderContext(@Nullable String token, boolean oauth) {
}
