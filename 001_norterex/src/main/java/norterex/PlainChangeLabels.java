/*
 * Provides the commit texts for the non-amend label set: title, hint, tooltip and description use
 * the plain texts while isAmending() is true and the default texts otherwise; the label is always
 * empty and the button uses the plain text.
 */
package norterex;

class PlainChangeLabels extends LabelsBase {

  final ChangeTreePanel owner;

  PlainChangeLabels(final ChangeTreePanel owner) {
    this.owner = owner;
  }

  @Override
  public String getTitle() {
    return this.isAmending() ? Texts.plainTitle() : Texts.defaultTitle();
  }

  @Override
  public String getHint() {
    return this.isAmending() ? Texts.plainHint() : Texts.defaultHint();
  }

  @Override
  public String getTooltip() {
    return this.isAmending() ? Texts.plainTooltip() : Texts.defaultTooltip();
  }

  @Override
  public String getDescription() {
    return this.isAmending() ? Texts.plainDescription() : Texts.defaultDescription();
  }

  @Override
  public String getLabel() {
    return "";
  }

  @Override
  public String getButtonText() {
    return Texts.plainButtonText();
  }
}
