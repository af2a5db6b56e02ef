/*
 * Maps a FileMode to one of three shared labels: TREE gives DIRECTORY, GITLINK gives SUBMODULE,
 * and any other mode gives FILE. The private constructor keeps these three the only instances, so
 * they can be compared by identity, and toString returns the label.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * An equivalent for {@link FileMode}, that does not use magic constants.
 */
public final class EntryType {
	@NotNull
	public static EntryType of(FileMode mode) {
		if (mode == FileMode.TREE) {
			EntryType entryType = DIRECTORY;
			return entryType;
		}
		if (mode == FileMode.GITLINK) {
			EntryType entryType = SUBMODULE;
			return entryType;
		}
		EntryType entryType = FILE;
		return entryType;
	}

	public static final EntryType FILE = new EntryType("file");
	public static final EntryType DIRECTORY = new EntryType("directory");
	public static final EntryType SUBMODULE = new EntryType("submodule");

	private final String label;

	private EntryType(String label) {
		this.label = label;
	}

	@Override
	public String toString() {
		return this.label;
	}

}
