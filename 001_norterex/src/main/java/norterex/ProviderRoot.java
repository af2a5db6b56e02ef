package norterex;

import org.jetbrains.annotations.NotNull;

/** The root below which a log graph shows what the hosting providers know about its commits (pull requests). */
public final class ProviderRoot {

    /**
     * One shared instance, so every log graph has the same root, comparable by identity.
     */
    private static final ProviderRoot INSTANCE = new ProviderRoot();

    private ProviderRoot() {
    }

    @NotNull
    public static ProviderRoot get() {
        return INSTANCE;
    }

    @Override
    public String toString() {
        return "providers";
    }
}
