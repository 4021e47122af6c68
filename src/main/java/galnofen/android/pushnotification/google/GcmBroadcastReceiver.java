/*
 * Hands every broadcast it receives, with its context, straight to IconService.startService.
 */
package galnofen.android.pushnotification.google;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class GcmBroadcastReceiver extends BroadcastReceiver {

   @Override
   public void onReceive(Context context, Intent intent) {
      IconService.startService(context, intent);
   }
}
