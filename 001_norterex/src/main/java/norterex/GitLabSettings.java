/*
 * Settings page for a GitLab site. It holds a server URL field, a personal access token field, an
 * SSH checkbox and the common SSL client certificate controls. createControls builds the widgets,
 * addControls and fillPanel place them, and registerEditors routes the token and URL fields to
 * checkEditor. loadSettings copies a GitLabEditable into the fields. populate checks the URL, then
 * the token, and only then writes the fields back through saveSettings. createControls must run
 * before the other methods, since they dereference the fields it assigns.
 */
package norterex;

import org.eclipse.swt.widgets.Composite;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

final class GitLabSettings extends SettingsPage implements SettingsListener, TokenListener
{
  private final CommonSettings commonSettings;
  private final DialogResultHandler context;
  private CodeField serverUrlField;
  private TokenField tokenField;
  private CheckBox sshField;

  public GitLabSettings(@Nullable ShellHost parent, @NotNull HostDescriptor descriptor, @NotNull DialogResultHandler context)
  {
    super(parent);
    this.context = context;
    // The descriptor is not kept. Only its type name is passed to Check.notNull.
    Check.notNull(descriptor.getType().name());
    commonSettings = new CommonSettings(context);
  }

  @Override
  public void checkEditor(@NotNull Editor editor) throws InvalidTokenException
  {
    if(editor == tokenField)
    {
      if(tokenField.getValue() == null) { return; }

      String token = tokenField.getText();
      if(token == null)
      {
        throw new InvalidTokenException("Please enter a Personal Access Token for your GitLab account.");
      }
      if(!HostingServiceBase.isValidToken(token))
      {
        throw new InvalidTokenException("The entered token contains invalid characters. Do you want to have entered the correct token?");
      }
    }
    if(editor == serverUrlField)
    {
      String url = serverUrlField.getText();
      if(url == null)
      {
        throw new InvalidTokenException("Please enter the root URL for the GitLab server.");
      }
      ApiUrl apiUrl = ApiUrl.parse(url);
      String schema = apiUrl.getScheme();
      // Because && binds tighter than ||, this reads: neither http nor https, or no host.
      if(!"http".equals(schema) && !"https".equals(schema) || apiUrl.getHost(false) == null)
      {
        throw new InvalidTokenException("The entered URL is invalid - it should look like https://server");
      }
    }
  }

  @Override
  protected void loadSettings(@NotNull EditableSite site)
  {
    GitLabEditable settings = (GitLabEditable) site;
    tokenField.setToken(settings.getManualAccessToken().getValue());
    sshField.setSelected(settings.isUseSshUrl());
    // A loaded GitLab site must already carry a root URL.
    ApiUrl serverUrl = Check.notNull(settings.getRootUrl());
    serverUrlField.setText(serverUrl.toString());
    // The certificate and its password are loaded through two separate load calls, certificate
    // first.
    commonSettings.load(settings.getSslClientCertificate());
    commonSettings.load(settings.getSslClientCertificatePassword().getValue());
  }

  @Override
  protected void createControls(@NotNull Composite parent)
  {
    super.createControls(parent);

    serverUrlField = new CodeField("Server URL", false, parent);
    tokenField = new TokenField("Token", parent);
    // Focus starts in the token field, even though the server URL field is placed above it in
    // fillPanel.
    tokenField.getControl().setFocus();

    sshField = new CheckBox("Use SSH instead of HTTPS to access repositories", parent);

    commonSettings.createControls(parent);
  }

  @Override
  public void addControls(@NotNull LayoutPanel panel)
  {
    super.addControls(panel);
    panel.add(tokenField.getControl());
    panel.add(sshField.getControl());
    panel.add(serverUrlField.getControl());

    commonSettings.initialize(panel);
  }

  @Override
  public void registerEditors(@NotNull EditorRegistry registry)
  {
    super.registerEditors(registry);
    registry.registerCheckingEditor(tokenField, this);
    registry.registerCheckingEditor(serverUrlField, this);

    commonSettings.registerEditors(registry);
  }

  @Override
  protected void fillPanel(FormLayout layout, Composite parent)
  {
    super.fillPanel(layout, parent);

    layout.addField(serverUrlField);
    layout.newLine();
    layout.addField(tokenField);
    layout.newLine();

    // The anchor has an empty href, so clicking it runs openTokenPage, which builds the link from
    // the entered server URL.
    layout.addText(Layouts.createLink(
        "Provide a 'personal access token' which you can generate in your <a href=\"\">GitLab account settings</a>.",
        parent.getFont(), (event) -> openTokenPage(), parent), Alignment.BEGIN);
    layout.newLine();
    layout.addCheckBox(sshField);
    layout.newLine();

    commonSettings.layout(layout);
  }

  @Override
  public void populate(@NotNull EditableSite settings) throws ValidationException
  {
    // The URL is checked before the token, so a bad URL is reported first and the token is not
    // examined.
    if(serverUrlField != null)
    {
      try
      {
        checkEditor(serverUrlField);
      }
      catch(InvalidTokenException e)
      {
        throw new ValidationException(tokenField, "sgGitLabSettingsInvalidUrl", e.getMessage(), "Try [http|https]://yourserver[:port].");
      }
    }

    try
    {
      checkEditor(tokenField);
    }
    catch(InvalidTokenException e)
    {
      throw new ValidationException(tokenField, "sgGitLabSettingsInvalidToken", e.getMessage(), "Use a Personal Access Token from your GitLab account.");
    }

    // Settings are written only after both checks pass, so a failed populate leaves the site
    // unchanged.
    saveSettings((GitLabEditable) settings);
  }

  private void saveSettings(@NotNull GitLabEditable settings)
  {
    settings.getManualAccessToken().setValue(tokenField.getToken());
    settings.setUseSshUrl(sshField.isSelected());
    settings.setRootUrl(ApiUrl.parse(serverUrlField.getValue()));

    settings.setSslClientCertificate(commonSettings.getValues());
    settings.getSslClientCertificatePassword().setValue(commonSettings.getDetails());
  }

  /**
   * An incoming token replaces whatever text the field holds.
   */
  @Override
  public void onTokenChanged(String token)
  {
    tokenField.setText(token);
  }

  private void openTokenPage()
  {
    ApiUrl serverUrl = ApiUrl.parse(serverUrlField.getText());
    String scheme = serverUrl.getScheme();
    if(("http".equals(scheme) || "https".equals(scheme)) && serverUrl.getHost(false) != null)
    {
      Browser.open(ApiUrl.resolve(serverUrl, "-/profile/personal_access_tokens").toString());
    }
    else
    {
      serverUrlField.getControl().setFocus();
      ErrorReporter.showMessage("sgGitLabNoUrl", "Personal Access Token",
          "Can't open the link without knowing your server's URL.",
          "Enter the Server URL before clicking this link.", false, context);
    }
  }
}
