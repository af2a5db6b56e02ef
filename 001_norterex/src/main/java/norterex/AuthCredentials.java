package norterex;

import org.jetbrains.annotations.NotNull;

/** Credentials made from a hosting account; told whether the server took them. */
public interface AuthCredentials extends Credentials {

    /** Called once the server accepted ({@code saved}) or refused the credentials for the URL. */
    void setSaved(@NotNull ApiUrl url, boolean saved);
}
