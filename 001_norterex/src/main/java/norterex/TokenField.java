package norterex;

import org.eclipse.swt.widgets.Composite;
import org.jetbrains.annotations.NotNull;

/** A labeled input of an access token or password, shown as dots. */
public class TokenField extends CodeField {

    public TokenField(@NotNull String label, @NotNull Composite parent) {
        super(label, true, parent);
    }
}
