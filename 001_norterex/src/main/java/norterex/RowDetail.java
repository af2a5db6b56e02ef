package norterex;

import java.util.List;

import org.jetbrains.annotations.NotNull;

/** What a log graph's row shows besides the commit: the refs pointing to it, and whether HEAD is there. */
public record RowDetail(@NotNull List<RefName> refs, boolean head) {
}
