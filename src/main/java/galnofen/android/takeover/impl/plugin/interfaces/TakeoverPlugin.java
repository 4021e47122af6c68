/*
 * Takeover provider contract. Galnofen calls setDefaultValues, then getAvailability, then
 * isAvailable only if availability is above zero, then loadTakeover on the first plugin that
 * passes both checks. After loadTakeover, Galnofen reports nothing itself.
 */
package galnofen.android.takeover.impl.plugin.interfaces;

import galnofen.android.takeover.TakeoverAvailability;
import galnofen.android.takeover.impl.TakeoverRequest;

public interface TakeoverPlugin {

   TakeoverRequest setDefaultValues(TakeoverRequest request);

   TakeoverAvailability getAvailability(TakeoverRequest request);

   boolean isAvailable(TakeoverRequest request);

   void loadTakeover(TakeoverRequest request);
}
