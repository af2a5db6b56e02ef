/*
 * Exposes a single getter through which callers obtain the global stash settings.
 */
package norterex;

public interface GlobalStashSettingsProvider
{
    GlobalStashSettings getGlobalStashSettings();
}
