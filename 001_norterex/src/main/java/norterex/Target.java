package norterex;

import org.jetbrains.annotations.NotNull;

/** A pull request by its number in a hosted repository. */
public interface Target {

    /**
     * Only unique within getRepository(); the same number in another repository is another pull
     * request.
     */
    long getNumber();

    @NotNull
    RepositoryId getRepository();
}
