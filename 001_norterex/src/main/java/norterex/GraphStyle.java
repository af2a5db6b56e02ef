package norterex;

import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * How a row's part of a log graph is drawn: the lane of the commit's dot; the lanes whose lines come down into the dot
 * (from its children) and go on below to its parents; and the lines passing the row, from a lane at the top to one at the
 * bottom.
 */
public record GraphStyle(int lane, @NotNull List<Integer> childLanes, @NotNull List<Integer> parentLanes, @NotNull List<int[]> passing,
                         int width) {
}
