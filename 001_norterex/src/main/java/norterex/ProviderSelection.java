/*
 * Holder with final fields for a chosen provider, the list it came from and the services needed to
 * act on it. The constructor requires the list to contain the provider, looks up the provider type
 * by the provider's path and copies the list into candidates.
 */
package norterex;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executor;

public class ProviderSelection {
	public final ConfigurableSite provider;
	public final HostingProviderType providerType;
	public final List allProviders;
	public final List candidates;
	public final PasswordStoreManager settingsHolder;
	public final HostingProviders settingsManager;
	public final Executor executor;

	public ProviderSelection(
			ConfigurableSite provider,
			List allProviders,
			PasswordStoreManager settingsHolder,
			HostingProviders settingsManager,
			Executor executor) {
		Check.isTrue(
				allProviders
						.contains(provider));
		this.provider =
				provider;
		this.allProviders =
				allProviders;
		providerType =
				HostingProviders.findProviderById(
						provider.getPath());
		candidates =
				new ArrayList(allProviders);
		this.settingsHolder =
				settingsHolder;
		this.settingsManager =
				settingsManager;
		this.executor =
				executor;
	}
}
