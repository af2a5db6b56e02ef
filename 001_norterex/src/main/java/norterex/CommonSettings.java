package norterex;

import java.nio.file.InvalidPathException;
import java.nio.file.Path;

import org.eclipse.swt.widgets.Composite;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** The inputs that accounts of self-hosted servers have in common: the client certificate (a PKCS12 file) and its password. */
final class CommonSettings {

    /**
     * Set in createControls. The other methods need that to have been called first.
     */
    private CodeField certificateField;
    private TokenField passwordField;

    CommonSettings(@NotNull DialogResultHandler context) {
    }

    void createControls(@NotNull Composite parent) {
        certificateField = new CodeField("Client Certificate", false, parent);
        passwordField = new TokenField("Certificate Password", parent);
    }

    void initialize(@NotNull LayoutPanel panel) {
        certificateField.addTo(panel);
        passwordField.addTo(panel);
    }

    void registerEditors(@NotNull EditorRegistry registry) {
        // The check parses the path as getValues does, so any text that passes can later become a
        // Path.
        registry.registerCheckingEditor(certificateField, editor -> {
            try {
                getValues();
            } catch (InvalidPathException e) {
                // The invalid path is reported with the text the user entered.
                throw new InvalidTokenException("The client certificate " + certificateField.getValue() + " is not a valid path.");
            }
        });
    }

    void layout(@NotNull FormLayout layout) {
        layout.addField(certificateField);
        layout.addField(passwordField);
    }

    /**
     * A null certificate is given to the field as null.
     */
    void load(@Nullable Path certificate) {
        certificateField.setValue(certificate != null ? certificate.toString() : null);
    }

    void load(@Nullable String password) {
        passwordField.setValue(password);
    }

    /** The certificate file; null for none. */
    @Nullable
    Path getValues() {
        final String path = certificateField.getValue();
        // Path.of throws InvalidPathException for text the platform cannot take as a path. A null
        // value means no certificate.
        return path != null ? Path.of(path) : null;
    }

    /** The certificate's password. */
    @Nullable
    String getDetails() {
        return passwordField.getValue();
    }
}
