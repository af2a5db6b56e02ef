package norterex;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Base64;
import java.util.Map;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

import stubs.LicenseServerStub;
import org.jetbrains.annotations.NotNull;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class LicenseGateTest {

    @TempDir
    Path settingsDir;

    @AfterEach
    void clear() {
        System.clearProperty(AppPaths.SETTINGS_DIR_PROPERTY);
        System.clearProperty("licenseServerUrl");
    }

    private ActivationManager createManager() {
        // Set before the manager is built so it uses the temp settings directory.
        System.setProperty(AppPaths.SETTINGS_DIR_PROPERTY, settingsDir.toString());
        final ActivationManager manager = new ActivationManager("tester@example.com", new LicenseStorage(settingsDir),
                new Environment("4.5", "1", "installation-1"), Map.of());
        manager.initialize(() -> "tester@example.com", new LicenseSession(), new ProxySettings(null, 0, null), () -> null);
        // Runnable::run runs the license server's work on the calling thread.
        manager.createLicenseServer(Runnable::run);
        return manager;
    }

    @Test
    void withoutLicenseFileTheLicenseIsMissing() {
        final ActivationManager manager = createManager();
        assertEquals(LicenseStatus.MISSING, manager.getLicenseStatus());
        assertFalse(manager.hasValidLicense());
    }

    @Test
    void forgedLicenseAndEvaluationFilesAreNotValid() throws Exception {
        // Well-formed Base64 of 256 bytes but not produced by signing, so rejection has to come
        // from verification, not from parsing.
        final String signature = "Signature=" + Base64.getEncoder().encodeToString(new byte[256]) + "\n";
        // Every field except the signature looks valid: future ValidUntil and the manager's email.
        final String license = "Type=professional\nName=Forger\nEmail=tester@example.com\nValidUntil=2099-12-31\n" + signature;
        Files.writeString(settingsDir.resolve("license"), license);
        Files.writeString(settingsDir.resolve("evaluation"), "Type=evaluation\nIssuedAt=2099-01-01\nInstallationId=installation-1\n" + signature);
        final ActivationManager manager = createManager();

        assertNotEquals(LicenseStatus.VALID, manager.getLicenseStatus());
        assertNotEquals(LicenseStatus.EVALUATION, manager.getLicenseStatus());
        assertFalse(manager.hasValidLicense());
        final LicenseFile forged = LicenseFile.parse(license.getBytes(StandardCharsets.UTF_8));
        // Applying the forged file explicitly must throw and still leave no valid license.
        assertThrows(LicenseException.class, () -> manager.applyLicenseFile(forged));
        assertFalse(manager.hasValidLicense());
    }

    @Test
    void refusingLicenseServerGrantsNoEvaluation() throws Exception {
        // The stub refuses license requests, which this test expects to end in failure.
        final LicenseServerStub server = LicenseServerStub.start(0);
        try {
            // Set before creating the manager so it contacts the stub.
            System.setProperty("licenseServerUrl", server.getUrl());
            final ActivationManager manager = createManager();
            final CompletableFuture<String> failure = new CompletableFuture<>();
            // Success fails the future and failure completes it with the message, so either
            // outcome ends the wait.
            manager.applyLicense(new LicenseApplication("Tester", null), new ResultHandler() {
                @Override
                public void onSuccess(@NotNull EvaluationLicense evaluation) {
                    failure.completeExceptionally(new AssertionError("evaluation granted"));
                }

                @Override
                public void onFailure(@NotNull String title, @NotNull String message) {
                    failure.complete(message);
                }
            });

            // The message must give the server's refusal, not a timeout or other error.
            assertTrue(failure.get(10, TimeUnit.SECONDS).contains("grants no licenses"));
            assertEquals(LicenseStatus.MISSING, manager.getLicenseStatus());
            assertFalse(manager.hasValidLicense());
        } finally {
            server.stop();
        }
    }
}
