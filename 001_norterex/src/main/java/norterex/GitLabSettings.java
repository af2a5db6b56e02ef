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
    Check.notNull(descriptor.getType().getName());
    commonSettings = new CommonSettings(context);
  }

  @Override
  public void checkEditor(@NotNull Editor editor) throws InvalidTokenException
  {
    if(editor == tokenField)
    {
      if(tokenField.isEmpty()) { return; }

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
      if(!"http".equals(schema) && !"https".equals(schema) || apiUrl.getHost(false) == null)
      {
        throw new InvalidTokenException("The entered URL is invalid - it should look like https://server");
      }
    }
  }

  @Override
  protected void loadSettings(@NotNull SiteSettings settings)
  {
    super.loadSettings(settings);
    tokenField.setToken(settings.getCredentials().getValue());
    sshField.setSelected(settings.isUseSshUrl());
    ApiUrl serverUrl = Check.notNull(settings.getServerUrl());
    serverUrlField.setText(serverUrl.toString());
    commonSettings.load(settings.getCommon());
    commonSettings.load(settings.getCommonDetails().getValues());
  }

  @Override
  protected void createControls(@NotNull Composite parent)
  {
    super.createControls(parent);

    serverUrlField = new CodeField("Server URL", false, parent);
    tokenField = new TokenField("Token", parent);
    tokenField.focus();

    sshField = new CheckBox("Use SSH instead of HTTPS to access repositories", parent);

    commonSettings.createControls(parent);
  }

  @Override
  public void initialize(@NotNull LayoutPanel panel)
  {
    super.initialize(panel);
    tokenField.initialize(panel);
    sshField.initialize(panel);
    serverUrlField.initialize(panel);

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
  protected void layoutControls(FormLayout layout, Composite parent)
  {
    super.layoutControls(layout, parent);

    layout.add(serverUrlField);
    layout.nextRow();
    layout.add(tokenField);
    layout.nextRow();

    layout.addAligned(Layouts.createLink(
        "Provide a 'personal access token' which you can generate in your <a href=\"\">GitLab account settings</a>.",
        Hook.getLinkStyle().getIcon(), (event) -> openTokenPage(), parent), Alignment.BEGIN);
    layout.skip();
    layout.addWide(sshField);
    layout.skip();

    commonSettings.layout(layout);
  }

  @Override
  public void validateSettings(@NotNull SiteSettings settings) throws ValidationException
  {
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

    saveSettings(settings);
  }

  @Override
  public void saveSettings(@NotNull SiteSettings settings)
  {
    super.saveSettings(settings);
    settings.getCredentials().setValue(tokenField.getToken());
    settings.setUseSshUrl(sshField.isSelected());
    settings.setServerUrl(ApiUrl.parse(serverUrlField.getValue()));

    settings.setCommon(commonSettings.getValues());
    settings.getCommonDetails().setValues(commonSettings.getDetails());
  }

  @Override
  public void onTokenChanged(String token)
  {
    tokenField.setText(token);
  }

  private void openTokenPage()
  {
    ApiUrl serverUrl = ApiUrl.parse(serverUrlField.getValue());
    String scheme = serverUrl.getScheme();
    if(("http".equals(scheme) || "https".equals(scheme)) && serverUrl.getHost(false) != null)
    {
      Browser.open(ApiUrl.resolve(serverUrl, UrlBuilder.path("/-/profile/personal_access_tokens")).toString());
    }
    else
    {
      serverUrlField.focus();
      MessageDialog.show("sgGitLabNoUrl", "Personal Access Token",
          "Can't open the link without knowing your server's URL.",
          "Enter the Server URL before clicking this link.", false, context)
          .setMode(AuthMode.NONE);
    }
  }
}
