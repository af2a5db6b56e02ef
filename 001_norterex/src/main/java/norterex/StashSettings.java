package norterex;

import org.jetbrains.annotations.Nullable;

/** What identifies a Bitbucket Server account: its login on its server. */
public interface StashSettings extends SiteInfo {

    /**
     * Either value may be null. StashState treats an account lacking either as not editable.
     */
    @Nullable
    String getAccount();

    @Nullable
    ApiUrl getServer();
}
