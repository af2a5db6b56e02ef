package norterex;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** A stored Bitbucket (bitbucket.org) account; the Bitbucket part keeps its settings. */
public abstract class BitbucketAccountConfiguration extends ConfigurableSite {

    protected BitbucketAccountConfiguration(@Nullable ConfigNode settings, @NotNull ConfigScope scope) {
        super(settings, scope);
    }

    /** The account's user name, or null. */
    @Nullable
    public abstract String getAccount();
}
