/*
 * Starts plugins by reflection, one for each bundle key, and keeps them in a LinkedHashMap, so
 * lookups by name and by interface both follow start order. A name with no matching class is
 * logged and skipped rather than failing the start. Every other plugin is attached to its envars,
 * context and services, initialised, and only then registered. getPlugin throws for a name that
 * was not started, while getPlugins returns an empty list when nothing matches.
 */
package galnofen.android.core.plugin;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import galnofen.android.GalnofenException;
import galnofen.android.core.GalnofenContext;
import galnofen.android.core.GalnofenServices;
import galnofen.android.core.plugin.interfaces.Plugin;
import galnofen.android.util.Logger;

/** A bundle name such as "w3i" starts galnofen.android.plugins.W3iPlugin. */
public class PluginManager {
   private static final Logger log = new Logger(PluginManager.class);
   private final Map<String, BasePlugin> plugins = new LinkedHashMap<String, BasePlugin>();

   public void start(GalnofenContext context, GalnofenServices services, JSONObject bundle) {
      for (Iterator<String> names = bundle.keys(); names.hasNext();) {
         String name = names.next();
         // Only the first letter is uppercased, so "googlepush" becomes
         // galnofen.android.plugins.GooglepushPlugin.
         String className = "galnofen.android.plugins." + Character.toUpperCase(name.charAt(0))
               + name.substring(1) + "Plugin";
         BasePlugin plugin;
         try {
            // A class without an accessible no-argument constructor also fails here and is skipped
            // in the same way as a missing class.
            plugin = (BasePlugin) Class.forName(className).getDeclaredConstructor().newInstance();
         }
         catch (ReflectiveOperationException e) {
            log.w("No plugin %s for %s: left out", className, name);
            continue;
         }
         // A value that is not a JSON object, such as true, gives null, and the plugin then gets
         // an empty envars object instead.
         JSONObject envars = bundle.optJSONObject(name);
         plugin.attach(envars == null ? new JSONObject() : envars, context, services);
         // If init throws, this plugin is never registered and the exception leaves start, so the
         // names after it are not started.
         plugin.init();
         plugins.put(name, plugin);
         log.d("Plugin %s started", name);
      }
   }

   public Plugin getPlugin(String name) throws GalnofenException {
      BasePlugin plugin = plugins.get(name);
      if (plugin == null) {
         throw new GalnofenException("Plugin " + name + " not started");
      }
      return plugin;
   }

   /**
    * Filters by runtime type, so a plugin that implements several interfaces appears in each
    * matching list. A new list is built on every call.
    */
   public <T> List<T> getPlugins(Class<T> contract) {
      List<T> found = new ArrayList<T>();
      for (BasePlugin plugin : plugins.values()) {
         if (contract.isInstance(plugin)) {
            found.add(contract.cast(plugin));
         }
      }
      return found;
   }
}
