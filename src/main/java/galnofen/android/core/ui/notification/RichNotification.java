/*
 * SimpleNotification that also sets the message as ticker text, by adding to the base builder.
 */
package galnofen.android.core.ui.notification;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;

import org.json.JSONObject;

/** Adds the message as the ticker. */
public class RichNotification extends SimpleNotification {

   public RichNotification(JSONObject json, PendingIntent launchIntent, int icon) {
      super(json, launchIntent, icon);
   }

   @Override
   protected Notification.Builder build(Context context) {
      // Calling super first keeps the title, text, intent and auto-cancel. A missing message gives
      // an empty ticker.
      return super.build(context).setTicker(json.optString("message"));
   }
}
