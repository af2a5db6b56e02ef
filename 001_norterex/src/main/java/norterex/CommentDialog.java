package norterex;

import java.util.List;
import java.util.function.Consumer;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** Asks for the text of a review comment (or, to delete one, for the confirmation); the listener gets the text once it is confirmed. */
public final class CommentDialog extends DialogHandle {

    @NotNull
    private final String prompt;
    private final boolean withText;
    @NotNull
    private String text = "";
    @Nullable
    private Text field;

    private CommentDialog(@NotNull String id, @NotNull String title, @NotNull String prompt, boolean withText, @NotNull DialogResultHandler handler) {
        super(0, id, handler);
        setTitle(title);
        this.prompt = prompt;
        this.withText = withText;
    }

    @NotNull
    public static CommentDialog createAddDialog(@Nullable Shell parent, @NotNull DialogResultHandler handler) {
        return new CommentDialog("sgReviewAddComment", "Add Comment", "Comment:", true, handler);
    }

    @NotNull
    public static CommentDialog createEditDialog(@Nullable Shell parent, @NotNull DialogResultHandler handler) {
        return new CommentDialog("sgReviewEditComment", "Edit Comment", "Comment:", true, handler);
    }

    @NotNull
    public static CommentDialog createDeleteDialog(@Nullable Shell parent, @NotNull DialogResultHandler handler) {
        return new CommentDialog("sgReviewDeleteComment", "Delete Comment", "Do you want to delete the comment?", false, handler);
    }

    /** Adds a comment of a hosting provider (on one of the repositories). */
    @NotNull
    public static CommentDialog createAddDialog(@NotNull List repositories, @NotNull String provider, @NotNull PreferenceStore settings,
                                                @NotNull DialogResultHandler handler) {
        return new CommentDialog("sgHostedAddComment", "Add " + provider + " Comment", "Comment:", true, handler);
    }

    /** Edits a comment of a hosting provider (of one of the repositories). */
    @NotNull
    public static CommentDialog createEditDialog(@NotNull List repositories, @NotNull String provider, @NotNull PreferenceStore settings,
                                                 @NotNull DialogResultHandler handler) {
        return new CommentDialog("sgHostedEditComment", "Edit " + provider + " Comment", "Comment:", true, handler);
    }

    /** Replies to a comment of a hosting provider. */
    @NotNull
    public static CommentDialog createReplyDialog(@NotNull List repositories, @NotNull PreferenceStore settings, @NotNull DialogResultHandler handler) {
        return new CommentDialog("sgHostedReplyComment", "Reply Comment", "Reply:", true, handler);
    }

    public void setText(@Nullable String text) {
        // Null becomes "" so the blank check in setListener needs no null test.
        this.text = text != null ? text : "";
    }

    /** Opens the dialog; once confirmed (with a text, if it asks for one), the listener gets the text. */
    public void setListener(@NotNull Consumer<String> listener) {
        // Result 0 is the affirmation button. A text dialog with a blank text never calls the
        // listener. The delete dialog needs only the confirmation.
        if (open() == 0 && (!withText || !text.isBlank())) {
            listener.accept(text);
        }
    }

    @Override
    protected void createContents(@NotNull Shell shell) {
        final Composite content = Layouts.createComposite(shell);
        final Composite form = Layouts.createComposite(content);
        new Label(form, SWT.WRAP).setText(prompt);
        if (withText) {
            field = new Text(form, SWT.MULTI | SWT.BORDER | SWT.WRAP | SWT.V_SCROLL);
            // Fills the field with the text set before opening.
            field.setText(text);
            final GridData data = new GridData(SWT.FILL, SWT.FILL, true, true);
            // The width and height hints ask for a field of about 400 by 100 pixels.
            data.widthHint = 400;
            data.heightHint = 100;
            field.setLayoutData(data);
        }
        final ButtonBarBuilder buttons = new ButtonBarBuilder(content);
        // The affirmation button returns 0, the result setListener checks; the delete dialog
        // labels it with the delete caption instead of OK.
        setDefaultButton(buttons.addButton(new ResultAction(this, withText ? "OK" : Strings.deleteCaption(), 0), ButtonRole.AFFIRMATION));
        buttons.addButton(new ResultAction(this, Strings.getCancel(), CANCEL), ButtonRole.CANCEL);
        DialogLayout.arrange(form, buttons.build(), content);
    }

    @Override
    protected void onConfirm() {
        // Copies the field's text before the shell is gone. A dialog without a field keeps the
        // text set before.
        if (field != null && !field.isDisposed()) {
            text = field.getText();
        }
    }
}
