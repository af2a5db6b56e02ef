package norterex;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.LinkedHashMap;
import java.util.Map;

import org.jetbrains.annotations.NotNull;

/** Asks a company's on-premise licence server (an http(s) URL) or a shared licence file (a path) for this user's licence. */
public final class OnPremiseLicenseRequest {

    @NotNull
    private final String location;
    @NotNull
    private final Map<String, String> form;
    @NotNull
    private final LicenseStore store;
    @NotNull
    private final RequestCache requestCache;
    @NotNull
    private final FetchContext fetchContext;

    private OnPremiseLicenseRequest(@NotNull String location, @NotNull Map<String, String> form, @NotNull LicenseStore store,
                                    @NotNull RequestCache requestCache, @NotNull FetchContext fetchContext) {
        // Trimmed once, so both the URL check and the file path see the location without
        // surrounding blanks.
        this.location = location.trim();
        this.form = form;
        this.store = store;
        this.requestCache = requestCache;
        this.fetchContext = fetchContext;
    }

    @NotNull
    public static OnPremiseLicenseRequest create(@NotNull String location, @NotNull String email, @NotNull String version,
                                                 @NotNull String buildId, @NotNull String installationId, @NotNull LicenseStore store,
                                                 @NotNull RequestCache requestCache, @NotNull LicenseStorage storage,
                                                 @NotNull FetchContext fetchContext, @NotNull Map properties) {
        final Map<String, String> form = new LinkedHashMap<>();
        // The properties map is raw, so keys and values go through String.valueOf; a null becomes
        // "null". Properties go in first, so the fixed fields below replace keys of the same name.
        for (Object entry : properties.entrySet()) {
            final Map.Entry<?, ?> e = (Map.Entry<?, ?>) entry;
            form.put(String.valueOf(e.getKey()), String.valueOf(e.getValue()));
        }
        form.put("email", email);
        form.put("version", version);
        form.put("build", buildId);
        form.put("installation", installationId);
        return new OnPremiseLicenseRequest(location, form, store, requestCache, fetchContext);
    }

    /** The licence for the e-mail address; the server must answer with a licence file. */
    @NotNull
    public LicenseFile fetchLicense(@NotNull String emailAddress) throws LicenseRequestException {
        // A copy, so the e-mail given here does not change the stored form.
        final Map<String, String> request = new LinkedHashMap<>(form);
        request.put("email", emailAddress);
        final LicenseFile licenseFile;
        try {
            licenseFile = LicenseFile.parse(read(request));
        } catch (LicenseFormatException e) {
            throw new LicenseRequestException("The license from " + location + " is not valid: " + e.getMessage());
        }
        // Stored only after the reply parsed as a licence file.
        store.add(licenseFile);
        return licenseFile;
    }

    /** Whether the location answers with a licence file at all. */
    public void check() throws LicenseRequestException {
        try {
            // The parsed licence is dropped: check() never stores it.
            LicenseFile.parse(read(form));
        } catch (LicenseFormatException e) {
            throw new LicenseRequestException(location + " gives no license file: " + e.getMessage());
        }
    }

    @NotNull
    private byte[] read(@NotNull Map<String, String> request) throws LicenseRequestException {
        if (!isUrl(location)) {
            try {
                return Files.readAllBytes(Path.of(location));
            } catch (IOException | RuntimeException e) {
                throw new LicenseRequestException("Failed to read " + location + ": " + e.getMessage());
            }
        }

        // A failure cached for this location is thrown again without asking the server.
        final String recentFailure = requestCache.getRecentFailure(location);
        if (recentFailure != null) {
            throw new LicenseRequestException(recentFailure);
        }
        final FetchContext.Reply reply;
        try {
            reply = fetchContext.post(location, request);
        } catch (IOException e) {
            final String message = "Failed to connect to " + location + ": " + e.getMessage();
            // Connection failures and non-success answers are cached, so following requests fail
            // at once via getRecentFailure.
            requestCache.putFailure(location, message);
            throw new LicenseRequestException(message, e);
        }
        // Tested before the success check. 401 and 403 throw their own exception and are not
        // cached.
        if (reply.code() == 401 || reply.code() == 403) {
            throw new LicenseAccessDeniedException(location + " denied access: " + reply.text());
        }
        if (!reply.isSuccess()) {
            final String message = location + " answered " + reply.code() + ": " + reply.text();
            requestCache.putFailure(location, message);
            throw new LicenseRequestException(message);
        }
        // A success clears any failure cached for the location.
        requestCache.clear(location);
        return reply.body();
    }

    private static boolean isUrl(@NotNull String location) {
        return location.startsWith("http://") || location.startsWith("https://");
    }
}
