package norterex;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;

/** The licence files received from licence servers in this session. */
public final class LicenseStore {

    private static final LicenseStore INSTANCE = new LicenseStore();

    private final List<LicenseFile> licenses = new ArrayList<>();

    private LicenseStore() {
    }

    @NotNull
    public static LicenseStore getInstance() {
        return INSTANCE;
    }

    /**
     * Callers outside the package can only read; lines are added under the same lock that
     * getLicenses takes.
     */
    synchronized void add(@NotNull LicenseFile licenseFile) {
        licenses.add(licenseFile);
    }

    @NotNull
    public synchronized List<LicenseFile> getLicenses() {
        // A snapshot, so callers may iterate it while another thread adds.
        return List.copyOf(licenses);
    }
}
