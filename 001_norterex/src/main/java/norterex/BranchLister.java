package norterex;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import com.google.gson.JsonObject;

import org.jetbrains.annotations.NotNull;

/** Lists the repositories of an Azure DevOps organization (or server collection) to clone, with their projects. */
final class BranchLister {

    @NotNull
    private final AzureSession session;

    BranchLister(@NotNull AzureSession session) {
        this.session = session;
    }

    /**
     * The project shows alone for a root organization and as "organization / project" otherwise,
     * e.g. "Org / Web".
     */
    @NotNull
    List<RepositoryInfo> list() throws IOException {
        final List<RepositoryInfo> result = new ArrayList<>();
        for (JsonObject repository : session.listRepositories()) {
            final String project = AzureSession.string(repository.getAsJsonObject("project"), "name");
            result.add(new RepositoryInfo(AzureSession.string(repository, "name"), session.getOrganization().isRoot() ? project
                    : session.getOrganization() + " / " + project, ApiUrl.parse(AzureSession.string(repository, "remoteUrl"))));
        }
        return result;
    }
}
