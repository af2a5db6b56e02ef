/*
 * Marker interface with no members, implemented by LayeredConfig.
 */
package norterex;

public interface ConfigSource {

}
