/*
 * Maps a host to its remembered certificate fingerprint; getFingerprint returns null when none is
 * known, and DEFAULT is one shared in-memory instance.
 */
package norterex;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface FingerprintStore {

    FingerprintStore DEFAULT = new InMemoryFingerprintStore();

    @Nullable
    String getFingerprint(@NotNull String host);

    void setFingerprint(@NotNull String host, @NotNull String fingerprint);

}
