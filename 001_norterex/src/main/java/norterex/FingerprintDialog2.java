/*
 * Shows a dialog that asks the user to accept or reject a server certificate fingerprint, and
 * reports the choice through the DialogResultHandler given to the constructor. createContents lays
 * out the fingerprint panel above the button bar. The fingerprint panel puts a message panel
 * first, then the server field, then the fingerprint field. Whether expectedFingerprint is null
 * decides the icon, the wording and the default button. A changed fingerprint gets a warning and
 * Reject as the default, while a first-seen fingerprint gets a question and Accept as the default.
 */
package norterex;

import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Shell;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class FingerprintDialog2 extends DialogHandle {

    /**
     * Fingerprint of the presented certificate, shown in the "SHA fingerprint" field.
     */
    private final String fingerprint;
    /**
     * Previously stored fingerprint for this server, or null when none is known; a non-null value
     * means the presented fingerprint differs from it.
     */
    @Nullable
    private final String expectedFingerprint;
    private final String server;

    public FingerprintDialog2( @NotNull String fingerprint,
                               @Nullable String expectedFingerprint,
                               @NotNull String server,
                               @NotNull DialogResultHandler resultHandler )
    {
        super( 2160, "scSslFingerprint", resultHandler);
        this.fingerprint = fingerprint;
        this.expectedFingerprint = expectedFingerprint;
        this.server = server;
        setTitle( "Server Fingerprint" );
    }

    @Override
    protected void createContents(@NotNull Shell shell) {
        Composite content = Layouts.createComposite(shell);
        DialogLayout.arrange(
            createFingerprintPanel(content),
            createButtons(content),
            content);
    }

    private Control createButtons(Composite parent) {
        ButtonBarBuilder builder = new ButtonBarBuilder(parent);
        // Accept reports result code 2 and Reject reports -1 to the result handler through
        // ResultAction.
        Button acceptButton = builder.addButton(new ResultAction(this, "Accept", 2), ButtonRole.AFFIRMATION);
        Button rejectButton = builder.addButton(new ResultAction(this, "Reject", -1),  ButtonRole.CANCEL);
        LayoutPanel panel = LayoutPanel.create();
        panel.add(acceptButton);
        panel.add(rejectButton);
        panel.finish();
        // With a stored fingerprint present, Reject becomes the default, so pressing Enter on a
        // changed fingerprint refuses it instead of accepting it.
        setDefaultButton(expectedFingerprint != null ? rejectButton : acceptButton);
        return builder.build();
    }

    private Composite createFingerprintPanel( Composite parent ) {
        Composite composite = Layouts.createComposite(parent);
        LabeledText server = LabeledText.create("Server", composite);
        server.setText(this.server);

        LabeledText fingerprint = LabeledText.create("SHA fingerprint", composite);
        fingerprint.setText(this.fingerprint);

        FormLayout form = FormLayout.create(composite);
        form.addControl(createMessagePanel(composite));
        form.newLine();
        form.addField(server);
        form.newLine();
        form.addField(fingerprint);
        return composite;
    }

    private Composite createMessagePanel(Composite parent) {
        Composite composite = Layouts.createComposite(parent);
        IconType iconType;
        String message;
        String hint;
        // The choice is made only on expectedFingerprint: non-null gives the warning icon and "has
        // changed" text, null gives the question icon and the plain confirmation text.
        if(expectedFingerprint != null) {
            iconType = Icons.WARNING;
            message = "The server fingerprint has changed! Is the change correct?";
            hint = "This might indicate a security problem! When in doubt, contact your server administrator.";
        }
        else {
            iconType = Icons.QUESTION;
            message = "Is the following server fingerprint correct?";
            hint = "When in doubt, contact your server administrator.";
        }
        // The width is a multiple of the composite's average character width, so label wrapping
        // follows the font size rather than a fixed pixel count.
        int width = 500 * ScreenMetrics.averageCharWidth(composite);
        Control messageLabel = LabelFactory.create(message, Hook.getFonts().getPrimaryFont(), width, composite);
        Control hintLabel = LabelFactory.create(hint, Hook.getFonts().getSecondaryFont(), width, composite);

        GridPanel grid = GridPanel.create(composite);
        grid.noMargins();
        grid.noSpacing();
        grid.fillWidth();
        grid.fixedColumns();
        grid.noWrap();
        grid.noEqualSize();

        grid.place(iconType.createControl(composite), 0, 0, 3, 1, Alignment.BEGIN, Alignment.FILL);
        grid.place(messageLabel, 0, 2);
        grid.place(hintLabel, 2, 2);
        return composite;
    }

}
