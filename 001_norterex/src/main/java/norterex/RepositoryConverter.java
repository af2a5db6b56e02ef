package norterex;

import java.util.ArrayList;
import java.util.List;

import com.google.gson.JsonObject;
import org.jetbrains.annotations.NotNull;

/** The projects as GitLab's API describes them, as repositories to clone: name, group (namespace) and HTTPS clone URL. */
final class RepositoryConverter {

    private RepositoryConverter() {
    }

    @NotNull
    static List<RepositoryInfo> convert(@NotNull List projects) {
        final List<RepositoryInfo> repositories = new ArrayList<>();
        // Unchecked cast, so each element must be a JsonObject. A project lacking path,
        // namespace.full_path or http_url_to_repo throws, and that aborts the whole list.
        for (JsonObject project : (List<JsonObject>) projects) {
            repositories.add(new RepositoryInfo(project.get("path").getAsString(), project.getAsJsonObject("namespace").get("full_path").getAsString(),
                                                ApiUrl.parse(project.get("http_url_to_repo").getAsString())));
        }
        return repositories;
    }
}
