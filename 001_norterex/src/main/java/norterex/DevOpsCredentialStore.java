/*
 * Keeps per-server passwords, SSL fingerprints and client certificates in three in-memory lists,
 * each mirrored by a list under the store's config root. The constructor parses each config list
 * into entries, deletes the nodes that fail to parse, and moves legacy prefixed keys to plain
 * keys. Lookups and updates run inside the root's read and write actions. Passwords match by exact
 * URL, while certificates and fingerprints match when the stored URL is a slash-segment prefix of
 * the queried one. Storing an entry drops the entries with the same URL and gives the new one a
 * fresh config node; saveAll persists the secrets.
 */
package norterex;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Objects;
import java.util.Set;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
* Manager of a client credentials store for SSL certificates and passwords.
*/
public final class DevOpsCredentialStore extends BaseStore
        implements CredentialStore, ConfigChangeListener {
    private static final Logger logger = LoggerFactory.getLogger("sc.devOps");
    /**
     * Raw lists of parsed entries in config order, each entry tied to a node in the matching
     * ConfigList; lookups return the first match.
     */
    private final List passwords = new ArrayList();
    private final List fingerprints = new ArrayList();
    private final List clientCertificates = new ArrayList();
    private final ConfigScope settings;
    /**
     * Config-side mirrors of the lists above; removing an entry from a list also removes its node
     * here.
     */
    private final ConfigList passwordStore;
    private final ConfigList fingerprintStore;
    private final ConfigList clientCertificateStore;

    public static DevOpsCredentialStore create(Path file,
            StoreOptions options,
            ConfigScope settings,
            @NotNull Set roots) {
        return new DevOpsCredentialStore(file, options, settings, roots);
    }

    private DevOpsCredentialStore(Path file,
            StoreOptions options,
            ConfigScope settings,
            Set roots) {
        super(file, options, null, roots);
        this.settings = settings;

        passwordStore = root.getList("passwords");
        Iterator iterator = passwordStore.getNodes().iterator();

        while(iterator.hasNext()) {
            ConfigNode yt = (ConfigNode)iterator.next();
            PasswordEntry p = PasswordEntry.fromConfig(yt, settings);
            // A node that yields no entry, such as a password without a url, is deleted from the
            // config instead of being kept.
            if (p != null) {
                passwords.add(p);
            } else {
                passwordStore.remove(yt);
            }
        }

        fingerprintStore = root.getList("sslFingerprints");
        iterator = fingerprintStore.getNodes().iterator();

        while(iterator.hasNext()) {
            ConfigNode yt = (ConfigNode)iterator.next();
            SslFingerprintEntry z = SslFingerprintEntry.fromConfig(yt);
            if (z != null) {
                fingerprints.add(z);
            } else {
                fingerprintStore.remove(yt);
            }
        }

        clientCertificateStore = root.getList("sslClientCertificates");
        iterator = clientCertificateStore.getNodes().iterator();

        while(iterator.hasNext()) {
            ConfigNode yt = (ConfigNode)iterator.next();
            ClientCertificateEntry w = ClientCertificateEntry.fromConfig(yt, settings);
            if (w != null) {
                clientCertificates.add(w);
            } else {
                clientCertificateStore.remove(yt);
            }
        }

        // Move legacy "key-" prefixed entries to plain keys.
        iterator = ((List)ConfigHelper.readOrDefault("keys", new ArrayList(), root)).iterator();

        while(iterator.hasNext()) {
            String key = (String)iterator.next();
            // For example, if keys lists "a" and "key-a" holds "x", this step sets "a" to "x" and
            // removes "key-a"; a prefixed key with no value is simply removed.
            String value = root.getString("key-" + key, null);
            if (value != null) {
                root.setString(key, value);
            }

            root.remove("key-" + key);
        }

        // The index list is removed last, so a later load finds nothing to migrate.
        root.remove("keys");
    }

    @Override
    public ConfigScope getSettings() {
        return settings;
    }

    @Override
    @Nullable
    public PasswordEntry findPassword(@NotNull String serverKey) {
        // The match is exact on the URL, with no prefix matching, unlike the certificate and
        // fingerprint lookups.
        return (PasswordEntry)((SynchronizedStore) root).read(() -> {
            logger.debug("Get password for '" + serverKey + "'.");
            Iterator iterator = passwords.iterator();

            PasswordEntry p;
            do {
                if (!iterator.hasNext()) {
                    return null;
                }

                p = (PasswordEntry)iterator.next();
            } while(!Objects.equals(serverKey, p.getUrl()));

            return p;
        });
    }

    @Override
    public void storePassword(@NotNull PasswordEntry password) {
        ((SynchronizedStore) root).write(() -> {
            String url = password.getUrl();
            logger.debug("Add password for '" + url + "'.");
            // Storing the very entry already held does nothing; this compares identity, not
            // equality.
            if (findPassword(url) == password) {
                return null;
            } else {
                // Any other entry must not have a config node yet, since it gets a fresh one
                // below.
                Check.isTrue(password.getNode() == null);

                logger.debug("Remove password for '" + url + "'.");
                Iterator iterator = passwords.iterator();

                PasswordEntry p;
                // Every entry with the same URL is removed together with its config node, so after
                // this call exactly one entry has this URL.
                while(iterator.hasNext()) {
                    Object o = iterator.next();
                    p = (PasswordEntry)o;
                    if (Objects.equals(url, p.getUrl())) {
                        iterator.remove();
                        ConfigNode yt = p.getNode();
                        if (yt != null) {
                            passwordStore.remove(yt);
                        }
                    }
                }

                passwords.add(password);
                p = password;
                p.setNode(passwordStore.add());
                return null;
            }
        });
    }

    @Override
    @Nullable
    public ClientCertificateEntry findClientCertificate(String serverKey) {
        return (ClientCertificateEntry)((SynchronizedStore) root).read(() -> {
            Iterator iterator = clientCertificates.iterator();

            ClientCertificateEntry w;
            // Entries are checked in list order, and the first whose stored URL is a segment
            // prefix of serverKey wins, so an entry for a parent URL can answer for a deeper key.
            do {
                if (!iterator.hasNext()) {
                    return null;
                }

                w = (ClientCertificateEntry)iterator.next();
            } while(!pathStartsWith(w.getUrl(), serverKey));

            return w;
        });
    }

    @Override
    public void storeClientCertificate(ClientCertificateEntry certificate) {
        ((SynchronizedStore) root).write(() -> {
            // The identity check uses the prefix lookup, so an earlier entry for a parent URL is
            // found first and the new entry is still added; the removal below drops only entries
            // whose URL is exactly the same.
            if (findClientCertificate(certificate.getUrl()) == certificate) {
                return null;
            } else {
                Check.isTrue(certificate.getNode() == null);

                Iterator iterator = clientCertificates.iterator();

                ClientCertificateEntry w;
                while(iterator.hasNext()) {
                    Object o = iterator.next();
                    w = (ClientCertificateEntry)o;
                    if (Objects.equals(w.getUrl(), certificate.getUrl())) {
                        iterator.remove();
                        ConfigNode yt = w.getNode();
                        if (yt != null) {
                            clientCertificateStore.remove(yt);
                        }
                    }
                }

                clientCertificates.add(certificate);
                w = certificate;
                w.setNode(clientCertificateStore.add());
                return null;
            }
        });
    }

    @Override
    @Nullable
    public SslFingerprintEntry findSslFingerprint(String serverUrl) {
        return (SslFingerprintEntry)((SynchronizedStore) root).read(() -> {
            Iterator iterator = fingerprints.iterator();

            SslFingerprintEntry z;
            do {
                if (!iterator.hasNext()) {
                    return null;
                }

                z = (SslFingerprintEntry)iterator.next();
            } while(!pathStartsWith(z.getUrl(), serverUrl));

            return z;
        });
    }

    @Override
    public void storeSslFingerprint(SslFingerprintEntry fingerprint) {
        ((SynchronizedStore) root).write(() -> {
            // Uses the same identity check and exact-URL replacement as for client certificates.
            if (findSslFingerprint(fingerprint.getUrl()) == fingerprint) {
                return null;
            } else {
                Check.isTrue(fingerprint.getNode() == null);

                Iterator iterator = fingerprints.iterator();

                SslFingerprintEntry z;
                while(iterator.hasNext()) {
                    Object o = iterator.next();
                    z = (SslFingerprintEntry)o;
                    if (Objects.equals(z.getUrl(), fingerprint.getUrl())) {
                        iterator.remove();
                        ConfigNode yt = z.getNode();
                        if (yt != null) {
                            fingerprintStore.remove(yt);
                        }
                    }
                }

                fingerprints.add(fingerprint);
                z = fingerprint;
                z.setNode(fingerprintStore.add());
                return null;
            }
        });
    }

    @Nullable
    public String getJqlQueries() {
        // Stored directly under the root, outside the read and write actions used for the entry
        // lists.
        return root.getString("jira.jqlQueries", null);
    }

    public void setJqlQueries(@NotNull String jqlQuery) {
        root.setString("jira.jqlQueries", jqlQuery);
    }

    public void saveAll() {
        ((SynchronizedStore) root).write(() -> {
            // Fingerprint entries are not saved here; only password and client certificate entries
            // are.
            Iterator iterator = passwords.iterator();

            while(iterator.hasNext()) {
                Object password = iterator.next();
                ((PasswordEntry)password).savePassword();
            }

            iterator = clientCertificates.iterator();

            while(iterator.hasNext()) {
                Object certificate = iterator.next();
                ((ClientCertificateEntry)certificate).savePassword();
            }

            return null;
        });
    }

    private static boolean pathStartsWith(String prefix, String entire) {
        String[] p = prefix.split("/");
        String[] e = entire.split("/");
        if (e.length < p.length) {
            return false;
        } else {
            for(int i = 0; i < p.length; ++i) {
                if (!p[i].equals(e[i])) {
                    return false;
                }
            }

            return true;
        }
    }
}
