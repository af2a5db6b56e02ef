package norterex;

import org.jetbrains.annotations.NotNull;

/** The Bitbucket account a login was granted for, with its access token. */
public interface BitbucketAccount {

    /**
     * Never null: BitbucketSettings gives no account when no token is stored.
     */
    @NotNull
    BitbucketToken getToken();
}
