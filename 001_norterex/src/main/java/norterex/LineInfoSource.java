/*
 * Per-line access to annotated lines: counts, indents, sides, the hunk at a line, and the index of
 * a line reference.
 */
package norterex;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface LineInfoSource extends AnnotatedLines {
    int getLineCount(int i);

    int getIndent(int i);

    Side getLineAt(int i);

    int indexOf(LineRef lineRef);

    @NotNull
    List getLines();

    @Nullable
    Item getHunkAt(int i);
}
