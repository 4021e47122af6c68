/*
 * Wraps the Application context handed to plugins and tells whether the device has a connected
 * active network.
 */
package galnofen.android.core;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class GalnofenContext {
   private final Context context;

   public GalnofenContext(Context context) {
      this.context = context;
   }

   public Context getContext() {
      return context;
   }

   public boolean isOnline() {
      NetworkInfo network = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE))
            .getActiveNetworkInfo();
      // No active network gives null, which counts as offline, and a network that exists but is
      // not connected counts as offline too.
      return network != null && network.isConnected();
   }
}
