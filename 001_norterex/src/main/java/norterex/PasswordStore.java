package norterex;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.GeneralSecurityException;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.Properties;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.GCMParameterSpec;
import javax.crypto.spec.PBEKeySpec;
import javax.crypto.spec.SecretKeySpec;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The secrets (passwords, tokens) of the settings, kept in one file of the settings directory and encrypted (AES-GCM)
 * with a key derived from the master password, or from a built-in one while no master password is set.
 */
final class PasswordStore {

    private static final Logger LOG = LoggerFactory.getLogger("norterex.passwords");
    private static final String BUILT_IN = "norterex-password-store";
    private static final String CHECK = "norterex";
    private static final String SECRET = "secret.";
    private static final SecureRandom RANDOM = new SecureRandom();

    @NotNull
    private final Path file;
    private final boolean readOnly;
    /** "salt", "check" (set with a master password) and the encrypted secrets by "secret.id". */
    private final Properties entries = new Properties();
    /**
     * Listeners may be added without the store's lock while unlock notifies them, so the list
     * tolerates changes during iteration.
     */
    private final List<MasterPasswordListener> listeners = new CopyOnWriteArrayList<>();
    @Nullable
    private SecretKey key;

    private PasswordStore(@NotNull Path file, boolean readOnly) {
        this.file = file;
        this.readOnly = readOnly;
    }

    @NotNull
    static PasswordStore load(@NotNull Path file) throws IOException {
        // Unlike create, a failure to read the file is thrown here, and the store can write.
        final PasswordStore store = new PasswordStore(file, false);
        store.read();
        return store;
    }

    /** A store that reads the file, if it can, and never writes it. */
    @NotNull
    static PasswordStore create(@NotNull Path file) {
        final PasswordStore store = new PasswordStore(file, true);
        try {
            store.read();
        } catch (IOException e) {
            LOG.warn("Could not read " + file + ": " + e.getMessage());
        }
        return store;
    }

    /** A new secret without a value. */
    @NotNull
    TrackedStore addPhrase() {
        return new ConfigTrackedStore(this, UUID.randomUUID().toString(), null);
    }

    void addListener(@NotNull MasterPasswordListener listener) {
        listeners.add(listener);
    }

    synchronized boolean hasStoredPhrases() {
        return entries.stringPropertyNames().stream().anyMatch(name -> name.startsWith(SECRET));
    }

    synchronized boolean requiresMasterPassword() {
        return entries.containsKey("check");
    }

    synchronized boolean isUnlocked() {
        return key != null;
    }

    /**
     * Opens the store: with the master password the handler gives, if one is set. A new store asks the handler for a
     * master password to set; without an answer it is kept without one.
     */
    synchronized boolean unlock(@Nullable PasswordPromptHandler handler) {
        // Already open: a second unlock neither asks for the password again nor notifies the
        // listeners.
        if (key != null) {
            return true;
        }
        // No salt means nothing was ever stored. The answer becomes the master password. A null or
        // empty answer keeps the built-in one. No listener is notified on this path.
        if (entries.getProperty("salt") == null) {
            final String master = handler != null ? handler.askMasterPassword(true) : null;
            setKey(master);
            return true;
        }
        // A salt without "check" means the secrets use the built-in password, so there is no
        // prompt.
        if (!requiresMasterPassword()) {
            key = derive(BUILT_IN);
            return true;
        }
        final String master = handler != null ? handler.askMasterPassword(false) : null;
        if (master == null) {
            return false;
        }
        final SecretKey candidate = derive(master);
        // A wrong key makes GCM's tag check fail, and decrypt then gives null, so any mismatch
        // counts as a wrong password.
        if (!CHECK.equals(decrypt(candidate, entries.getProperty("check")))) {
            LOG.info("Wrong master password for " + file);
            return false;
        }
        key = candidate;
        // Listeners run while the store's lock is held.
        listeners.forEach(MasterPasswordListener::masterPasswordEntered);
        return true;
    }

    /** Opens the store (again, if {@code again}) and then completes. */
    void requestUnlock(@Nullable PasswordPromptHandler handler, boolean again, @NotNull Completion completion) {
        synchronized (this) {
            // Dropping the key makes unlock ask for the master password anew. The completion runs
            // only if unlock succeeds.
            if (again) {
                key = null;
            }
        }
        if (unlock(handler)) {
            completion.complete();
        }
    }

    /** Stores the values of the secrets. */
    void save(@Nullable Set secrets) throws IOException, GeneralSecurityException {
        if (secrets != null) {
            for (Object secret : secrets) {
                // Elements that are not ConfigTrackedStore are skipped.
                if (secret instanceof ConfigTrackedStore stored) {
                    stored.persist();
                }
            }
        }
    }

