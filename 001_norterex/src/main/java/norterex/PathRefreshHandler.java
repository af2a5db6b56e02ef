package norterex;

import java.nio.file.Path;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

import org.jetbrains.annotations.NotNull;

public class PathRefreshHandler implements PathRefresher {

    private final RefreshListener listener;
    private final RepositoryList repositories;

    public PathRefreshHandler(@NotNull RefreshListener listener, @NotNull RepositoryList repositories) {
        this.listener = listener;
        this.repositories = repositories;
    }

    @Override
    public void refresh(Path path) {
        for (Repository repository : (List<Repository>) this.repositories.getRepositories()) {
            for (FileNode file : (Collection<FileNode>) repository.getFiles()) {
                if (file.getPath().equals(path)) {
                    RefreshRequest ref = new RefreshRequest(file.getRef(), RefreshKind.DEFAULT);
                    this.listener.refreshFiles(repository, Collections.singleton(ref));
                    return;
                }
            }
        }
    }

}
