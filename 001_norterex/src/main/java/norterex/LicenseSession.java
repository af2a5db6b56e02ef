package norterex;

import java.util.UUID;

import org.jetbrains.annotations.NotNull;

/** This run of the program as the licence server sees it (one id per start). */
public final class LicenseSession {

    @NotNull
    private final String id = UUID.randomUUID().toString();

    @NotNull
    public String getId() {
        return id;
    }
}
