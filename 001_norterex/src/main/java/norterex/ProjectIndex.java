package norterex;

import java.util.Collection;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface ProjectIndex {
    @Nullable
    static AuthResult findLocation(@NotNull ReviewRef reviewRef, @NotNull ProjectIndex projectIndex) {
        for (Repository repository : (List<Repository>) projectIndex.getGroups()) {
            for (FileNode gitFileReferenceData : (Collection<FileNode>) repository.getFiles()) {
                if (FileLocation.matches(reviewRef, gitFileReferenceData)) {
                    return new AuthResult(repository, gitFileReferenceData);
                }
            }
        }
        return null;
    }

    @NotNull
    List getGroups();
}
