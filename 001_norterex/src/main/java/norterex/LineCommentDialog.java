package norterex;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Spinner;
import org.eclipse.swt.widgets.Text;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** Asks for the file of a commit and the line that a review comment is to be on. */
final class LineCommentDialog extends DialogHandle {

    @NotNull
    private String file = "";
    /**
     * Starts at 1, the spinner's minimum.
     */
    private int line = 1;
    @Nullable
    private Text fileField;
    @Nullable
    private Spinner lineField;

    LineCommentDialog(@NotNull DialogResultHandler handler) {
        super(0, "sgReviewLineComment", handler);
        setTitle("Add Line Comment");
    }

    @NotNull
    UrlBuilder getFile() {
        // Trimmed only here, so blanks typed around the path are ignored.
        return UrlBuilder.parse(file.trim());
    }

    int getLine() {
        return line;
    }

    @Override
    protected void createContents(@NotNull Shell shell) {
        final Composite content = Layouts.createComposite(shell);
        final Composite form = Layouts.createComposite(content);
        form.setLayout(new GridLayout(2, false));
        new Label(form, SWT.NONE).setText("File:");
        fileField = new Text(form, SWT.BORDER);
        final GridData data = new GridData(SWT.FILL, SWT.CENTER, true, false);
        data.widthHint = 300;
        fileField.setLayoutData(data);
        new Label(form, SWT.NONE).setText("Line:");
        lineField = new Spinner(form, SWT.BORDER);
        // Selection, then minimum 1, maximum Integer.MAX_VALUE, no decimal digits, step 1, page
        // step 10.
        lineField.setValues(line, 1, Integer.MAX_VALUE, 0, 1, 10);
        final ButtonBarBuilder buttons = new ButtonBarBuilder(content);
        setDefaultButton(buttons.addButton(new ResultAction(this, "OK", 0), ButtonRole.AFFIRMATION));
        buttons.addButton(new ResultAction(this, Strings.getCancel(), CANCEL), ButtonRole.CANCEL);
        DialogLayout.arrange(form, buttons.build(), content);
    }

    @Override
    protected void onConfirm() {
        if (fileField != null && !fileField.isDisposed()) {
            // Values are taken only while the widgets exist; otherwise the earlier file and line
            // stay.
            file = fileField.getText();
            line = Check.notNull(lineField).getSelection();
        }
    }
}
