package norterex;

import org.jetbrains.annotations.NotNull;

/** Gives the token an Azure DevOps login got. */
@FunctionalInterface
public interface Authorizer {

    @NotNull
    String getToken();
}
