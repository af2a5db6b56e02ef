/*
 * Settings form for a Stash-type account. It builds the server URL, account, password and SSH
 * controls plus a proxy and certificate section, registers the three text fields for per-field
 * checks, and copies values between the form and a StashState. createControls must run before
 * loadSettings, addControls, registerEditors, fillPanel, validate or saveSettings, because it
 * assigns the fields they use. populate validates and saves into the state only when every check
 * passes.
 */
package norterex;

import org.eclipse.swt.widgets.Composite;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class BitbucketServerSettingsEditor extends SettingsPage implements SettingsListener {
  /**
   * Unlike the other fields, this one is created in the constructor, so it exists before the
   * controls are built; it owns the proxy and certificate-path controls.
   */
  private final ProxyEditor proxySettings;
  private CodeField accountField;
  private TokenField passwordField;
  private CodeField serverUrlField;
  private CheckBox sshCheckbox;

  public BitbucketServerSettingsEditor(@Nullable ShellHost parent, @NotNull DialogResultHandler handler) {
    super(parent);
    this.proxySettings = new ProxyEditor(handler);
  }

  @Override
  public void checkEditor(@NotNull Editor editor) throws InvalidTokenException {
    // The registry calls this for each registered field, and validate calls it directly; any other
    // editor passes without a check.
    if (editor == this.accountField) {
      if (this.accountField.getValue() == null) {
        throw new InvalidTokenException("Please enter your account (login).");
      }
    } else if (editor == this.passwordField) {
      // A password already stored counts as filled, so an empty field is accepted when an existing
      // account is edited.
      if (!this.passwordField.hasStoredValue() && this.passwordField.getValue() == null) {
        throw new InvalidTokenException("Please enter your password.");
      }
    } else if (editor == this.serverUrlField && this.serverUrlField.getValue() == null) {
      throw new InvalidTokenException("Please enter the root URL of your Bitbucket server.");
    }
  }

  protected void loadSettings(@NotNull StashState repository) {
    super.loadSettings(repository);
    this.accountField.setValue(repository.getAccount());
    this.passwordField.setValue(repository.getPrimaryListeners().getPassword());
    ApiUrl serverUrl = repository.getServer();
    // A null server leaves the field empty; otherwise the URL's toString fills it.
    this.serverUrlField.setValue(serverUrl != null ? serverUrl.toString() : null);
    this.sshCheckbox.setSelected(repository.isUseSshUrl());
    this.proxySettings.setCertificatePath(repository.getCertificatePath());
    this.proxySettings.setProxySettings(repository.getSecondaryListeners().getProxy());
  }

  @Override
  protected void createControls(@NotNull Composite composite) {
    super.createControls(composite);
    this.serverUrlField = new CodeField("Server URL", false, composite);
    this.accountField = CodeField.create("Account", composite);
    this.passwordField = new TokenField("Password", composite);
    this.sshCheckbox = new CheckBox("Use SSH instead of HTTPS to access repositories", composite);
    this.proxySettings.createControls(composite);
  }

  @Override
  public void addControls(@NotNull LayoutPanel panel) {
    super.addControls(panel);
    this.accountField.addTo(panel);
    this.passwordField.addTo(panel);
    this.serverUrlField.addTo(panel);
    this.sshCheckbox.addTo(panel);
    this.proxySettings.addTo(panel);
  }

  @Override
  public void registerEditors(@NotNull EditorRegistry registry) {
    super.registerEditors(registry);
    registry.registerCheckingEditor(this.accountField, this);
    registry.registerCheckingEditor(this.passwordField, this);
    registry.registerCheckingEditor(this.serverUrlField, this);
    this.proxySettings.registerEditors(registry);
  }

  @Override
  protected void fillPanel(FormLayout formLayout, Composite composite) {
    super.fillPanel(formLayout, composite);
    // The visible order is set here, not by creation or addControls: server URL, account and
    // password on separate lines, then the SSH box and the proxy section, each after a gap.
    formLayout.addField(this.serverUrlField);
    formLayout.newLine();
    formLayout.addField(this.accountField);
    formLayout.newLine();
    formLayout.addField(this.passwordField);
    formLayout.gap();
    formLayout.addCheckBox(this.sshCheckbox);
    formLayout.gap();
    this.proxySettings.layoutControls(formLayout);
  }

  public void validate(@NotNull StashState repository) throws ValidationException {
    try {
      // The checks run account, then password, then URL; the first failure throws, so later fields
      // are not reported in the same pass.
      this.checkEditor(this.accountField);
    } catch (InvalidTokenException e) {
      throw new ValidationException(this.accountField, "sgStashaSettingsInvalidAccount", e.getMessage(), "If you don't have a Bitbucket Server account yet, contact your Administrator.");
    }

    try {
      this.checkEditor(this.passwordField);
    } catch (InvalidTokenException e) {
      throw new ValidationException(this.passwordField, "sgStashaSettingsInvalidPassword", e.getMessage(), "Enter the password to access Bitbucket Server.");
    }

    ApiUrl serverUrl = ApiUrl.parse(this.serverUrlField.getText());
    // After LineSplitter.normalize, the host may contain only ASCII letters, digits, dots and
    // hyphens; a host with an underscore or a space fails, and so does an empty host, since +
    // needs at least one character.
    if (LineSplitter.normalize(serverUrl.getHost()).matches("[a-zA-Z0-9.-]+")) {
      // The full URL string must also not be reported as malformed by LineSplitter.isMalformed.
      if (!LineSplitter.isMalformed(serverUrl.toUrlString(false))) {
        // Settings are saved only on this path; any URL failure falls through to the throw below.
        this.saveSettings(repository);
        return;
      }
    }
    throw new ValidationException(serverUrlField, "sgStashaSettingsInvalidUrl", "The entered Server URL is invalid.",
        "Please check whether it is really correct and no part missing or duplicated.");
  }

  public void saveSettings(@NotNull StashState repository) {
    super.saveSettings(repository);
    repository.setAccount(this.accountField.getValue());
    repository.getPrimaryListeners().setPassword(this.passwordField.getText());
    // The URL is parsed again from the raw text rather than reused from validate.
    repository.setServer(ApiUrl.parse(this.serverUrlField.getText()));
    repository.setUseSshUrl(this.sshCheckbox.isSelected());
    repository.setCertificatePath(this.proxySettings.getCertificatePath());
    repository.getSecondaryListeners().setProxy(this.proxySettings.getProxySettings());
  }

  @Override
  public void saveSettings(@NotNull EditableSite state) {
    saveSettings((StashState) state);
  }

  @Override
  protected void loadSettings(@NotNull EditableSite state) {
    loadSettings((StashState) state);
  }

  @Override
  public void populate(@NotNull EditableSite state) throws ValidationException {
    validate((StashState) state);
  }
}
