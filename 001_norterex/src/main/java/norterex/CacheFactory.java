/*
 * Supplies a fresh commit cache whenever CacheHolder cannot reuse its current one.
 */
package norterex;

public interface CacheFactory {

    CommitCache createCache();
}
