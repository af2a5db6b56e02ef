package norterex;

import org.eclipse.swt.graphics.GC;
import org.jetbrains.annotations.NotNull;

/** Paints the content of a cell at a position; knows its size. */
public interface CellPainter {

    void paint(int x, int y, int h, @NotNull GC gc);

    /**
     * Width and height let callers size the cell before paint is called.
     */
    int getWidth();

    int getHeight();
}
