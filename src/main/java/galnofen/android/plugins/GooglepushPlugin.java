/*
 * Plugin started for the bundle name "googlepush". At init it registers with IconService using the
 * senderId envar. It keeps the registration id reported through onRegister and onUnregister, logs
 * registration errors, and routes incoming JSON to the app's message handlers.
 */
package galnofen.android.plugins;

import org.json.JSONObject;

import galnofen.android.core.messages.MessageRouter;
import galnofen.android.core.plugin.BasePlugin;
import galnofen.android.pushnotification.google.IconService;
import galnofen.android.util.Logger;

public class GooglepushPlugin extends BasePlugin {
   private static final Logger log = new Logger(GooglepushPlugin.class);
   /**
    * Null until onRegister runs and null again after onUnregister. It is volatile, so a value set
    * on one thread is seen on others.
    */
   private volatile String registrationId;

   @Override
   public void init() {
      // A missing senderId envar is passed as an empty string.
      IconService.register(getGalnofenContext().getContext(), getEnvars().optString("senderId"));
   }

   public String getRegistrationId() {
      return registrationId;
   }

   public void onRegister(String registrationId) {
      this.registrationId = registrationId;
   }

   public void onUnregister(String unregistered) {
      registrationId = null;
   }

   public void onRegisterError(String error) {
      log.w("GCM registration failed, service not available: %s", error);
   }

   public void onUnRecoverableError(String error) {
      log.e("GCM registration failed: %s", error);
   }

   public void handlePmi(JSONObject json) {
      // Routes through this plugin's own services, so only handlers on the registry of the
      // Galnofen instance that started it receive the message.
      MessageRouter.routeMessage(json, getGalnofenServices().getMessageHandlerRegistry());
   }
}
