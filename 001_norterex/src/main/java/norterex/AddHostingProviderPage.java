/*
 * Wizard page that adds one hosting provider account of a given type. A settings panel from the
 * provider type collects the input. onNext copies that input into new editable settings, validates
 * them and names them so the name differs from every existing one. It then runs a connectivity
 * check in the background and passes it the consumer built in the constructor. That consumer
 * validates again, creates the connection from the password store, stores it where getProvider
 * reads it and moves the wizard to page 2.
 */
package norterex;

import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;
import java.util.concurrent.Executor;
import java.util.function.Consumer;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.jetbrains.annotations.NotNull;

final class AddHostingProviderPage extends WizardPage {
	private final Collection existingSettings;
	private final HostingProviderType providerType;
	private final Consumer onCreated;
	private final DialogResultHandler uiContext;
	private final SettingsPage settingsPanel;
	private final Executor executor;
	private ConfigurableSite provider;

	public AddHostingProviderPage(
			@NotNull Collection existingSettings,
			@NotNull HostingProviderType providerType,
			@NotNull PasswordStoreManager passwordStore,
			@NotNull Executor executor,
			@NotNull DialogResultHandler uiContext) {
		super(
				268437600,
				"sgHostingProviderAdd",
				"Add " + providerType.getDisplayName(true) + " account",
				"Set or select the options according to your account.",
				uiContext);
		this.executor = executor;
		Consumer consumer;
		consumer =
				(Consumer<EditableSite>) t -> {
					if (!ProviderFormValidator.validate(existingSettings,
							providerType,
							t,
							uiContext)) {
						return;
					}

					provider =
							providerType.createConnection(
									passwordStore);
					provider.setEditable(t);
					goToPage(2);
				};

		this.existingSettings = existingSettings;
		this.providerType = providerType;
		this.onCreated = consumer;
		this.uiContext = uiContext;
		settingsPanel =
				providerType.createSettingsPage(null,
						existingSettings,
						executor,
						uiContext);
		setTitle(
				"Add Hosting Provider");
		setNextLabel(
				"Add");
	}

	@Override
	@NotNull protected Control createControl(@NotNull Composite parent) {
		EditorRegistry sink = getEditorRegistry();
		Control control =
				settingsPanel.createPanel(wizardContext,
						sink,
						parent);
		return control;
	}

	@Override
	protected void onNext() {
		EditableSite settings = providerType.createEditable(
				new Object());

		try {
			settingsPanel.populate(
					settings);
			ProviderFormValidator.validate(
					existingSettings,
					providerType,
					settings);
			// Names already taken. The loop appends a counter until the name is free: with "Acme"
			// and "Acme (1)" taken it tries "Acme (1)" and settles on "Acme (2)".
			Set usedNames =
					AddHostingProviderPage.collectNames(
							existingSettings);
			String base =
					providerType.suggestName(
							settings);
			String name =
					base;
			int index =
					1;

			// make the suggested name unique among the existing settings
			while (index < Integer.MAX_VALUE && usedNames.contains(
					name)) {
				name =
						base
								+" ("
								+index
								+")";
				++index;
			}

			settings.setName(
					name);
		} catch (ValidationException ex) {
			ErrorReporter.report(
					ex, true,
					uiContext);
			return;
		}

		TaskRunner.run(
				new ConnectivityCheckTask(
						providerType,
						settings,
						onCreated,
						uiContext),
				executor,
				"Checking connectivity", false,
				true,
				uiContext);
	}

	@NotNull public ConfigurableSite getProvider() {
		ConfigurableSite provider =
				this.provider;
		return provider;
	}

	private static Set collectNames(
			@NotNull Collection existingSettings) {
		Set result =
				new HashSet();
		Iterator it =
				existingSettings.iterator();

		while (it.hasNext()) {
			SiteInfo existing =
					(SiteInfo) it.next();
			result.add(
					existing.getName());
		}

		return result;
	}
}
