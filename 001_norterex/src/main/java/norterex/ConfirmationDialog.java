package norterex;

import java.util.EnumMap;
import java.util.List;
import java.util.Map;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * A question with a confirm and a cancel button, asked before an action; answered through its
 * {@link DialogResultHandler}, which opens it for a person or answers it directly.
 */
public class ConfirmationDialog {

    @NotNull
    private final String id;
    @NotNull
    private final String title;
    @NotNull
    private final String message;
    @Nullable
    private final String details;
    @NotNull
    private final String yesText;
    @NotNull
    private final String noText;
    private boolean yesIsDefault;
    @Nullable
    private final DialogIcon icon;
    @Nullable
    private final Shell parent;
    @NotNull
    private final DialogResultHandler handler;
    @Nullable
    private String checkboxText;
    private boolean checked;
    private int delaySeconds;
    private final Map<DialogElement, Icon> icons = new EnumMap<>(DialogElement.class);
    private int answer;
    @Nullable
    private Button yesButton;

    public ConfirmationDialog(@NotNull String id, @NotNull String title, @NotNull String message, @Nullable String details,
                              @NotNull String yesText, boolean cancelByDefault, @NotNull DialogResultHandler handler) {
        // cancelByDefault is inverted into yesIsDefault. There is no parent shell, and the title
        // is the given one.
        this(DialogIcon.QUESTION, id, null, title, message, details, yesText, Strings.getCancel(), !cancelByDefault, handler);
    }

    public ConfirmationDialog(@NotNull DialogIcon icon, @NotNull String id, @NotNull String title, @NotNull String message,
                              @Nullable String details, @NotNull String yesText, @NotNull String noText, boolean yesIsDefault,
                              @NotNull DialogResultHandler handler) {
        this(icon, id, null, title, message, details, yesText, noText, yesIsDefault, handler);
    }

    public ConfirmationDialog(@NotNull String id, @Nullable Shell parent, @NotNull String message, @Nullable String details,
                              @NotNull String yesText, boolean cancelByDefault, @NotNull DialogResultHandler handler) {
        // The title is the application's name, and the cancel caption is the standard one.
        this(DialogIcon.QUESTION, id, parent, AppInfo.getName(), message, details, yesText, Strings.getCancel(), !cancelByDefault, handler);
    }

    public ConfirmationDialog(@NotNull DialogIcon icon, @NotNull String id, @Nullable Shell parent, @NotNull String message,
                              @Nullable String details, @NotNull String yesText, @NotNull String noText, boolean yesIsDefault,
                              @NotNull DialogResultHandler handler) {
        this(icon, id, parent, AppInfo.getName(), message, details, yesText, noText, yesIsDefault, handler);
    }

    public ConfirmationDialog(@NotNull String id, @NotNull String title, @NotNull String message, @NotNull String yesText,
                              @NotNull String noText, boolean cancelByDefault, @Nullable Shell parent) {
        this(DialogIcon.QUESTION, id, parent, title, message, null, yesText, noText, !cancelByDefault, DialogResultHandler.INTERACTIVE);
    }

    /**
     * Over the layer's window, with the message and the further details; the remembered answer's caption is not offered,
     * the question is asked each time.
     */
    public ConfirmationDialog(@NotNull Layer layer, @NotNull String id, @NotNull String title, @NotNull String message, @Nullable String details,
                              @NotNull String yesText, @NotNull String rememberText, boolean yesIsDefault, @NotNull DialogResultHandler handler) {
        this(DialogIcon.QUESTION, id, layer.getShell(), title, message, details, yesText, Strings.getCancel(), yesIsDefault, handler);
    }

    private ConfirmationDialog(@Nullable DialogIcon icon, @NotNull String id, @Nullable Shell parent, @NotNull String title,
                               @NotNull String message, @Nullable String details, @NotNull String yesText, @NotNull String noText,
                               boolean yesIsDefault, @NotNull DialogResultHandler handler) {
        this.icon = icon;
        this.id = id;
        this.parent = parent;
        this.title = title;
        this.message = message;
        this.details = details;
        this.yesText = yesText;
        this.noText = noText;
        this.yesIsDefault = yesIsDefault;
        this.handler = handler;
    }

