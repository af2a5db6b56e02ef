package norterex;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Shell;
import org.jetbrains.annotations.NotNull;

/** Asks whether the fingerprint of a server's certificate is the right one (a new server, or a changed certificate). */
final class FingerprintDialog extends DialogHandle {

    @NotNull
    private final String message;
    @NotNull
    private final String hint;
    private final boolean changed;
    @NotNull
    private final String server;
    @NotNull
    private final SslFingerprintEntry fingerprint;

    FingerprintDialog(@NotNull String id, @NotNull String message, @NotNull String hint, boolean changed, @NotNull String server,
                      @NotNull SslFingerprintEntry fingerprint, @NotNull DialogResultHandler resultHandler) {
        super(0, id, resultHandler);
        this.message = message;
        this.hint = hint;
        this.changed = changed;
        this.server = server;
        this.fingerprint = fingerprint;
        setTitle("Server Fingerprint");
    }

    @Override
    protected void createContents(@NotNull Shell shell) {
        final Composite content = Layouts.createComposite(shell);
        final Composite form = Layouts.createComposite(content);
        final FormLayout layout = FormLayout.create(form);
        // A changed certificate gets the warning icon; a new server gets the question icon.
        layout.addControl((changed ? Icons.WARNING : Icons.QUESTION).createControl(form));
        layout.addControl(LabelFactory.create(message, Hook.getFonts().getPrimaryFont(), 400, form));
        layout.addControl(LabelFactory.create(hint, Hook.getFonts().getSecondaryFont(), 400, form));
        final LabeledText serverField = LabeledText.create("Server", form);
        serverField.setText(server);
        layout.addField(serverField);
        final LabeledText fingerprintField = LabeledText.create("SHA fingerprint", form);
        fingerprintField.setText(fingerprint.getFingerprint());
        layout.addField(fingerprintField);
        final ButtonBarBuilder buttons = new ButtonBarBuilder(content);
        // Accept ends the dialog with result 0 and Reject with CANCEL; the result handler goes by
        // that value.
        final var accept = buttons.addButton(new ResultAction(this, "Accept", 0), ButtonRole.AFFIRMATION);
        final var reject = buttons.addButton(new ResultAction(this, "Reject", CANCEL), ButtonRole.CANCEL);
        // For a changed certificate Reject is the default, so pressing Enter does not accept it;
        // for a new server the default is Accept.
        setDefaultButton(changed ? reject : accept);
        DialogLayout.arrange(form, buttons.build(), content);
    }
}
