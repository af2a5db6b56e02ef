package norterex;

/** Where image bytes came from (a cache file, a server). */
public interface ImageOrigin {
}
