package norterex;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Shell;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** Asks the user for the master password in a dialog, through the dialog handler. */
public final class PasswordPrompter implements PasswordPromptHandler {

    @NotNull
    private final DialogResultHandler handler;

    private PasswordPrompter(@NotNull DialogResultHandler handler) {
        this.handler = handler;
    }

    @NotNull
    public static PasswordPrompter create(@NotNull DialogResultHandler handler) {
        return new PasswordPrompter(handler);
    }

    /** Asks through the handler; without one, nobody is asked. */
    @NotNull
    public static PasswordPromptHandler of(@Nullable DialogResultHandler handler) {
        // A null handler gives the rejecting handler, so callers always get one.
        return handler != null ? create(handler) : rejecting;
    }

    @Nullable
    @Override
    public String askMasterPassword(boolean create) {
        // The cast takes the result as the dialog created here.
        final MasterPasswordDialog dialog = (MasterPasswordDialog) DialogRunner.showAndGet(() -> new MasterPasswordDialog(create, handler));
        // No dialog back gives null, the same as when no password was given.
        return dialog != null ? dialog.password : null;
    }

    private static final class MasterPasswordDialog extends DialogHandle {
        private final boolean create;
        /**
         * Stays empty unless onConfirm reads the field.
         */
        @NotNull
        private String password = "";
        private LabeledText field;

        MasterPasswordDialog(boolean create, @NotNull DialogResultHandler handler) {
            // Separate ids for setting a new master password and for entering one.
            super(0, create ? "scSetMasterPassword" : "scMasterPassword", handler);
            this.create = create;
            setTitle("Master Password");
        }

        @Override
        protected void createContents(@NotNull Shell shell) {
            final Composite content = Layouts.createComposite(shell);
            final Composite form = Layouts.createComposite(content);
            final FormLayout layout = FormLayout.create(form);
            layout.addControl(LabelFactory.create(create
                    ? "Set a master password to protect the stored passwords (leave it empty for none)."
                    : "Enter the master password of the stored passwords.", Hook.getFonts().getPrimaryFont(), 400, form));
            field = LabeledText.create("Master password", SWT.BORDER | SWT.PASSWORD, form);
            layout.addField(field);
            final ButtonBarBuilder buttons = new ButtonBarBuilder(content);
            // OK answers 0 and Cancel answers CANCEL.
            setDefaultButton(buttons.addButton(new ResultAction(this, "OK", 0), ButtonRole.AFFIRMATION));
            buttons.addButton(new ResultAction(this, Strings.getCancel(), CANCEL), ButtonRole.CANCEL);
            DialogLayout.arrange(form, buttons.build(), content);
        }

        @Override
        protected void onConfirm() {
            // field is null if createContents never ran; the password then stays empty.
            if (field != null) {
                // When creating, an empty text leaves the store without a master password.
                password = field.getText();
            }
        }
    }
}
