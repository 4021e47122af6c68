/*
 * Availability score for a takeover. Galnofen considers a plugin only when this score is above
 * zero.
 */
package galnofen.android.takeover;

public class TakeoverAvailability {
   private final int availability;

   public TakeoverAvailability(int availability, boolean cached) {
      this.availability = availability;
   }

   public int getAvailability() {
      return availability;
   }
}
