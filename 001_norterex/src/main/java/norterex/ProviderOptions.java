package norterex;

/** The options that a hosting account's panel in the Hosting Providers dialog offers; none of the types has some yet. */
public interface ProviderOptions {
}
