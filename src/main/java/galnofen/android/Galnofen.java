/*
 * Process-wide entry point: init parses the bundle configuration, builds a fresh instance whose
 * PluginManager starts the named plugins, and hooks one static set of activity lifecycle callbacks
 * into the Application. After that, callers reach the instance through getInstance and fan events,
 * takeover requests and activity resume and destroy calls out to the started plugins that
 * implement the matching interface, in plugin start order. The ready flag is false while init runs
 * and becomes true only after plugins have started and the callbacks are registered. getInstance
 * returns null before the first init.
 */
package galnofen.android;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Map;

import galnofen.android.appevent.AppEventCallback;
import galnofen.android.core.GalnofenContext;
import galnofen.android.core.GalnofenServices;
import galnofen.android.core.configuration.Configuration;
import galnofen.android.core.plugin.PluginManager;
import galnofen.android.core.plugin.callbacks.ActivityLifecycleCallback;
import galnofen.android.takeover.TakeoverCallback;
import galnofen.android.takeover.TakeoverEvent;
import galnofen.android.takeover.exception.TakeoverException;
import galnofen.android.takeover.impl.TakeoverRequest;
import galnofen.android.takeover.impl.plugin.interfaces.TakeoverPlugin;

public class Galnofen {
   /**
    * Replaced on each successful init and volatile, so callers on other threads see the newest
    * instance. The lifecycle callbacks read it when an event fires, so after a re-init they
    * dispatch to the new instance's plugins.
    */
   private static volatile Galnofen instance;
   private static volatile boolean ready;

   /**
    * Forwards only resume and destroy, each to the plugins implementing ActivityLifecycleCallback,
    * in start order.
    */
   private static final Application.ActivityLifecycleCallbacks lifecycle = new Application.ActivityLifecycleCallbacks() {
      @Override
      public void onActivityResumed(Activity activity) {
         for (ActivityLifecycleCallback plugin : instance.pluginManager.getPlugins(ActivityLifecycleCallback.class)) {
            plugin.onResume(activity);
         }
      }

      @Override
      public void onActivityDestroyed(Activity activity) {
         for (ActivityLifecycleCallback plugin : instance.pluginManager.getPlugins(ActivityLifecycleCallback.class)) {
            plugin.onDestroy(activity);
         }
      }

      // The remaining lifecycle events reach no plugin.
      @Override
      public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
      }

      @Override
      public void onActivityStarted(Activity activity) {
      }

      @Override
      public void onActivityPaused(Activity activity) {
      }

      @Override
      public void onActivityStopped(Activity activity) {
      }

      @Override
      public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
      }
   };

   private final PluginManager pluginManager = new PluginManager();
   private final GalnofenServices galnofenServices = new GalnofenServices();

   private Galnofen() {
   }

   /**
    * Parsing comes first, so a bundle that is not a JSON object, such as "[]", throws
    * GalnofenException before ready, instance or the callbacks change.
    */
   public static synchronized void init(Context context, Configuration configuration) throws GalnofenException {
      JSONObject bundle;
      try {
         bundle = new JSONObject(configuration.getBundleConfiguration());
      }
      catch (JSONException e) {
         throw new GalnofenException("Invalid bundle configuration", e);
      }
      // Cleared before the instance is swapped, so InstallReferralReceiver ignores broadcasts
      // while plugins start. If a plugin's init throws, the flag stays false.
      ready = false;
      Application app = (Application) context.getApplicationContext();
      instance = new Galnofen();
      instance.pluginManager.start(new GalnofenContext(app), instance.galnofenServices, bundle);
      // Unregistering first keeps exactly one registration of the shared callbacks across repeated
      // init calls, so each activity event reaches the plugins once.
      app.unregisterActivityLifecycleCallbacks(lifecycle);
      app.registerActivityLifecycleCallbacks(lifecycle);
      ready = true;
   }

   public static boolean isReady() {
      return ready;
   }

   public static Galnofen getInstance() {
      return instance;
   }

   public PluginManager getPluginManager() {
      return pluginManager;
   }

   public GalnofenServices getGalnofenServices() {
      return galnofenServices;
   }

   public void reportEvent(String eventName, Map<String, String> kv, Activity activity) {
      for (AppEventCallback plugin : pluginManager.getPlugins(AppEventCallback.class)) {
         plugin.onEvent(eventName, kv, activity);
      }
   }

   /**
    * Plugins are tried in start order. The first one that passes both checks loads the takeover
    * and ends the call, and from then on all reporting to the callback is up to that plugin.
    */
   public void requestTakeover(Activity activity, String feature, String param, TakeoverCallback callback) {
      TakeoverRequest request = new TakeoverRequest(new TakeoverEvent(activity), feature, param, callback);
      for (TakeoverPlugin plugin : pluginManager.getPlugins(TakeoverPlugin.class)) {
         // The returned request replaces the local one, so defaults set by one plugin carry on to
         // later plugins and to the failure path below.
         request = plugin.setDefaultValues(request);
         // isAvailable is asked only when getAvailability is above zero.
         if (plugin.getAvailability(request).getAvailability() > 0 && plugin.isAvailable(request)) {
            plugin.loadTakeover(request);
            return;
         }
      }
      // Reached when no plugin is started or none qualifies. The exception is recorded on the
      // event before the callback runs, so onTakeoverFail finds exactly one entry in
      // getExceptions.
      TakeoverException e = new TakeoverException("No takeover available");
      request.getTakeoverEvent().addException(e);
      callback.onTakeoverFail(request.getTakeoverEvent(), e);
   }
}
