/*
 * Provides the commit texts shown for an amend: title, hint, tooltip and description come from the
 * amend texts while isAmending() is true and from the default texts otherwise, and the label and
 * button text are always the amend ones.
 */
package norterex;

class AmendChangeLabels extends LabelsBase {

  final ChangeTreePanel owner;

  AmendChangeLabels(final ChangeTreePanel owner) {
    this.owner = owner;
  }

  @Override
  public String getTitle() {
    return this.isAmending() ? Texts.amendTitle() : Texts.defaultTitle();
  }

  @Override
  public String getHint() {
    return this.isAmending() ? Texts.amendHint() : Texts.defaultHint();
  }

  @Override
  public String getTooltip() {
    return this.isAmending() ? Texts.amendTooltip() : Texts.defaultTooltip();
  }

  @Override
  public String getDescription() {
    return this.isAmending() ? Texts.amendDescription() : Texts.defaultDescription();
  }

  @Override
  public String getLabel() {
    return Texts.amendLabel();
  }

  @Override
  public String getButtonText() {
    return Texts.amendButtonText();
  }
}