    /**
     * Asks unless the boolean preference {@code askKey} is false, with "Don't ask again" to set it so; confirmed (or not asked),
     * runs {@code onConfirm}.
     */
    public static void show(@NotNull String id, @NotNull DialogIcon icon, @NotNull String title, @NotNull String message, @NotNull String yesText,
                            @NotNull PreferenceStore preferences, @NotNull String askKey, @NotNull DialogResultHandler handler,
                            @NotNull Runnable onConfirm) {
        // A missing key counts as true, so the question is asked.
        if (!Preferences.getBoolean(askKey, true)) {
            onConfirm.run();
            return;
        }
        // Confirm is the default button, and no details are shown.
        final ConfirmationDialog dialog = new ConfirmationDialog(icon, id, title, message, null, yesText, Strings.getCancel(), true, handler);
        dialog.addCheckbox("Don't ask again", false);
        dialog.open(new DialogAction() {
            @Override
            protected void onConfirm() {
                // The setting changes only on confirm; a ticked box followed by cancel leaves it
                // as it was.
                if (dialog.isChecked()) {
                    preferences.setBoolean(askKey, false);
                }
                onConfirm.run();
            }
        });
    }

    /**
     * Asks with the details unless the setting {@code askKey} says not to ask again, with "Don't ask again" to set so;
     * confirmed (or not asked), runs {@code onConfirm}.
     */
    public static void confirm(@NotNull String id, @NotNull String title, @NotNull String message, @Nullable String details, @NotNull String yesText,
                               @NotNull DialogResultHandler handler, @NotNull String askKey, @NotNull SettingsStore settings, @NotNull Runnable onConfirm) {
        // Settings keys carry the "confirm." prefix: askKey "merge" is stored as "confirm.merge".
        final String key = "confirm." + askKey;
        if (!settings.getBoolean(key, true)) {
            onConfirm.run();
            return;
        }
        final ConfirmationDialog dialog = new ConfirmationDialog(DialogIcon.QUESTION, id, title, message, details, yesText, Strings.getCancel(), true, handler);
        dialog.addCheckbox("Don't ask again", false);
        dialog.open(new DialogAction() {
            @Override
            protected void onConfirm() {
                if (dialog.isChecked()) {
                    settings.setBoolean(key, false);
                }
                onConfirm.run();
            }
        });
    }

    /** Adds a checkbox below the message, e.g. "Don't ask again"; read it with {@link #isChecked()} once answered. */
    public void addCheckbox(@NotNull String text, boolean checked) {
        this.checkboxText = text;
        this.checked = checked;
    }

    public boolean isChecked() {
        return checked;
    }

    /** Shows the icon at the part of the dialog (the headline's replaces the dialog's icon). */
    public void setIcon(@NotNull DialogElement element, @NotNull Icon icon) {
        icons.put(element, icon);
    }

    /** Keeps the confirm button disabled for the first seconds after the dialog opens. */
    public void setDelaySeconds(int seconds) {
        this.delaySeconds = seconds;
    }

    /** The confirm button does harm that can't be undone: the other one becomes the default. */
    public void markDestructive() {
        this.yesIsDefault = false;
    }

    /** Whether the element shows the dialog's title; the window's title by default. */
    protected boolean matchesWindowTitle(@NotNull DialogElement element) {
        return element == DialogElement.windowTitle;
    }

    /** Asks the question; confirmed, runs the action's {@code onConfirm}, else its {@code onDecline}. */
    public void open(@NotNull DialogAction action) {
        // Index 0 is the confirm caption and 1 the cancel one. Any other answer declines,
        // including -1 when the window is closed.
        if (handler.answer(id, List.of(yesText, noText), this::ask) == 0) {
            action.onConfirm();
        } else {
            action.onDecline();
        }
    }

