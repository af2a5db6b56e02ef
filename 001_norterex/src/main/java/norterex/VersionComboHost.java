package norterex;

/** Offers other versions of a compared file to choose from. */
public interface VersionComboHost {
}
