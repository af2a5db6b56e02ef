/*
 * Keeps a single fingerprint in one field. getFingerprint returns it for any host, and
 * setFingerprint replaces it whatever host is passed; it is null until the first set.
 */
package norterex;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

class InMemoryFingerprintStore implements FingerprintStore {

    private String fingerprint;

    @Override
    @Nullable
    public String getFingerprint(@NotNull String host) {
        return fingerprint;
    }

    @Override
    public void setFingerprint(@NotNull String host, @NotNull String fingerprint) {
        this.fingerprint = fingerprint;
    }

}