    private int ask() {
        final Display display = Display.getCurrent();
        // SWT widgets must be created on the display's own thread, and Display.getCurrent is null
        // on any other thread.
        Check.isTrue(display != null, "dialogs open on the UI thread");
        // A disposed parent can't own the shell, so the active shell takes its place, or else the
        // display itself.
        final Shell owner = parent != null && !parent.isDisposed() ? parent : display.getActiveShell();
        final int style = SWT.DIALOG_TRIM | SWT.APPLICATION_MODAL;
        final Shell shell = owner != null ? new Shell(owner, style) : new Shell(display, style);
        // Only a subclass that moves the title off the window makes the window show the
        // application name.
        shell.setText(matchesWindowTitle(DialogElement.windowTitle) ? title : AppInfo.getName());
        shell.setLayout(new GridLayout(2, false));

        final Label image = new Label(shell, SWT.NONE);
        // A headline icon replaces the system image; with no icon at all, the question image
        // shows.
        image.setImage(icons.containsKey(DialogElement.dialogHeadline) ? imageOf(icons.get(DialogElement.dialogHeadline), shell)
                       : display.getSystemImage(icon != null ? icon.getSystemImage() : SWT.ICON_QUESTION));
        // The image spans two rows when details follow, keeping the message and the details in the
        // second column.
        image.setLayoutData(new GridData(SWT.BEGINNING, SWT.BEGINNING, false, false, 1, details != null ? 2 : 1));
        addText(shell, message);
        if (details != null) {
            final Composite further = new Composite(shell, SWT.NONE);
            further.setLayout(new GridLayout(2, false));
            if (icons.containsKey(DialogElement.dialogFutherInformation)) {
                new Label(further, SWT.NONE).setImage(imageOf(icons.get(DialogElement.dialogFutherInformation), shell));
            }
            addText(further, details);
        }

        final Button checkbox;
        if (checkboxText != null) {
            // An empty label fills the image column, so the checkbox lines up under the text.
            new Label(shell, SWT.NONE);
            checkbox = new Button(shell, SWT.CHECK);
            checkbox.setText(checkboxText);
            checkbox.setSelection(checked);
        } else {
            checkbox = null;
        }

        final ButtonBarBuilder bar = new ButtonBarBuilder(shell);
        bar.build().setLayoutData(new GridData(SWT.END, SWT.CENTER, true, false, 2, 1));
        // Reset on each ask; it stays -1 if the window closes without a button press.
        answer = -1;
        // yesButton is read after this call, so an override of createButtons must still set it
        // through super.
        shell.setDefaultButton(createButtons(bar, (GridLayout) shell.getLayout()));
        final Button yes = Check.notNull(yesButton);
        if (delaySeconds > 0) {
            yes.setEnabled(false);
            // delaySeconds is in seconds and timerExec takes milliseconds: 3 gives 3000.
            display.timerExec(delaySeconds * 1000, () -> {
                // The window may have closed before the timer fires.
                if (!yes.isDisposed()) {
                    yes.setEnabled(true);
                }
            });
        }
        if (checkbox != null) {
            // checked follows the box as it changes, so isChecked gives its last state once the
            // window has closed.
            checkbox.addListener(SWT.Selection, e -> checked = checkbox.getSelection());
        }

        shell.pack();
        // Returns once the shell is closed; answer then holds the index of the button pressed, if
        // any.
        Hook.runUntilClosed(shell);
        return answer;
    }

    /** Adds the buttons: subclasses theirs, then the confirm and cancel buttons here; returns the default one. */
    @NotNull
    protected Button createButtons(@NotNull ButtonBarBuilder bar, @NotNull GridLayout layout) {
        // Indices 0 and 1 match the order of the captions passed to the handler in open.
        yesButton = bar.add(new Answer(yesText, 0), ButtonRole.AFFIRMATION);
        final Button no = bar.add(new Answer(noText, 1), ButtonRole.CANCEL);
        return yesIsDefault ? yesButton : no;
    }

    /** The icon painted into an image that lives as long as the shell. */
    @NotNull
    private static Image imageOf(@NotNull Icon icon, @NotNull Shell shell) {
        // The image is filled with the shell's background so the area around the icon matches the
        // dialog.
        final Image image = new Image(shell.getDisplay(), icon.getWidth(), icon.getHeight());
        final GC gc = new GC(image);
        try {
            gc.setBackground(shell.getBackground());
            gc.fillRectangle(0, 0, icon.getWidth(), icon.getHeight());
            icon.paint(0, 0, icon.getHeight(), gc);
        } finally {
            // A GC holds a system resource and is disposed even if painting throws.
            gc.dispose();
        }
        // The image is an operating system resource that SWT doesn't free by itself, so it is
        // disposed together with the shell.
        shell.addDisposeListener(event -> image.dispose());
        return image;
    }

    private static void addText(@NotNull Composite parent, @NotNull String text) {
        final Label label = new Label(parent, SWT.WRAP);
        label.setText(text);
        final GridData data = new GridData(SWT.FILL, SWT.BEGINNING, true, false);
        // The width hint makes long text wrap at 400 pixels instead of widening the dialog.
        data.widthHint = 400;
        label.setLayoutData(data);
    }

    /** A button's answer. */
    private final class Answer extends ChangeAction {

        private final int index;

        Answer(@NotNull String text, int index) {
            super(text);
            this.index = index;
        }

        @Override
        protected void perform() {
            // Records the index of the pressed button for ask to return.
            answer = index;
        }
    }
}
