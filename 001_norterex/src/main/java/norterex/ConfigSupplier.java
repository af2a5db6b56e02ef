package norterex;

/** Gives the reader of the repository that is being loaded. */
@FunctionalInterface
public interface ConfigSupplier extends ConfigReaderProvider {
}
