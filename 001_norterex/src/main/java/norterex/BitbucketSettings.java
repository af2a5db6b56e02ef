package norterex;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** The editable settings of a Bitbucket account, with the account it logged in as. */
public abstract class BitbucketSettings extends EditableSite {

    protected BitbucketSettings(@NotNull Object target) {
        super(target);
    }

    /** The account logged in as, or null before logging in (or after its login was refused). */
    @Nullable
    public abstract BitbucketAccount getAccount();

    public abstract void setAccount(@Nullable BitbucketAccount account);
}
