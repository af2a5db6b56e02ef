/*
 * Value describing one filter entry: label, case flag, attributes, value and enabled flag.
 * Equality and hashing use all of these except the attributes.
 */
package norterex;

import java.util.Collections;
import java.util.Map;
import java.util.Objects;

import org.jetbrains.annotations.NotNull;

public class FilterKey {

	@NotNull
	private final String label;
	private final boolean ignoreCase;
	@NotNull
	private final Map<String, String> attributes;
	@NotNull
	private final String value;
	private final boolean enabled;

	public FilterKey( @NotNull String label, boolean ignoreCase, @NotNull Map<String, String> attributes, @NotNull String value, boolean enabled ) {
		this.label = label;
		this.ignoreCase = ignoreCase;
		// A read-only view over the caller's map, so later changes the caller makes to that map
		// still show through getAttributes.
		this.attributes = Collections.unmodifiableMap( attributes );
		this.value = value;
		this.enabled = enabled;
	}

	/**
	 * Attributes are left out here as in equals, so two keys differing only in attributes are
	 * equal and hash alike.
	 */
	@Override
	public int hashCode() {
		return Objects.hash(label, ignoreCase, value, enabled);
	}

	@Override
	public boolean equals( Object obj ) {
		// Exact class comparison means an instance of a subclass is never equal to a FilterKey.
		if ( obj == null || obj.getClass() != this.getClass() ) {
			return false;
		}

		final FilterKey other = (FilterKey) obj;
		return Objects.equals( this.label, other.label )
			   && Objects.equals( this.ignoreCase, other.ignoreCase )
			   && Objects.equals( this.value, other.value )
			   && Objects.equals( this.enabled, other.enabled );
	}

	public @NotNull String getLabel() {
		return this.label;
	}

	public boolean isIgnoreCase() {
		return this.ignoreCase;
	}

	public boolean isEnabled() {
		return this.enabled;
	}

	public @NotNull Map<String, String> getAttributes() {
		return this.attributes;
	}
}
