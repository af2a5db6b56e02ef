package norterex;

import java.util.List;

import org.jetbrains.annotations.NotNull;

/** The refs a refs view shows. */
public record RefList(@NotNull List<RefEntry> entries) {
}
