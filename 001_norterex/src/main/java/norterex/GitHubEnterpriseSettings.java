/*
 * Settings page for a GitHub Enterprise account: it builds the server URL, token and SSH controls,
 * lays them out, copies values between them and a ProviderSettings, and validates before saving.
 * createControls must run first, because loading, layout, editor registration and saving all
 * dereference the fields it assigns. An EnterpriseHelper owns the remaining controls and is called
 * after this page's own fields in each of those steps. The EditableSite overloads cast to
 * ProviderSettings and delegate to the typed methods.
 */
package norterex;

import org.eclipse.swt.widgets.Composite;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class GitHubEnterpriseSettings extends SettingsPage implements SettingsListener
{
	private final EnterpriseHelper helper;
	private TokenField tokenField;
	/**
	 * Holds the OAuth token read at load time, so saveSettings can write it back while the token
	 * field still holds a token with the gho_ prefix.
	 */
	@Nullable
	private String oauthToken;
	private CodeField serverUrlField;
	private CheckBox sshCheckBox;

	public GitHubEnterpriseSettings(@Nullable ShellHost parentShell, @NotNull HostDescriptor hostDescriptor, @NotNull DialogResultHandler progressMonitor) {
		super(parentShell);
		if (hostDescriptor == null) {
			reportNull(0);
		}

		if (progressMonitor == null) {
			reportNull(1);
		}

		// Fails early if the host type carries no id; the id itself is not kept.
		Check.notNull(hostDescriptor.getType().getId());
		this.helper = new EnterpriseHelper(progressMonitor);
	}

	@Override
	public void checkEditor(@NotNull Editor editor) throws InvalidTokenException {
		if (editor == null) {
			reportNull(2);
		}

		// A disabled token field is never required, but an enabled one with no value is; the
		// server URL is required whenever it is the editor being checked.
		if (editor == this.tokenField) {
			if (!this.tokenField.isDisabled() && this.tokenField.getValue() == null) {
				throw new InvalidTokenException("Please enter the API token.");
			}
		} else if (editor == this.serverUrlField && this.serverUrlField.getValue() == null) {
			throw new InvalidTokenException("Please enter the root URL of your GitHub Enterprise server.");
		}
	}

	protected void loadSettings(@NotNull ProviderSettings settings) {
		if (settings == null) {
			reportNull(3);
		}

		super.loadSettings(settings);
		// Relies on createControls having run, since every field is still null before that.
		this.tokenField.setValue(settings.getCredentials().getToken());
		this.oauthToken = settings.getOauthToken();
		this.sshCheckBox.setSelected(settings.isUseSshUrl());
		ApiUrl serverUrl = settings.getApiUrl();
		this.serverUrlField.setValue(serverUrl != null ? serverUrl.toString() : "");
		this.helper.load(settings.getCertificatePath());
		this.helper.load(settings.applyScope().getName());
	}

	@Override
	protected void createControls(@NotNull Composite composite) {
		if (composite == null) {
			reportNull(4);
		}

		super.createControls(composite);
		this.serverUrlField = new CodeField("Server URL", false, composite);
		this.tokenField = new TokenField("Token", composite);
		this.tokenField.hideText();
		this.sshCheckBox = new CheckBox("Use SSH instead of HTTPS to access repositories", composite);
		this.helper.createControls(composite);
	}

	@Override
	public void addControls(@NotNull LayoutPanel layoutPanel) {
		if (layoutPanel == null) {
			reportNull(5);
		}

		super.addControls(layoutPanel);
		this.tokenField.addTo(layoutPanel);
		this.sshCheckBox.addTo(layoutPanel);
		this.serverUrlField.addTo(layoutPanel);
		this.helper.addControls(layoutPanel);
	}

	@Override
	public void registerEditors(@NotNull EditorRegistry editorRegistry) {
		if (editorRegistry == null) {
			reportNull(6);
		}

		super.registerEditors(editorRegistry);
		// Registering both fields with this page as the checker routes their validation through
		// checkEditor.
		editorRegistry.registerCheckingEditor(this.tokenField, this);
		editorRegistry.registerCheckingEditor(this.serverUrlField, this);
		this.helper.registerEditors(editorRegistry);
	}

	@Override
	protected void fillPanel(FormLayout formLayout, Composite composite) {
		super.fillPanel(formLayout, composite);
		formLayout.addField(this.serverUrlField);
		formLayout.newLine();
		formLayout.addField(this.tokenField);
		formLayout.newLine();
		formLayout.addText(LabelFactory.create("Provide a 'personal access token' which you can generate in your GitHub account settings.", Hook.getFonts().getPrimaryFont(), composite), Alignment.BEGIN);
		formLayout.gap();
		formLayout.addCheckBox(this.sshCheckBox);
		formLayout.gap();
		this.helper.fillPanel(formLayout);
	}

	public void validateAndSave(@NotNull ProviderSettings settings) throws ValidationException {
		if (settings == null) {
			reportNull(7);
		}

		if (this.serverUrlField.getText().toLowerCase().contains("github.com")) {
			throw new ValidationException(this.serverUrlField, "sgGitHubSettingsInvalidRootUrl", "A GitHub Enterprise instance can't be located at 'github.com'.", "Do you mean to configure a corporate GitHub account instead?");
		} else {
			try {
				this.checkEditor(this.serverUrlField);
				this.checkEditor(this.tokenField);
			} catch (InvalidTokenException ex) {
				// An InvalidTokenException from either check becomes a ValidationException
				// carrying its message.
				throw new ValidationException(this.tokenField, "sgGitHubSettingsInvalidApiToken", ex.getMessage(), "Enter the API token for " + AppInfo.getName() + " to access GitHub.");
			}

			// Saving happens only after both checks pass, so a rejected page leaves the settings
			// unchanged.
			this.saveSettings(settings);
		}
	}

	/**
	 * saveSettings itself checks nothing; validateAndSave is the path that runs the checks before
	 * calling it.
	 */
	public void saveSettings(@NotNull ProviderSettings settings) {
		if (settings == null) {
			reportNull(8);
		}

		super.saveSettings(settings);
		String s = this.tokenField.getToken();
		settings.getCredentials().setToken(s);
		// The stored OAuth token survives only if the entered token starts with gho_. For "gho_1"
		// the loaded value is kept, while "ghp_1" or a null token clears it to null.
		settings.setOauthToken(s != null && s.startsWith("gho_") ? this.oauthToken : null);
		settings.setUseSshUrl(this.sshCheckBox.isSelected());
		settings.setServerUrl(ApiUrl.parse(this.serverUrlField.getText()));
		settings.setPath(this.helper.getPath());
		settings.applyScope().setName(this.helper.getName());
	}

	@Override
	public void saveSettings(@NotNull EditableSite siteSettings) {
		this.saveSettings((ProviderSettings) siteSettings);
	}

	@Override
	protected void loadSettings(@NotNull EditableSite siteSettings) {
		this.loadSettings((ProviderSettings) siteSettings);
	}

	@Override
	public void populate(@NotNull EditableSite siteSettings) throws ValidationException {
		this.validateAndSave((ProviderSettings) siteSettings);
	}

	private static void reportNull(int i) {
		Object[] objArray = new Object[1];
		switch (i) {
			case 1 -> {
				objArray[0] = "2";
			}
			case 2, 3, 4, 5, 6, 7, 8 -> {
				objArray[0] = "0";
			}
			default -> {
				objArray[0] = "1";
			}
		}

		String s = String.format("Argument %s for @NotNull parameter must not be null", objArray);


		throw new IllegalArgumentException(s);
	}
}
