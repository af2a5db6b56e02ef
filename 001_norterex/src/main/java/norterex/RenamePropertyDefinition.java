package norterex;

import com.miratra.q.core.prop.BooleanProperty;
import com.miratra.q.core.prop.QPropDescB;

/**
 * Read through its key; true unless it is set otherwise.
 */
@QPropDescB(
    key = "blame.followRenames",
    def = true,
    desc = "Set to `false` to end a file's blame history where the file was renamed; by default it goes on under the old path (see `diff.renames` for copies)."
)
final class RenamePropertyDefinition extends BooleanProperty {
}
