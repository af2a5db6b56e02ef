package norterex;

import org.jetbrains.annotations.NotNull;

/** A node of a hosting provider's repository view that describes what it stands for. */
abstract class RepoTaskBase {

    @NotNull
    final Object subject;
    @NotNull
    final ReviewContext context;

    RepoTaskBase(@NotNull Object subject, @NotNull ReviewContext context, @NotNull Object kind) {
        this.subject = subject;
        this.context = context;
    }

    public abstract void fillNode(@NotNull HeaderState settings, @NotNull ActionContext dialog);

    @Override
    public String toString() {
        return subject.toString();
    }
}
