package norterex;

import org.jetbrains.annotations.NotNull;

/** A cursor over entries in path order: {@link #next} gives the current entry, {@link #advance} moves past it. */
public interface EntryIterator {

	boolean hasNext();

	@NotNull
	Item next();

	/**
	 * Until this is called, next() keeps giving the same entry.
	 */
	void advance();
}
