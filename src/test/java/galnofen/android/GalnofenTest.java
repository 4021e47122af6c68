/*
 * Checks that Galnofen.init starts only the bundle names that have a plugin class and gives each
 * one its envars. It also checks that the default GalnofenUnityConfig bundle starts no w3i plugin
 * and that a bundle which is not a JSON object is rejected. Other tests reuse its start helper.
 */
package galnofen.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import com.nativex.monetization.MonetizationManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import galnofen.android.plugins.W3iPlugin;
import galnofen.unity.androidbridge.GalnofenUnityConfig;

@RunWith(RobolectricTestRunner.class)
public class GalnofenTest {

   /** Starts Galnofen as a Unity game does, on the given bundle configuration. */
   public static void start(final String bundle) throws GalnofenException {
      // Only the bundle is overridden, so every other Configuration value comes from
      // GalnofenUnityConfig.
      Galnofen.init(RuntimeEnvironment.getApplication(), new GalnofenUnityConfig() {
         @Override
         public String getBundleConfiguration() {
            return bundle;
         }
      });
   }

   @Test
   public void initStartsTheNamedPlugins() throws Exception {
      // Cleared first, so the later assertTrue can pass only if starting w3i with debug set to
      // true turned logging on.
      MonetizationManager.loggingEnabled = false;
      // "nosuch" has no plugin class, so init still succeeds and that name is left out.
      start("{\"w3i\": {\"appId\": \"app-1\", \"debug\": true}, \"nosuch\": {}}");
      assertTrue(Galnofen.isReady());
      W3iPlugin w3i = (W3iPlugin) Galnofen.getInstance().getPluginManager().getPlugin("w3i");
      assertEquals("app-1", w3i.getEnvars().getString("appId"));
      assertTrue(MonetizationManager.loggingEnabled);
      assertThrows(GalnofenException.class, () -> Galnofen.getInstance().getPluginManager().getPlugin("nosuch"));
   }

   @Test
   public void unityConfigStartsNoPluginAndBadBundleThrows() throws Exception {
      Galnofen.init(RuntimeEnvironment.getApplication(), new GalnofenUnityConfig());
      assertTrue(Galnofen.isReady());
      assertThrows(GalnofenException.class, () -> Galnofen.getInstance().getPluginManager().getPlugin("w3i"));
      // "[]" is a JSON array, so parsing it into a JSONObject fails and init throws
      // GalnofenException.
      assertThrows(GalnofenException.class, () -> start("[]"));
   }
}
