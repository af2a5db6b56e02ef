package norterex;

import java.nio.file.Files;
import java.nio.file.InvalidPathException;
import java.nio.file.Path;

import org.eclipse.swt.widgets.Composite;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** The client certificate of a GitHub Enterprise account's settings: its file and the name it is known by. */
final class EnterpriseHelper implements SettingsListener {

    private CodeField pathField;
    private CodeField nameField;

    EnterpriseHelper(@NotNull DialogResultHandler handler) {
    }

    void createControls(@NotNull Composite composite) {
        pathField = new CodeField("Client certificate (optional)", false, composite);
        nameField = new CodeField("Certificate name", false, composite);
    }

    void addControls(@NotNull LayoutPanel panel) {
        pathField.addTo(panel);
        nameField.addTo(panel);
    }

    void registerEditors(@NotNull EditorRegistry registry) {
        // Only the path is checked; the name field takes any text.
        registry.registerCheckingEditor(pathField, this);
    }

    void fillPanel(@NotNull FormLayout layout) {
        layout.addField(pathField);
        layout.addField(nameField);
    }

    @Override
    public void checkEditor(@NotNull Editor editor) throws InvalidTokenException {
        final Path path;
        try {
            path = getPath();
        } catch (InvalidPathException e) {
            // Path.of rejects some texts outright, so the complaint quotes the raw field text,
            // since no Path exists.
            throw new InvalidTokenException("The client certificate " + pathField.getValue() + " is not a valid path.");
        }
        // No value (null) passes because the certificate is optional; a given path must be an
        // existing regular file, so a directory fails.
        if (path != null && !Files.isRegularFile(path)) {
            throw new InvalidTokenException("The client certificate " + path + " does not exist.");
        }
    }

    void load(@Nullable Path path) {
        pathField.setValue(path != null ? path.toString() : null);
    }

    void load(@Nullable String name) {
        nameField.setValue(name);
    }

    @Nullable
    Path getPath() {
        final String path = pathField.getValue();
        // Throws InvalidPathException for text the file system cannot take as a path; checkEditor
        // turns that into a complaint.
        return path != null ? Path.of(path) : null;
    }

    @Nullable
    String getName() {
        return nameField.getValue();
    }
}
