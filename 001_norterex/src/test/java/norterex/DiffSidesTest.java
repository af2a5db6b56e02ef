package norterex;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;

import java.util.List;

import org.junit.jupiter.api.Test;

class DiffSidesTest {

    @Test
    void sidesAndLineRanges() {
        assertEquals(DiffSide.RIGHT, DiffSide.LEFT.opposite());
        assertEquals(DiffSide.LEFT, DiffSide.RIGHT.opposite().opposite().opposite());

        // LineReplacement compares a range of one side with a range of the other by content
        TextLines left = TextLines.of(List.of("a\n", "b\n", "c\n"));
        // The trailing empty entry makes four lines; ranges end before their end index, so
        // subLines(1, 3) holds only "b\n" and "c\n".
        TextLines right = TextLines.of(new String[] {"x\n", "b\n", "c\n", ""});
        assertEquals(left.subLines(1, 3), right.subLines(1, 3));
        // These ranges differ only in their first line, "a\n" against "x\n".
        assertNotEquals(left.subLines(0, 2), right.subLines(0, 2));
        assertEquals("c\n", right.subLines(1, 3).get(1));
        // An empty range, start equal to end, has no lines.
        assertEquals(0, left.subLines(2, 2).size());
    }
}
