package norterex;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.InputStream;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashSet;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class CredentialsTest {

    @TempDir
    Path tmp;
    private final List<String> asked = new CopyOnWriteArrayList<>();
    private final GitRepo.Lines lines = new GitRepo.Lines();

    @BeforeEach
    void useSettingsDir() {
        // Each test gets its own settings directory, so stored passwords and accepted certificates
        // don't carry over. It is cleared afterwards so later tests don't point at a deleted
        // directory.
        System.setProperty(AppPaths.SETTINGS_DIR_PROPERTY, tmp.resolve("settings").toString());
    }

    @AfterEach
    void clearSettingsDir() {
        System.clearProperty(AppPaths.SETTINGS_DIR_PROPERTY);
    }

    /** Records the dialogs asked and gives them the answer. */
    private DialogResultHandler answering(int answer) {
        // Every dialog gets the same answer. In these tests -1 declines and 0 accepts, as the
        // outcomes below show.
        return (id, answers, ask) -> {
            asked.add(id);
            return answer;
        };
    }

    @Test
    void fetchGetsTheStoredPasswordThroughTheHelper() throws Exception {
        final GitRepo origin = new GitRepo(tmp.resolve("origin"));
        origin.write("a.txt", "a\n");
        origin.commit("first");
        try (CredentialServer server = servedBy(origin, "secret"); AppContext context = new AppContext(answering(-1))) {
            final GitRepo clone = cloneOf(server);
            storePassword(context, server, "secret");

            fetch(context, clone);

            assertEquals(origin.git("rev-parse", "HEAD"), clone.git("rev-parse", "origin/main"));
            // No dialog was asked, so the password reached git only through the stored
            // credentials.
            assertEquals(List.of(), asked);
        }
    }

    @Test
    void aRefusedStoredPasswordIsForgottenAndAskedForAgain() throws Exception {
        final GitRepo origin = new GitRepo(tmp.resolve("origin"));
        origin.write("a.txt", "a\n");
        origin.commit("first");
        try (CredentialServer server = servedBy(origin, "secret"); AppContext context = new AppContext(answering(-1))) {
            final GitRepo clone = cloneOf(server);
            storePassword(context, server, "wrong");

            // The wrong stored password fails the first fetch without any dialog being asked.
            assertThrows(CommandException.class, () -> fetch(context, clone));
            assertEquals(List.of(), asked);
            // After the refusal, the entry found for the server no longer has a read-only
            // password.
            assertFalse(context.getCredentialStore().findPassword(serverKey(server)).getPassword().isReadOnly());

            // Only the second fetch asks for a login, and declining it still fails.
            assertThrows(CommandException.class, () -> fetch(context, clone));
            assertEquals(List.of("scLogin"), asked);
        }
    }

    @Test
    void aPasswordSavedUnderAMasterPasswordReadsBackOnlyWithIt() throws Exception {
        final Path passwords = tmp.resolve("passwords");
        final PasswordStoreManager store = PasswordStoreManager.open(passwords);
        // The prompt is told whether a master password is being created, and this one answers only
        // then.
        assertTrue(store.unlock(create -> create ? "master" : null));
        final PasswordEntry entry = PasswordEntry.create("https://example.com", store);
        entry.getPassword().setName("hunter2");
        DevOpsCredentialStore.create(tmp.resolve("credentials.yml"), StoreOptions.DEFAULT, store, new HashSet<>()).storePassword(entry);
        // The password file must not contain the password in plain text.
        assertFalse(Files.readString(passwords).contains("hunter2"));

        final PasswordStoreManager reopened = PasswordStoreManager.open(passwords);
        final CredentialStore credentials = DevOpsCredentialStore.create(tmp.resolve("credentials.yml"), StoreOptions.DEFAULT, reopened, new HashSet<>());
        // Neither a rejecting prompt nor a wrong password unlocks the store, and until it is
        // unlocked the stored password is not read back.
        assertFalse(reopened.unlock(PasswordPromptHandler.rejecting));
        assertFalse(reopened.unlock(create -> "wrong"));
        assertFalse(credentials.findPassword("https://example.com").getPassword().isReadOnly());
        assertTrue(reopened.unlock(create -> "master"));
        assertEquals("hunter2", credentials.findPassword("https://example.com").getPassword().getName());
    }

    @Test
    void anUnknownCertificateIsTrustedOnceAcceptedAndThenRemembered() throws Exception {
        try (CredentialServer server = CredentialServer.https(CredentialServer.keyPair(tmp, "server"), null)) {
            try (AppContext context = new AppContext(answering(-1))) {
                // A declined fingerprint dialog fails the connection. The second context accepts
                // it, and the third, which is new, connects without asking, so the acceptance was
                // kept in the settings directory.
                assertThrows(Exception.class, () -> get(context, server, context.getHostingProviders()));
                assertEquals(List.of("scSslFingerprint"), asked);
            }
            asked.clear();
            try (AppContext context = new AppContext(answering(0))) {
                assertEquals("ok", get(context, server, context.getHostingProviders()));
                assertEquals(List.of("scSslFingerprint"), asked);
            }
            asked.clear();
            try (AppContext context = new AppContext(answering(-1))) {
                assertEquals("ok", get(context, server, context.getHostingProviders()));
                assertEquals(List.of(), asked);
            }
        }
    }

    @Test
    void aClientCertificateIsPresentedToAServerThatAsksForOne() throws Exception {
        final Path client = CredentialServer.keyPair(tmp, "client");
        try (CredentialServer server = CredentialServer.https(CredentialServer.keyPair(tmp, "server"), CredentialServer.certificate(client));
             AppContext context = new AppContext(answering(0))) {
            final String key = DevOpsAuthSource.serverKeyFor(server.url("https"));
            final ClientCertificateEntry entry = new ClientCertificateEntry(key, client, context.getPasswordStore());
            entry.getPassword().setName(CredentialServer.PASSWORD);
            context.getCredentialStore().storeClientCertificate(entry);
            final DevOpsAuthenticator source = new DevOpsAuthenticator(key, "server", (password, prompter, window, dialogs) ->
                    dialogs.createPasswordDialog(key, "server", password, prompter, window), context.getCredentialStore(), context.getDialogHandler());

            assertEquals("ok", get(context, server, source));
            assertEquals(List.of("CN=client"), server.clients);
            // Only the dialog for the server's new fingerprint is asked; the client certificate's
            // password comes from the store.
            assertEquals(List.of("scDevOpsSslFingerprintNew"), asked);
        }
    }

    private CredentialServer servedBy(GitRepo origin, String password) throws Exception {
        // The bare copy is served as /repo.git below the served root, which is where cloneOf
        // points the remote.
        origin.git("clone", "-q", "--bare", origin.dir.toString(), tmp.resolve("served/repo.git").toString());
        return CredentialServer.git(tmp.resolve("served"), "alice", password);
    }

    private GitRepo cloneOf(CredentialServer server) throws Exception {
        final GitRepo clone = new GitRepo(tmp.resolve("clone"));
        clone.git("remote", "add", "origin", server.url("http") + "/repo.git");
        return clone;
    }

    private static String serverKey(CredentialServer server) {
        return DevOpsAuthSource.serverKeyFor(server.url("http"));
    }

    private static void storePassword(AppContext context, CredentialServer server, String password) {
        final PasswordEntry entry = PasswordEntry.create(serverKey(server), context.getPasswordStore());
        entry.setUsername("alice");
        entry.getPassword().setName(password);
        context.getCredentialStore().storePassword(entry);
    }

    private void fetch(AppContext context, GitRepo clone) throws Exception {
        final GitExecutable git = context.getGitExecutable();
        new Fetch(new TrailerContext(git, clone.dir).getReviewRef(), git.createTask()).fetch("origin", false, false, false, false, false, null, lines, Mode.NONE);
    }

    private static String get(AppContext context, CredentialServer server, Object trust) throws Exception {
        final TrackedStore store = context.getPasswordStore().getTrustedStore();
        // The trust object is either an auth source or a fingerprint store, and that picks the
        // constructor.
        final ConnectionConfig config = trust instanceof DevOpsAuthSource source
                ? new ConnectionConfig(store, context.getDialogHandler(), source)
                : new ConnectionConfig(store, context.getDialogHandler(), (FingerprintStore) trust);
        try (InputStream in = new Transport(new ProxySettings(null, 0, null), config).open(URI.create(server.url("https") + "/").toURL(), new Timeouts(5000, 5000))) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }
}
