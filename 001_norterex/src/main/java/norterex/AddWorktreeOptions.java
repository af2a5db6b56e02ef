package norterex;

import java.nio.file.Path;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** Asks for the folder of a new working tree (relative to the repository's) and what to check out there. */
final class AddWorktreeOptions extends TextInputDialog {

    @NotNull
    private final Path root;
    /**
     * Empty means no start point, and getStartPoint then returns null.
     */
    @NotNull
    private String startPoint = "";

    AddWorktreeOptions(@NotNull Path root, @NotNull DialogResultHandler handler) {
        super("", "sgWorktreeAdd", com.miratra.norterex.Images.checkout(), "Add Worktree",
              "Enter the folder of the new worktree and, below, the branch or commit to check out there (none: a new branch named as the folder, from HEAD).",
              handler);
        this.root = root;
    }

    @Override
    @NotNull
    protected CodeField createInputControl(@NotNull String initial, @NotNull Composite parent) {
        final CodeField path = super.createInputControl(initial, parent);
        new Label(parent, SWT.NONE).setText("Start point:");
        final CodeField start = new CodeField(null, false, parent);
        start.getControl().setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
        // The text is trimmed on every edit, so a field of only spaces counts as no start point.
        start.getControl().addListener(SWT.Modify, event -> startPoint = start.getText().trim());
        return path;
    }

    @Override
    protected void applyRename(@NotNull String text, @NotNull String initial) throws InvalidTokenException {
        // Only a blank folder is refused; the start point is not checked here.
        if (text.isBlank()) {
            throw new InvalidTokenException("Enter the folder of the new worktree.");
        }
    }

    @NotNull
    Path getPath() {
        // Relative input is resolved against the repository's folder, absolute input replaces it,
        // and ".." parts are removed. For example, root /src/app and ../app-fix give /src/app-fix.
        return root.resolve(getInput().trim()).normalize();
    }

    @Nullable
    String getStartPoint() {
        return startPoint.isEmpty() ? null : startPoint;
    }
}
