package norterex;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** What "commit and push" pushes to. */
public interface PushOptions {
    /** The remote to push to, or null for the branch's default. */
    @Nullable
    String getRemote();

    /** The push options (git push -o). */
    @NotNull
    List<String> getOptions();
}
