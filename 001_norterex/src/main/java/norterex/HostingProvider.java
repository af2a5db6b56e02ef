package norterex;

/** A hosting service's link to a repository (e.g. its pull requests), keeping what it knows per repository. */
public interface HostingProvider {
}
