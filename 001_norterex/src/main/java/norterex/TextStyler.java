/*
 * Wraps a provider's text in the styles chosen by the flags, then resets the sink.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

public class TextStyler {
  public static void applyStyle(@NotNull TextProvider provider, @NotNull TextStyleFlags flags, @NotNull TextSink sink) {
    // Bold takes precedence: when both bold and italic are set, only bold is applied.
    if (flags.isBold()) {
      sink.setBold(true);
    } else if (flags.isItalic()) {
      sink.setItalic(true);
    }
    if (flags.isHighlighted()) {
      sink.setForeground(com.miratra.norterex.R.highlightColor);
    }

    provider.getText(sink);

    // Once the provider has written, foreground, bold and italic are reset whatever flags were
    // set.
    sink.setForeground((TextColor)null);
    sink.setBold(false);
    sink.setItalic(false);
  }
}
