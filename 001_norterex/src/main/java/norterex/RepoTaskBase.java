package norterex;

import org.jetbrains.annotations.NotNull;

/** A pull request of a hosting provider as a node of the views, which describes what it stands for. */
abstract class RepoTaskBase extends RequestEntryNode {

    RepoTaskBase(@NotNull Commentable subject, @NotNull ReviewContext context, @NotNull Object kind) {
        super(subject, context);
    }

    /**
     * The base class gives no default, so each subclass must describe its node here.
     */
    public abstract void fillNode(@NotNull HeaderState settings, @NotNull ActionContext dialog);
}
