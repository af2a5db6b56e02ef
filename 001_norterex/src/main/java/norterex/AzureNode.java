package norterex;

import org.jetbrains.annotations.NotNull;

/** A comment of an Azure DevOps pull request that the actions change, by its path in the repository's API. */
public interface AzureNode extends Node {

    /** {@code pullRequests/<id>/threads/<thread>/comments/<comment>} */
    @NotNull
    UrlBuilder getApiPath();
}
