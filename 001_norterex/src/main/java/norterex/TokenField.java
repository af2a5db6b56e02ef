package norterex;

import java.util.function.Consumer;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** A labeled input of an access token or password, shown as dots. */
public class TokenField extends CodeField {

    public TokenField(@NotNull String label, @NotNull Composite parent) {
        super(label, true, parent);
    }

    private boolean generated;

    /** Shows the token as dots (the default). */
    public void setPasswordMode() {
        field.text.setEchoChar('*');
    }

    /** Shows that a token must be entered. */
    public void setRequired() {
        field.text.setMessage("required");
    }

    /** Runs the listener with the text whenever it changes. */
    public void addListener(@NotNull Consumer<String> listener) {
        field.text.addListener(SWT.Modify, event -> listener.accept(field.getText()));
    }

    public void addTo(@NotNull LayoutPanel panel) {
        panel.add(field.text);
    }

    /** Whether the program set the token shown and nobody typed since. */
    public boolean isGenerated() {
        return generated;
    }

    /** Sets the token as the program's. */
    @Override
    public void setText(@Nullable String text) {
        super.setText(text);
        generated = text != null;
    }

    public void setValue(@Nullable String token) {
        setText(token);
    }
}
