package norterex;

/** Where a window keeps its settings. */
public interface SettingsHost {
}
