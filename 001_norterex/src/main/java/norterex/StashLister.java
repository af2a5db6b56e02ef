package norterex;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.jetbrains.annotations.NotNull;

/** Lists the repositories a Bitbucket Server account sees: its own ones and those of each project. */
final class StashLister {

    @NotNull
    private final StashSession session;

    StashLister(@NotNull StashSession session) {
        this.session = session;
    }

    /** The account's personal repositories. */
    @NotNull
    List<RepositoryInfo> listRootRepositories() throws GitException {
        return toInfos(session.getAll("users/" + LineSplitter.encode(session.getAccount()) + "/repos"));
    }

    @NotNull
    List<StashProject> getProjects() throws GitException {
        final List<StashProject> projects = new ArrayList<>();
        for (Map<String, Object> project : session.getAll("projects")) {
            // key and name must be strings or absent. Absent values become null fields.
            projects.add(new StashProject((String) project.get("key"), (String) project.get("name")));
        }
        return projects;
    }

    @NotNull
    List<RepositoryInfo> listRepositories(@NotNull StashProject project) throws GitException {
        return toInfos(session.getAll("projects/" + LineSplitter.encode(project.key()) + "/repos"));
    }

    @NotNull
    private List<RepositoryInfo> toInfos(@NotNull List<Map<String, Object>> repositories) {
        final List<RepositoryInfo> infos = new ArrayList<>();
        for (Map<String, Object> repository : repositories) {
            // A repository without a project gets "" as its project name. The REST order is kept.
            final Map<String, Object> project = (Map<String, Object>) repository.get("project");
            infos.add(new RepositoryInfo((String) repository.get("name"), project != null ? (String) project.get("name") : "", session.getCloneUrl(repository)));
        }
        return infos;
    }
}
