/*
 * Runs Galnofen start-up under Robolectric. The bundle comes from the file named by the bundle
 * system property, or from GalnofenUnityConfig's own bundle if none is given. It then prints
 * whether Galnofen is ready and, for each bundle name, either the started plugin or why it did not
 * start.
 */
package galnofen.android;

import android.app.Activity;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Iterator;

import galnofen.unity.androidbridge.GalnofenUnityConfig;

/** The app's part: mvn -q test -Dtest=GalnofenExample -Dbundle=config.json */
@RunWith(RobolectricTestRunner.class)
public class GalnofenExample {

   @Test
   public void run() throws Exception {
      String file = System.getProperty("bundle");
      // Files.readString and Path.of need Java 11 or later.
      String bundle = file == null ? new GalnofenUnityConfig().getBundleConfiguration() : Files.readString(Path.of(file));
      GalnofenTest.start(bundle);
      // setup and then destroy take an activity through create, start, resume and destroy, so
      // lifecycle plugins get both onResume and onDestroy.
      Robolectric.buildActivity(Activity.class).setup().destroy();
      System.out.println("Galnofen ready: " + Galnofen.isReady());
      for (Iterator<String> names = new JSONObject(bundle).keys(); names.hasNext();) {
         String name = names.next();
         try {
            System.out.println(name + " started: " + Galnofen.getInstance().getPluginManager().getPlugin(name));
         }
         catch (GalnofenException e) {
            // A name with no plugin class prints "Plugin <name> not started".
            System.out.println(e.getMessage());
         }
      }
   }
}
