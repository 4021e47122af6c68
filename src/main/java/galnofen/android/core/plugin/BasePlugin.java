/*
 * Base for plugins started by PluginManager. PluginManager calls attach before init to store the
 * plugin's envars, context and services, so init and later methods can read them through the
 * getters. The getters return null until attach has run.
 */
package galnofen.android.core.plugin;

import org.json.JSONObject;

import galnofen.android.core.GalnofenContext;
import galnofen.android.core.GalnofenServices;
import galnofen.android.core.plugin.interfaces.Plugin;

public abstract class BasePlugin implements Plugin {
   private JSONObject envars;
   private GalnofenContext galnofenContext;
   private GalnofenServices galnofenServices;

   void attach(JSONObject envars, GalnofenContext galnofenContext, GalnofenServices galnofenServices) {
      this.envars = envars;
      this.galnofenContext = galnofenContext;
      this.galnofenServices = galnofenServices;
   }

   public JSONObject getEnvars() {
      return envars;
   }

   public GalnofenContext getGalnofenContext() {
      return galnofenContext;
   }

   public GalnofenServices getGalnofenServices() {
      return galnofenServices;
   }

   public boolean isEnabled() {
      // An absent "enabled" key means enabled, and {"enabled": false} turns the plugin off.
      return envars.optBoolean("enabled", true);
   }
}
