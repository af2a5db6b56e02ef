/*
 * Answers authentication questions for one server. It hands out the stored password or client
 * certificate, checks server certificates against stored fingerprints, and shows dialogs when
 * stored data is missing, unusable or unconfirmed. The methods that show dialogs assert that they
 * are off the UI thread and run under one lock, so concurrent requests wait while a dialog is open
 * and then find what the user stored. With no parent window nothing is shown, and lookups fail or
 * return false instead. Setting a passphrase on a stored entry makes the next lookup reject that
 * entry and prompt again.
 */
package norterex;

import java.nio.file.Path;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class DevOpsAuthenticator implements DevOpsAuthSource {
    /**
     * Guards each sequence of store lookup, prompt and store, so two threads cannot prompt for
     * this server at the same time.
     */
    private final Object lock = new Object();
    private final PasswordPromptHandler uiContext;
    private final String serverKey;
    private final String serverName;
    private final @NotNull DialogCreator dialogCreator;
    private final CredentialStore store;
    private final String displayName;
    private final ConfigScope settings;
    private final DialogResultHandler parentWindow;

    /**
     * @param dialogCreator will be responsible for displaying the password prompt dialog to the user.
     */
    public DevOpsAuthenticator(@NotNull String serverKey,
            @NotNull String serverName,
            @NotNull DialogCreator dialogCreator,
            @NotNull CredentialStore credentialStore,
            @Nullable DialogResultHandler parentWindow) {
        this.serverName = serverName;
        this.dialogCreator = dialogCreator;
        this.store = credentialStore;
        this.displayName = serverName;
        this.settings = credentialStore.getSettings();
        this.parentWindow = parentWindow;

        // The key is normalised once here, and every store lookup and dialog uses this form rather
        // than the raw argument.
        this.serverKey = DevOpsAuthSource.serverKeyFor(serverKey);

        uiContext = PasswordPrompter.of(parentWindow);
    }

    @Override
    @NotNull
    public String getServerKey() {
        return serverKey;
    }

    @Override
    @NotNull
    public Credentials getCredentials() throws CancelledException {
        PasswordEntry pw;
        try {
            pw = obtainServerPassword();
        } catch (MissingCredentialException e) {
            throw new CancelledException();
        }

        String username = pw.getUsername();
        // The secret text is taken from the tracked store's name; with no username, the password
        // alone is returned.
        String password = pw.getPassword().getName();
        if (username == null) return new PasswordCredentials(password);
        return new UserPasswordCredentials(username, password);
    }

    @Override
    public void setPassphrase(@Nullable String passphrase) {
        // A non-null passphrase on the stored entry makes obtainServerPassword skip that entry and
        // prompt again; with no stored entry, this call does nothing.
        PasswordEntry entry = store.findPassword(serverKey);
        if (entry != null) entry.setPassphrase(passphrase);
    }

    @Override
    public boolean verifyCertificate(@NotNull String serverKey,
            @NotNull X509Certificate certificate)
            throws CertificateException, CancelledException {
        Hook.assertNotUiThread();
        synchronized (lock) {
            SslFingerprintEntry now = SslFingerprintEntry.create(serverKey, certificate);
            SslFingerprintEntry previous = store.findSslFingerprint(serverKey);
            // Only a stored fingerprint that matches passes without a prompt. A missing
            // fingerprint gets the new-server dialog, and a different one gets the
            // changed-fingerprint dialog with the warning flag set.
            if (previous != null && SslFingerprintEntry.matches(now, previous)) {
                // Already known and correct.
                return true;
            }

            if (parentWindow == null) {
                // Can't ask user because no window.
                return false;
            }

            // Declining either dialog aborts with CancelledException, while accepting it stores
            // the fingerprint just computed.
            if (!DialogRunner.confirm(() ->
                    previous == null
                            ? new FingerprintDialog("scDevOpsSslFingerprintNew",
                                    "Is the following server fingerprint correct?",
                                    "When in doubt, contact your server administrator.",
                                    false, serverKey, now, parentWindow)
                            : new FingerprintDialog("scDevOpsSslFingerprintChanged",
                                    "The server fingerprint has changed! Is the change correct?",
                                    "This might indicate a security problem! " +
                                            "When in doubt, contact your server administrator.",
                                    true, serverKey, now, parentWindow))) {
                throw new CancelledException();
            }

            store.storeSslFingerprint(now);
            return true;
        }
    }

    @Override
    @Nullable
    public ImageResult getClientCertificate() {
        ClientCertificateEntry cc = obtainClientCertificate();
        if (cc == null) return null;

        TrackedStore certificate = cc.getPassword();
        // The certificate is offered only when its tracked store is read-only; otherwise null is
        // returned.
        if (!certificate.isReadOnly()) return null;
        // The pair's first element is the file path and its second the passphrase text, the order
        // in which ClientCertificateKeyManager reads them.
        return new ImageResult(cc.getPath(), certificate.getName());
    }

    @Override
    public void reportError(@Nullable String serverKeyForBranch,
            @NotNull String message,
            @NotNull Throwable throwable) {
        Hook.assertNotUiThread();
        synchronized (lock) {
            // Without a window the error is dropped: it is neither shown nor rethrown.
            if (parentWindow == null) {
                return;
            }
            ErrorReporter.showMessage(serverKeyForBranch, serverName, message,
                    throwable.getMessage(), false, parentWindow
            );
        }
    }

    @Override
    public void setClientCertificatePassphrase(@Nullable String passphrase) {
        ClientCertificateEntry cc = store.findClientCertificate(serverKey);
        if (cc != null) cc.setPassphrase(passphrase);
    }

    @Override
    public boolean canAuthenticate() {
        return settings.unlock(uiContext);
    }

    private PasswordEntry obtainServerPassword() throws MissingCredentialException {
        Hook.assertNotUiThread();
        synchronized (lock) {
            PasswordEntry entry = store.findPassword(serverKey);
            // A stored entry is reused only if it has a read-only password and no passphrase set
            // on it; otherwise the user is asked.
            if (entry != null && entry.hasPassword() && entry.getPassword().isReadOnly()
                    && entry.getPassphrase() == null) {
                return entry;
            }

            if (parentWindow == null) {
                // Can't ask user because no window.
                throw new MissingCredentialException();
            }

            if (entry == null) {
                // A fresh entry is created for the dialog to fill in, and it reaches the store
                // only if the dialog is confirmed.
                entry = PasswordEntry.create(serverKey, settings);
            }

            // The lambda needs an effectively final copy because entry may have been reassigned
            // above.
            final PasswordEntry finalEntry = entry;

            if (!DialogRunner.confirm(() ->
                    dialogCreator.createDialog(
                            finalEntry, uiContext, parentWindow,
                            new AuthDialogFactory(this, finalEntry)))) {
                throw new MissingCredentialException();
            }

            store.storePassword(entry);
            return entry;
        }
    }

    @Nullable
    private ClientCertificateEntry obtainClientCertificate() {
        Hook.assertNotUiThread();
        synchronized (lock) {
            ClientCertificateEntry cc = store.findClientCertificate(serverKey);
            // A stored certificate is reused when it has a path and no passphrase; otherwise the
            // wizard opens prefilled with whatever path and passphrase are stored.
            if (cc != null && cc.getPath() != null && cc.getPassphrase() == null) {
                return cc;
            }

            if (parentWindow == null) {
                // Can't ask user because no window.
                return null;
            }

            Path path = cc != null ? cc.getPath() : null;
            String passphrase = cc != null ? cc.getPassphrase() : null;

            ClientCertificateWizard wizard = (ClientCertificateWizard) DialogRunner.showAndGet(
                    () -> new ClientCertificateWizard(displayName, serverKey, path, passphrase,
                            uiContext, settings, parentWindow));
            // A null wizard means no certificate is returned and nothing is stored.
            if (wizard == null) {
                return null;
            }

            ClientCertificateEntry entry = wizard.getEntry();
            store.storeClientCertificate(entry);
            return entry;
        }
    }
}
