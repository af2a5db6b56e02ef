/*
 * Keeps a text filter and a set of switchable fields (author, committer, message, ref, id, file,
 * content) registered in a FieldRegistry, and rebuilds a FilterMatcher whenever the text, the
 * regexp flag or the field values change. Each rebuild or setting change notifies the registered
 * ChangeListener2 objects. matches() tests one commit against the current matcher field by field.
 * The file-name and file-content checks walk the commit's tree against its first parent only. The
 * constructor registers the fields before any filter change, and activeFilter stays null until
 * onFilterChanged sets a non-null text.
 */
package norterex;

import com.miratra.q.core.prop.BooleanProperty;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.function.Predicate;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class GraphFilter implements FilterProvider, FilterChangeListener {
	static final Logger LOG = LoggerFactory.getLogger( "norterex.log.graph.filter" );
	private static final Charset UTF_8 = StandardCharsets.UTF_8;

	private static final BooleanProperty ALWAYS_INCLUDE_MERGES_PROP = new AlwaysIncludeMergesProp();
	private static final BooleanProperty PERSIST_FILE_NAME_PROP = new PersistFileNameProp();

	private final List<ChangeListener2> listeners;
	private final FieldRegistry source;

	private @Nullable String filterText;
	private boolean matchCase;
	private String sourceKey;
	private @Nullable Predicate predicate;
	private boolean alwaysIncludeMerges;
	/**
	 * Null means no filter is active, so matches() accepts every commit.
	 */
	private @Nullable FilterMatcher activeFilter;

	public static boolean matchesFileNames( @NotNull Commit commit, @NotNull ConfigReader reader, @NotNull Predicate predicate,
			@Nullable Boolean or, @NotNull CancelToken cancelToken ) {

		// One-element array handed to the callback and read after the walk, so whatever the
		// callback records reaches the lambda's return value.
		final boolean[] match = new boolean[]{ false };
		final MatchCollector callback = new MatchCollector( match, predicate, cancelToken );

		return ConfigReader.withFilter( reader, "the file-filter", or, ( subject ) -> {
			final TreeWalker tree = new TreeWalker( subject, false, false, false, null );
			final List<ObjectId> parent = Check.notNull( commit.getParents() );
			// Only the first parent is compared; a root commit with no parents is walked against
			// an empty list.
			tree.walk(
				parent.size() > 0 ? parent.subList( 0, 1 ) : Collections.emptyList(),
				Check.notNull( commit.getId() ),
				callback
			);

			return match[ 0 ];
		} );
	}

	public static boolean matchesFileContents( @NotNull Commit commit, @NotNull ConfigReader reader, @NotNull Predicate predicate,
			@Nullable Boolean or, @NotNull CancelToken cancelToken ) {

		final boolean[] match = new boolean[]{ false };
		// Same flag-array pattern as for file names, but the callback also gets the reader so it
		// can open blob contents.
		final ContentFilterCallback callback = new ContentFilterCallback( match, predicate, reader, cancelToken );

		return ConfigReader.withFilter( reader, "the file content-filter", or, ( subject ) -> {
			final TreeWalker tree = new TreeWalker( subject, false, false, false, null );
			final ObjectId treeId = Check.notNull( commit.getId() );
			final List<ObjectId> parent = Check.notNull( commit.getParents() );
			tree.walk(
				parent.size() > 0 ? parent.subList( 0, 1 ) : Collections.emptyList(),
				treeId,
				callback
			);

			return match[ 0 ];
		} );
	}

	public GraphFilter( @NotNull FieldRegistry parent, boolean includeMerges ) {
		this.source = parent;
		this.listeners = new ArrayList<>();
		registerFields( parent );
		this.alwaysIncludeMerges = includeMerges;
	}

	@Override
	public ResultSink createSink( CommitFactory filter, CommitSupplier graph, CommitConsumer incoming ) {
		if ( this.alwaysIncludeMerges ) {
			// The property value is read each time a sink is created, so a changed setting applies
			// to the next sink.
			return new ConfigurableResultSink( filter, incoming, graph, ALWAYS_INCLUDE_MERGES_PROP.getValue(), false );
		} else {
			return new SimpleResultSink( filter, incoming, graph );
		}
	}

	@Override
	public final void onFilterChanged( @Nullable String text, boolean useRegexp, boolean mayDefer ) {
		// Both texts null means no filter before or after, so there is nothing to rebuild or
		// announce.
		if ( text == null && this.filterText == null ) {
			return;
		}
		// Field values are joined in sorted key order, e.g. {id=b, author=a} gives "author=aid=b",
		// so map iteration order does not affect the comparison.
		String fieldSpec = GraphFilter.buildKey( this.source.getValues() );
		// Identical text, flag and field key skips the rebuild and the listener notification.
		if ( Objects.equals( text, this.filterText ) && useRegexp == this.matchCase && Objects.equals( this.sourceKey, fieldSpec ) ) {
			return;
		}

		this.filterText = text;
		this.matchCase = useRegexp;
		this.sourceKey = fieldSpec;
		// A null text leaves predicate null, which is what isFilterEmpty() reports.
		this.predicate = this.filterText != null ? PatternFactory.forCase( useRegexp ).createPattern( this.filterText ) : null;

		// The matcher takes the field names and values from the registry as they are at this call.
		this.updateFilter( this.filterText, this.predicate, this.source );
		this.notifyListeners( mayDefer );
	}

	public @Nullable FilterMatcher getActiveFilter() {
		return this.activeFilter;
	}

	/**
	 * Whether the commit matches the active filter in one of the fields that are on (author, committer, message, refs, id, changed
	 * files, changed contents); true without a filter.
	 */
	public boolean matches( @NotNull BlameLine line, @NotNull Set<RefName> refs, @NotNull Commit commit, @NotNull ConfigReader reader,
			@NotNull CancelToken cancelToken ) {
		// Read once so the whole check uses one matcher even if activeFilter is replaced
		// meanwhile.
		final FilterMatcher filter = this.activeFilter;
		if ( filter == null ) {
			return true;
		}
		final Set<String> keys = filter.keys;
		final Predicate predicate = filter.predicate;
		// The || chain stops at the first hit, so the tree walks for "file" and "content" run only
		// when every earlier enabled field fails.
		return keys.contains( "author" ) && matchesEither( line.getAuthorName(), line.getAuthorEmail(), predicate )
			|| keys.contains( "committer" ) && FilterPanel.matches( line.getCommitter(), predicate )
			|| keys.contains( "message" ) && FilterPanel.matches( line.getMessage(), predicate )
			|| keys.contains( "ref" ) && anyMatches( refs, predicate )
			|| keys.contains( "id" ) && predicate.test( line.getId().getName() )
			|| keys.contains( "file" ) && matchesFileNames( commit, reader, predicate, null, cancelToken )
			|| keys.contains( "content" ) && matchesFileContents( commit, reader, predicate, null, cancelToken );
	}

	public boolean isAlwaysIncludeMerges() {
		return this.alwaysIncludeMerges;
	}

	public void setAlwaysIncludeMerges( boolean includeMerges ) {
		if ( includeMerges == this.alwaysIncludeMerges ) {
			return;
		}

		this.alwaysIncludeMerges = includeMerges;
		// Listeners are told the change may be deferred.
		this.notifyListeners( true );
	}

	public void refreshFilter() {
		if ( this.activeFilter != null ) {
			// Copies the current matcher's text, predicate, keys and sources, differing only in
			// the last argument being true.
			this.activeFilter = new FilterMatcher(
				this,
				this.activeFilter.text,
				this.activeFilter.predicate,
				this.activeFilter.keys,
				this.activeFilter.sources,
				true
			);
		}
		// Listeners are notified even when no filter is active.
		this.notifyListeners( true );
	}

	public boolean isFilterEmpty() {
		return this.predicate == null;
	}

	public final void addListener( @NotNull ChangeListener2 listener ) {
		this.listeners.add( listener );
	}

	public final void onInit() {

	}

	public FieldRegistry getSource() {
		return this.source;
	}

	protected final void notifyListeners( boolean mayDefer ) {
		for ( var l : this.listeners ) {
			l.fireChanged( mayDefer );
		}
	}

	private void registerFields( FieldRegistry configuration ) {
		configuration.register( "author", true, true );
		configuration.register( "committer", true, true );
		configuration.register( "message", true, true );
		configuration.register( "ref", true, true );
		configuration.register( "id", true, true );
		// Unlike the first five fields, "file" and "content" pass false as the second flag; "file"
		// takes its third flag from the persisted property.
		configuration.register( "file", false, PERSIST_FILE_NAME_PROP.getValue() );
		configuration.register( "content", false, false );
	}

	private void updateFilter( @Nullable String text, @Nullable Predicate predicate, @NotNull FieldRegistry fields ) {
		// Either value missing clears the matcher rather than building one with partial input.
		if ( predicate == null || text == null ) {
			this.activeFilter = null;
			return;
		}

		this.activeFilter = new FilterMatcher(
			this,
			text,
			predicate,
			fields.getNames(),
			fields.getValues(),
			false
		);
	}

	static boolean anyMatches( @NotNull Set<RefName> refs, @NotNull Predicate predicate ) {
		// An empty ref set matches nothing.
		if ( refs.isEmpty() ) {
			return false;
		}

		for ( var s : refs ) {
			if ( predicate.test( s.getName() ) ) {
				return true;
			}
		}

		return false;
	}

	private static boolean matchesEither( @Nullable String first, @Nullable String second, @NotNull Predicate predicate ) {
		return FilterPanel.matches( first, predicate ) || FilterPanel.matches( second, predicate );
	}

	private static boolean matchesContent( @NotNull ObjectId id, @NotNull Predicate predicate, @NotNull ConfigReader reader ) {
		// A missing object counts as no match and is never read.
		if ( ConfigReader.isMissing( id, reader ) ) {
			return false;
		}

		// Decodes the blob as UTF-8 and returns at the first line the predicate accepts, so the
		// rest of the stream is not read.
		return ConfigReader.readContent( reader, id, StreamConsumer.create( ( stream ) -> {
			BufferedReader bufferedReader = new BufferedReader( new InputStreamReader( stream, StandardCharsets.UTF_8 ) );
			String line = bufferedReader.readLine();

			while ( line != null ) {
				if ( predicate.test( line ) ) {
					return true;
				}

				line = bufferedReader.readLine();
			}

			return false;
		} ) );
	}

	private static boolean matchesDiff( @NotNull ObjectId left, @NotNull ObjectId right, @NotNull Predicate predicate, @NotNull ConfigReader reader ) {
		return ConfigReader.readContent( reader, left, ( leftStream ) -> {
			// The right stream is opened inside the left stream's consumer, so both are open while
			// the diff runs.
			return ConfigReader.readContent( reader, right, StreamConsumer.create( ( rightStream ) -> {
				boolean[] matches = new boolean[]{ false };
				// The differ receives the flag array and the predicate; the array is read after
				// diff() returns.
				ContentDiffer differ = new ContentDiffer( new HashMap<>(), matches, predicate );

				// The diff output itself is discarded; only the match flag is of interest.
				ByteArrayOutputStream copy = new ByteArrayOutputStream();
				Writer writer = new OutputStreamWriter( copy, StandardCharsets.UTF_8 );

				differ.diff(
					leftStream,
					rightStream,
					UTF_8.name(),
					writer
				);

				return matches[ 0 ];
			} ) );
		} );
	}

	private static boolean anyEntryMatches( ContentLines lines, int startIndex, int endIndex, Predicate predicate ) {
		for ( int i = startIndex; i <= endIndex; i++ ) {
			// Each line's bytes are decoded as UTF-8 before testing.
			String content = new String( lines.get( i ).getBytes(), UTF_8 );
			if ( predicate.test( content ) ) {
				return true;
			}
		}

		return false;
	}

	private static String buildKey( Map<String, String> fields ) {
		StringBuilder key = new StringBuilder();

		for ( var label : Sorting.sorted( fields.keySet() ) ) {
			// No separator is placed between pairs, only "=" between label and value.
			key.append( label ).append( "=" ).append( fields.get( label ) );
		}

		return key.toString();
	}
}
