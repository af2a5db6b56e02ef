/*
 * Contract for a hosting provider's UI: it decides whether it handles a URL, builds its panel into
 * a parent and exposes optional provider options.
 */
package norterex;

import org.eclipse.swt.widgets.Composite;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface HostingProviderUi {
	boolean matches(
			@NotNull ApiUrl url,
			@NotNull DialogResultHandler uiContext);

	@NotNull Composite createPanel(
			@NotNull Composite parent,
			@NotNull LayoutPanel sink);

	@Nullable ProviderOptions getProviderOptions();
}
