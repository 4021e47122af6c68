/*
 * Carries one takeover attempt through the plugins: the event, the callback, the placement param,
 * and a feature that setDefaultValues may replace. A new response is created for each request, so
 * a showBuiltInView from an earlier request never carries over. Every field except feature is
 * fixed at construction.
 */
package galnofen.android.takeover.impl;

import galnofen.android.takeover.TakeoverCallback;
import galnofen.android.takeover.TakeoverEvent;
import galnofen.android.takeover.TakeoverResponse;

public class TakeoverRequest {
   private final TakeoverEvent takeoverEvent;
   private final TakeoverResponse takeoverResponse = new TakeoverResponse();
   private final TakeoverCallback callback;
   private final String param;
   /**
    * Mutable so that a plugin can fill in a default. Callers may pass null here, as the tests do.
    */
   private String feature;

   public TakeoverRequest(TakeoverEvent takeoverEvent, String feature, String param, TakeoverCallback callback) {
      this.takeoverEvent = takeoverEvent;
      this.feature = feature;
      this.param = param;
      this.callback = callback;
   }

   public TakeoverEvent getTakeoverEvent() {
      return takeoverEvent;
   }

   public TakeoverResponse getTakeoverResponse() {
      return takeoverResponse;
   }

   public TakeoverCallback getCallback() {
      return callback;
   }

   /** The placement. */
   public String getParam() {
      return param;
   }

   public String getFeature() {
      return feature;
   }

   public void setFeature(String feature) {
      this.feature = feature;
   }
}