    /** Encrypts all secrets with the new master password (none if empty); the store must be open. */
    synchronized void setMasterPassword(@Nullable String master) {
        Check.isTrue(key != null, "store open");
        // All values are decrypted with the old key before setKey replaces the salt and key,
        // because afterwards they could no longer be read. A value that fails to decrypt stays as
        // it was, still under the old key.
        final List<String> ids = new ArrayList<>();
        final List<String> values = new ArrayList<>();
        for (String name : entries.stringPropertyNames()) {
            if (name.startsWith(SECRET)) {
                ids.add(name);
                values.add(decrypt(key, entries.getProperty(name)));
            }
        }
        setKey(master);
        for (int i = 0; i < ids.size(); i++) {
            if (values.get(i) != null) {
                entries.setProperty(ids.get(i), encrypt(values.get(i)));
            }
        }
        write();
    }

    @Nullable
    synchronized String get(@NotNull String id) {
        final String encrypted = entries.getProperty(SECRET + id);
        // Null while the store is locked, even if the secret exists.
        return key != null && encrypted != null ? decrypt(key, encrypted) : null;
    }

    synchronized void put(@NotNull String id, @NotNull String value) {
        Check.isTrue(key != null, "store open");
        entries.setProperty(SECRET + id, encrypt(value));
        write();
    }

    synchronized void remove(@NotNull String id) {
        // Removing needs no key. The file is written only if an entry was removed.
        if (entries.remove(SECRET + id) != null) {
            write();
        }
    }

    synchronized boolean has(@NotNull String id) {
        return entries.containsKey(SECRET + id);
    }

    private void setKey(@Nullable String master) {
        // Each new key gets a fresh 16-byte salt. The key must be set before encrypt(CHECK), since
        // encrypt uses the field.
        final byte[] salt = new byte[16];
        RANDOM.nextBytes(salt);
        entries.setProperty("salt", Base64.getEncoder().encodeToString(salt));
        // An empty master password counts as none.
        final boolean withMaster = master != null && !master.isEmpty();
        key = derive(withMaster ? master : BUILT_IN);
        if (withMaster) {
            entries.setProperty("check", encrypt(CHECK));
        } else {
            entries.remove("check");
        }
    }

    @NotNull
    private SecretKey derive(@NotNull String password) {
        final byte[] salt = Base64.getDecoder().decode(entries.getProperty("salt"));
        try {
            // PBKDF2 with 100,000 iterations gives 256 bits, so AES-256.
            final PBEKeySpec spec = new PBEKeySpec(password.toCharArray(), salt, 100_000, 256);
            final byte[] bytes = SecretKeyFactory.getInstance("PBKDF2WithHmacSHA256").generateSecret(spec).getEncoded();
            return new SecretKeySpec(bytes, "AES");
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    @NotNull
    private String encrypt(@NotNull String value) {
        // Each value gets a fresh 12-byte IV and is stored as Base64(IV + ciphertext + 16-byte
        // tag). A 5-byte value gives 33 bytes, which is 44 Base64 characters.
        final byte[] iv = new byte[12];
        RANDOM.nextBytes(iv);
        try {
            final Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
            cipher.init(Cipher.ENCRYPT_MODE, key, new GCMParameterSpec(128, iv));
            final byte[] encrypted = cipher.doFinal(value.getBytes(StandardCharsets.UTF_8));
            return Base64.getEncoder().encodeToString(ByteBuffer.allocate(iv.length + encrypted.length).put(iv).put(encrypted).array());
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The decrypted value; null if it can't be decrypted with the key. */
    @Nullable
    private static String decrypt(@NotNull SecretKey key, @Nullable String value) {
        if (value == null) {
            return null;
        }
        try {
            final byte[] bytes = Base64.getDecoder().decode(value);
            final Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
            // The first 12 bytes are the IV. Bad Base64 or input too short to hold an IV raises
            // IllegalArgumentException, which gives null.
            cipher.init(Cipher.DECRYPT_MODE, key, new GCMParameterSpec(128, bytes, 0, 12));
            return new String(cipher.doFinal(bytes, 12, bytes.length - 12), StandardCharsets.UTF_8);
        } catch (GeneralSecurityException | IllegalArgumentException e) {
            return null;
        }
    }

    private void read() throws IOException {
        // A missing file leaves the store empty.
        if (Files.isRegularFile(file)) {
            try (InputStream in = Files.newInputStream(file)) {
                entries.load(in);
            }
        }
    }

    private void write() {
        // A read-only store changes only in memory.
        if (readOnly) {
            return;
        }
        try {
            Files.createDirectories(file.toAbsolutePath().getParent());
            try (OutputStream out = Files.newOutputStream(file)) {
                entries.store(out, null);
            }
        } catch (IOException e) {
            LOG.error("Could not write " + file, e);
        }
    }
}
