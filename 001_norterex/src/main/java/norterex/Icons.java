package norterex;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Image;
import org.jetbrains.annotations.NotNull;

/** The icons of dialog messages. */
public final class Icons {

    /**
     * Instances hold only an SWT icon constant and make a new label on each call, so dialogs can
     * share them.
     */
    public static final IconType WARNING = new IconType(SWT.ICON_WARNING);
    public static final IconType QUESTION = new IconType(SWT.ICON_QUESTION);

    private Icons() {
    }

    @NotNull
    public static Image history() {
        return com.miratra.norterex.Images.history();
    }
}
