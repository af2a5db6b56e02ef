package norterex;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The inputs of a hosting account's settings, shown in a dialog page: the subclass makes its controls, registers those
 * to check and lays them out; {@link #loadSettings} shows an account's settings, {@link #populate} takes them.
 */
public abstract class SettingsPage implements SettingsListener {

    protected SettingsPage(@Nullable ShellHost parent) {
    }

    /** Makes the page's controls in a composite of the parent; the panel aligns them, the registry checks them. */
    @NotNull
    public final Control createPanel(@NotNull LayoutPanel panel, @NotNull EditorRegistry registry, @NotNull Composite parent) {
        final Composite composite = new Composite(parent, SWT.NONE);
        // The controls must exist before they are added, registered and laid out.
        createControls(composite);
        addControls(panel);
        registerEditors(registry);
        fillPanel(FormLayout.create(composite), composite);
        // The caller places the composite, not the parent.
        return composite;
    }

    /**
     * The hooks do nothing by default, and a page overrides those it needs.
     */
    protected void createControls(@NotNull Composite composite) {
    }

    /** Adds the controls to be aligned with the dialog's others. */
    public void addControls(@NotNull LayoutPanel panel) {
    }

    public void registerEditors(@NotNull EditorRegistry registry) {
    }

    protected void fillPanel(@NotNull FormLayout layout, @NotNull Composite composite) {
    }

    /** Shows the account's settings in the inputs. */
    protected void loadSettings(@NotNull EditableSite site) {
    }

    /** Writes the inputs into the account's settings (once checked). */
    public void saveSettings(@NotNull EditableSite site) {
    }

    /** Checks the inputs and writes them into the account's settings. */
    public abstract void populate(@NotNull EditableSite site) throws ValidationException;
}
