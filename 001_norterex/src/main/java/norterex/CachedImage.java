package norterex;

import org.eclipse.swt.graphics.Image;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** An avatar image and the URL to open when it is clicked (null while not fetched yet). */
final class CachedImage {

    /**
     * Never null; clickUrl stays null until it has been fetched.
     */
    @NotNull
    final Image image;
    @Nullable
    final String clickUrl;

    CachedImage(@NotNull final Image image, @Nullable final String clickUrl) {
        this.image = image;
        this.clickUrl = clickUrl;
    }
}
