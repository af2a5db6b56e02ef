package norterex;

/** Run before an object's content is read: fails if the content's source has been released meanwhile. */
interface ReleaseHook {
  /**
   * Throws StoreException instead of letting content be read from a released source.
   */
  void run() throws StoreException;
}
