/*
 * RichNotification that also shows the message as expandable big text, so the notification carries
 * a title, text, ticker and big text.
 */
package galnofen.android.core.ui.notification;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;

import org.json.JSONObject;

/** Adds the message as big text. */
public class StyledNotification extends RichNotification {

   public StyledNotification(JSONObject json, PendingIntent launchIntent, int icon) {
      super(json, launchIntent, icon);
   }

   @Override
   protected Notification.Builder build(Context context) {
      // Rich's build runs first, so the style is added on top of the ticker and the base fields.
      return super.build(context).setStyle(new Notification.BigTextStyle().bigText(json.optString("message")));
   }
}
