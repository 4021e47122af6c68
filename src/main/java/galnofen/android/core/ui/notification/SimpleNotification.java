/*
 * Builds and posts a status bar notification from a JSON object's title and message, with the
 * given small icon and tap intent. Subclasses extend build by calling super and adding to the
 * returned builder. show posts whatever the most derived build returns.
 */
package galnofen.android.core.ui.notification;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;

import org.json.JSONObject;

import java.util.concurrent.atomic.AtomicInteger;

public class SimpleNotification {
   /**
    * Shared by all instances in the process. Ids start at 1 and each show takes the next one, so a
    * new notification does not replace an earlier one.
    */
   private static final AtomicInteger lastId = new AtomicInteger();
   protected final JSONObject json;
   protected final PendingIntent launchIntent;
   protected final int icon;

   public SimpleNotification(JSONObject json, PendingIntent launchIntent, int icon) {
      this.json = json;
      this.launchIntent = launchIntent;
      this.icon = icon;
   }

   protected Notification.Builder build(Context context) {
      // Missing keys become empty strings, and auto-cancel removes the notification once it is
      // tapped.
      return new Notification.Builder(context).setSmallIcon(icon).setContentTitle(json.optString("title"))
            .setContentText(json.optString("message")).setContentIntent(launchIntent).setAutoCancel(true);
   }

   public void show(Context context) {
      ((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE))
            .notify(lastId.incrementAndGet(), build(context).build());
   }
}
