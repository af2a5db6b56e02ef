/*
 * Stamps each version with a serial from one counter shared by all versions, and keeps the serial
 * of the version it came from, or -1 for a first version.
 */
package norterex;

import java.util.concurrent.atomic.AtomicInteger;

public class ModelVersion {

   /**
    * Static and atomic, so serials never repeat within the process, even across threads, though
    * one model's serials need not be consecutive.
    */
   private static final AtomicInteger counter = new AtomicInteger();
   private final long serial;
   private final long parentSerial;

   public static ModelVersion create() {
      return new ModelVersion(counter.incrementAndGet(), -1L);
   }

   private ModelVersion(long serial, long parentSerial) {
      this.serial = serial;
      this.parentSerial = parentSerial;
   }

   @Override
   public String toString() {
      return this.serial + "[" + this.parentSerial + "]";
   }

   /**
    * Takes a fresh serial and links back to this one, so a version 3 followed by other calls might
    * yield a toString such as 5[3].
    */
   public ModelVersion next() {
      return new ModelVersion(counter.incrementAndGet(), this.serial);
   }
}
