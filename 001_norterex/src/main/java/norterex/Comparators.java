package norterex;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Comparator;
import java.util.function.Function;

import org.jetbrains.annotations.NotNull;

/** Shared comparators. */
public final class Comparators {

	/**
	 * Compares unsigned UTF-8 bytes. Signed bytes would put non-ASCII paths before ASCII ones.
	 */
	private static final Comparator<Item> ITEM_ORDER = Comparator.comparing(Comparators::indexKey, Arrays::compareUnsigned);

	private Comparators() {
	}

	/** Git's index order: paths compared byte by byte, a directory as its path followed by '/'. */
	@NotNull
	public static Comparator<Item> itemOrder() {
		return ITEM_ORDER;
	}

	/** Orders by the text the function gives, ignoring case. */
	@NotNull
	public static <T> Comparator<T> comparing(@NotNull Function<T, String> label) {
		// With CASE_INSENSITIVE_ORDER, "b" and "B" compare as equal.
		return Comparator.comparing(label, String.CASE_INSENSITIVE_ORDER);
	}

	@NotNull
	private static byte[] indexKey(@NotNull Item item) {
		// Only a DirEntry that says so, or a TreeSide with tree mode, is a directory. Every other
		// item is a file.
		final boolean directory = item instanceof DirEntry entry ? entry.isDirectory()
			: item instanceof TreeSide side && side.getFileMode() == FileMode.TREE;
		final String path = item.getId().getPath();
		// The added '/' places directory "a" after "a.txt" ('.' is 0x2E, '/' is 0x2F), but before
		// "a0" ('0' is 0x30).
		return (directory ? path + "/" : path).getBytes(StandardCharsets.UTF_8);
	}
}
