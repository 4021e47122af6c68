/*
 * Passes each received broadcast, with its context, to every started plugin that implements
 * InstallReferralPlugin, in start order.
 */
package galnofen.android;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import galnofen.android.core.plugin.interfaces.InstallReferralPlugin;

public class InstallReferralReceiver extends BroadcastReceiver {

   @Override
   public void onReceive(Context context, Intent intent) {
      // Broadcasts that arrive before init finishes, or while a re-init runs, are dropped.
      if (Galnofen.isReady()) {
         for (InstallReferralPlugin plugin : Galnofen.getInstance().getPluginManager()
               .getPlugins(InstallReferralPlugin.class)) {
            plugin.onInstall(context, intent);
         }
      }
   }
}
