package norterex;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.NoSuchFileException;
import java.nio.file.Path;
import java.util.LinkedHashMap;
import java.util.Map;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** Activates a personal licence for this installation at the licence server; accepts only activations the vendor signed. */
public final class ActivationRequest {

    @NotNull
    private final String email;
    @NotNull
    private final String version;
    @NotNull
    private final String installationId;
    @NotNull
    private final RequestCache requestCache;
    @NotNull
    private final FetchContext fetchContext;

    private ActivationRequest(@NotNull String email, @NotNull String version, @NotNull String installationId,
                              @NotNull RequestCache requestCache, @NotNull FetchContext fetchContext) {
        this.email = email;
        this.version = version;
        this.installationId = installationId;
        this.requestCache = requestCache;
        this.fetchContext = fetchContext;
    }

    @NotNull
    public static ActivationRequest create(@NotNull String email, @NotNull String version, @NotNull String installationId,
                                           @NotNull LicenseStore store, @NotNull RequestCache requestCache, @NotNull FetchContext fetchContext) {
        return new ActivationRequest(email, version, installationId, requestCache, fetchContext);
    }

    /** The stored activation; null if there is none. */
    @Nullable
    public Activation readActivation(@NotNull Path file) throws LicenseRequestException {
        try {
            // The whole file is a signed activation and is checked the same way as a server reply.
            return parse(Files.readAllBytes(file));
        } catch (NoSuchFileException e) {
            // A missing file means there is no activation yet; it is not an error.
            return null;
        } catch (IOException e) {
            throw new LicenseRequestException("Failed to read " + file + ": " + e.getMessage(), e);
        }
    }

    @NotNull
    public Activation requestActivation(@Nullable String emailAddress, @NotNull LicenseFile licenseFile) throws LicenseRequestException {
        final String url = LicenseServer.getConfiguredUrl() + "/activation";
        // A failure recorded for this URL is thrown again without contacting the server.
        final String recentFailure = requestCache.getRecentFailure(url);
        if (recentFailure != null) {
            throw new LicenseRequestException(recentFailure);
        }
        final Map<String, String> form = new LinkedHashMap<>();
        // An address given here is used in place of the one the request was created with.
        form.put("email", emailAddress != null ? emailAddress : email);
        form.put("version", version);
        form.put("installation", installationId);
        // The licence file's bytes are sent as UTF-8 text in the form.
        form.put("license", new String(licenseFile.getBytes(), java.nio.charset.StandardCharsets.UTF_8));
        final FetchContext.Reply reply;
        try {
            reply = fetchContext.post(url, form);
        } catch (IOException e) {
            // Failures are recorded so that getRecentFailure refuses a following request with the
            // same message.
            requestCache.putFailure(url, "Activation failed: " + e.getMessage());
            throw new LicenseRequestException("Activation failed: " + e.getMessage(), e);
        }
        // A reply that is not a success is recorded as a failure too, whatever its code.
        if (!reply.isSuccess()) {
            final String message = "Activation refused (" + reply.code() + "): " + reply.text();
            requestCache.putFailure(url, message);
            throw new LicenseRequestException(message);
        }
        // Only a successful reply clears the recorded failure, and parse may still throw after
        // that.
        requestCache.clear(url);
        return parse(reply.body());
    }

    @NotNull
    private Activation parse(@NotNull byte[] bytes) throws LicenseRequestException {
        try {
            final License.Signed signed = License.readSigned(bytes);
            // The signature is checked before any property is read from the content.
            if (!LicenseStorage.verify(signed.content(), signed.signature())) {
                throw new LicenseRequestException("The activation is not signed by the vendor.");
            }
            // A signed activation for another installation is refused as well. Because equals is
            // called on the expected id, a missing property also fails.
            if (!installationId.equals(signed.properties().getString("InstallationId"))) {
                throw new LicenseRequestException("The activation belongs to another installation.");
            }
            // Keeps the received bytes, so the activation can be written out and read back by
            // readActivation.
            return new Activation(bytes, signed.properties().getDate("CreatedAt", true), signed.properties().getDate("ValidUntil", true));
        } catch (LicenseFormatException e) {
            // Only the cause's message is kept, not the cause itself.
            throw new LicenseRequestException("Invalid activation: " + e.getMessage());
        }
    }
}
