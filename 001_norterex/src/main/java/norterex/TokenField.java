package norterex;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** A labeled input of an API token or password; its text can be hidden. */
public final class TokenField implements Editor {

    @NotNull
    final LabeledText field;

    public TokenField(@NotNull String label, @NotNull Composite parent) {
        field = LabeledText.create(label, parent);
    }

    @Override
    @NotNull
    public Control getControl() {
        return field.text;
    }

    @Override
    public void addChangeListener(@NotNull Runnable listener) {
        field.text.addListener(SWT.Modify, event -> listener.run());
    }

    public void hideText() {
        field.text.setEchoChar('*');
    }

    public boolean isDisabled() {
        return !field.text.isEnabled();
    }

    /** The token; null if none is entered. */
    @Nullable
    public String getValue() {
        return LineSplitter.emptyToNull(field.getText().trim());
    }

    public void setValue(@Nullable String value) {
        field.setText(LineSplitter.nullToEmpty(value));
    }

    @Nullable
    public String getToken() {
        return getValue();
    }

    public void setToken(@Nullable String token) {
        setValue(token);
    }

    /** Aligns the field's label with the others of the panel. */
    public void addTo(@NotNull LayoutPanel panel) {
        panel.add(field.label);
    }
}
