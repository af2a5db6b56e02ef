/*
 * Turns text typed into a refs filter into a predicate set on the RefFilter: null text sets a null
 * predicate, regex mode builds the pattern through RegexFilter, and plain text goes through
 * FilterFactory.
 */
package norterex;

import java.util.function.Predicate;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

class SearchFilterBridge extends FilterBridgeBase {

  final RefFilter filterTarget;
  final RefsPanel owner;

  SearchFilterBridge(final RefsPanel owner, final FilterInput input, final FilterOptions options, final FilterCallback callback, final RefFilter filterTarget) {
    this.owner = owner;
    this.filterTarget = filterTarget;
    super(input, options, callback);
  }

  @Override
  protected void applyFilter(@Nullable final String text, final boolean regex, final boolean option, @NotNull final FilterOptions options) {
    final Predicate predicate;

    if (text == null) {
      predicate = null;
    } else if (regex) {
      predicate = new RegexFilter(true).createPattern(text);
    } else {
      predicate = FilterFactory.forText(text);
    }

    this.filterTarget.setFilter(predicate);
  }
}
