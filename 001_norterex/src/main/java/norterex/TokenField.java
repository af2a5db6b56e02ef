package norterex;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** A labeled input of a password or token: its text is hidden. */
public final class TokenField extends CodeField {

    @Nullable
    private String stored;

    public TokenField(@NotNull String label, @NotNull Composite parent) {
        super(label, SWT.BORDER | SWT.SINGLE | SWT.PASSWORD, parent);
    }

    /** Shows the stored value. */
    @Override
    public void setValue(@Nullable String value) {
        stored = value;
        super.setValue(value);
    }

    /** Whether the input still shows the value stored before. */
    public boolean hasStoredValue() {
        return stored != null && stored.equals(getText());
    }

    public void hideText() {
        getControl().setEchoChar('*');
    }

    public boolean isDisabled() {
        return !getControl().isEnabled();
    }

    @Nullable
    public String getToken() {
        return getValue();
    }

    public void setToken(@Nullable String token) {
        setValue(token);
    }
}
