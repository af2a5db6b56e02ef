package norterex;

import java.nio.file.Path;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

class StateCache implements FileStateStore {

    private final ProjectIndex repository;
    private final Map states = new HashMap();

    public StateCache(ProjectIndex repository) {
        this.repository = repository;
    }

    @Override
    @Nullable
    public FileState find(@NotNull ReviewRef url) {
        Hook.checkThread();

        AuthResult authResult = ProjectIndex.findLocation(url, this.repository);
        if (authResult == null) {
            return null;
        }

        Set allPaths = (Set) ((Collection<FileNode>) ((Repository) authResult.first).getFiles())
                .stream().map(r -> r.getPath()).collect(Collectors.toSet());

        // Clear old entries
        this.states.keySet().removeIf(path -> !allPaths.contains(path));

        return (FileState) states.get(url.getPath());
    }

    @Override
    public void store(@NotNull ReviewRef url, @Nullable FileState fileRefState) {
        Hook.checkThread();

        states.put(url.getPath(), fileRefState);
    }

    public void evict(@NotNull ReviewRef url) {
        Hook.checkThread();

        states.remove(url.getPath());
    }

}
