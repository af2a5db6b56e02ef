package norterex;

import org.jetbrains.annotations.NotNull;

/** An access token of a Bitbucket account. */
public interface BitbucketToken {

    /**
     * The raw token; it is sent after "Bearer " in the Authorization header.
     */
    @NotNull
    String getToken();
}
