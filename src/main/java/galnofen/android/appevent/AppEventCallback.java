/*
 * Plugin contract for named app events, which Galnofen.reportEvent calls on every started plugin
 * that implements it.
 */
package galnofen.android.appevent;

import android.app.Activity;

import java.util.Map;

public interface AppEventCallback {

   void onEvent(String eventName, Map<String, String> kv, Activity activity);
}
