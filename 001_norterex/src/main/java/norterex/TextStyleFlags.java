/*
 * Style flags that TextStyler reads before writing text.
 */
package norterex;

public interface TextStyleFlags {
  public boolean isDisabled();

  public boolean isHighlighted();

  public boolean isItalic();

  public boolean isBold();
}
