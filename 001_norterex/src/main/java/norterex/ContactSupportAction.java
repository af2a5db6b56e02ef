/*
 * Builds an action that opens a support request, or returns no action when the
 * contactSupportEnabled preference is off. The factories chain from create through createDefault
 * to createIfEnabled, and only the last one checks the flag. perform then shows the SupportRequest
 * built in the constructor and passes it the listener.
 */
package norterex;

import java.util.concurrent.Executor;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class ContactSupportAction extends ChangeAction {

  /**
   * Read once when the class loads, with true as the default, so this class does not see later
   * changes to the preference.
   */
  private static final boolean enabled = Preferences.getBoolean("contactSupportEnabled", true);

  private final SupportRequest settingsStore;

  private final DialogResultHandler handler;

  public static String getTitle() {
    return  Strings.localize("Contact Support");
  }

  @Nullable
  public static ChangeAction create(@NotNull SupportInfoProvider adsDelegate, @NotNull Executor executor, @NotNull DialogResultHandler listener) {
    final ChangeAction action = createDefault(adsDelegate, executor, listener);
    // Null here means support is disabled, so naming is skipped.
    if (action == null) {
      return null;
    } else {
      action.setName(getTitle());
      action.setDescription("Send an email to support@vendor.example.");
      return action;
    }
  }

  @Nullable
  public static ChangeAction createDefault(@NotNull SupportInfoProvider adsDelegate, @NotNull Executor executor, DialogResultHandler listener) {
    return createIfEnabled(adsDelegate, null, null, executor, listener);
  }

  /**
   * Returns null if contact support is disabled.
   */
  @Nullable
  public static ChangeAction createIfEnabled(@NotNull SupportInfoProvider adsDelegate, @Nullable String extension, @Nullable String id, @NotNull Executor executor, DialogResultHandler listener) {
    if (!enabled) {
      return null;
    } else {
      return new ContactSupportAction(adsDelegate, extension, id, executor, listener);
    }
  }

  private ContactSupportAction(@NotNull SupportInfoProvider adsDelegate, @Nullable String extension, @Nullable String id, @NotNull Executor executor, DialogResultHandler listener) {
    super();
    // Built eagerly with the settings directory. On the createDefault path, extension and id are
    // both null.
    settingsStore = new SupportRequest(adsDelegate, "norterex.settings", AppPaths.getSettingsDir(), executor, extension, id);
    handler = listener;
  }

  @Override
  protected void perform() {
    settingsStore.show(handler);
  }

}
