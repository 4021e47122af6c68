/*
 * Plugin contract for activity resume and destroy, called from Galnofen's registered lifecycle
 * callbacks.
 */
package galnofen.android.core.plugin.callbacks;

import android.app.Activity;

public interface ActivityLifecycleCallback {

   void onResume(Activity activity);

   void onDestroy(Activity activity);
}
