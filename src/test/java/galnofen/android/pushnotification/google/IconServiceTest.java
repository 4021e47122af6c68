/*
 * Robolectric tests that drive Google push intents through the app's broadcast receiver and
 * IconService, then check where each one lands: the googlepush plugin's registration id, its log
 * entries for registration errors, and pushes that become either handler messages or shown
 * notifications. Before each test, Galnofen starts with a config that names a sender id, and a
 * handler is registered that collects the messages it gets. handle() sends a broadcast, runs the
 * main looper so the receiver starts a service, and then runs IconService on that started intent.
 * inBackground() marks the process as cached and adds a launcher activity, so that pushes are
 * shown instead of delivered.
 */
package galnofen.android.pushnotification.google;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.ActivityManager.RunningAppProcessInfo;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.os.PowerManager;
import android.os.Process;
import android.util.Log;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import galnofen.android.Galnofen;
import galnofen.android.GalnofenTest;
import galnofen.android.plugins.GooglepushPlugin;

@RunWith(RobolectricTestRunner.class)
public class IconServiceTest {
   private static final String REGISTRATION = "com.google.android.c2dm.intent.REGISTRATION";
   private final Application app = RuntimeEnvironment.getApplication();
   /**
    * Gets every JSONObject the registry hands to the handler registered in start(); an empty list
    * after a push means that push went nowhere but a notification.
    */
   private final List<JSONObject> messages = new ArrayList<JSONObject>();

   @Before
   public void start() throws Exception {
      // The registration test calls start() twice more to check that only one register request
      // goes out.
      GalnofenTest.start("{\"googlepush\": {\"senderId\": \"sender-1\"}}");
      Galnofen.getInstance().getGalnofenServices().getMessageHandlerRegistry().register(messages::add);
   }

   private GooglepushPlugin plugin() throws Exception {
      return (GooglepushPlugin) Galnofen.getInstance().getPluginManager().getPlugin("googlepush");
   }

   /** Sends the broadcast as GCM does, then has IconService handle what the receiver started. */
   private Intent handle(Intent broadcast) throws Exception {
      shadowOf(app).clearStartedServices();
      app.sendBroadcast(broadcast);
      // The broadcast is delivered only when the main looper runs; without this, no service has
      // started and getNextStartedService returns null.
      shadowOf(Looper.getMainLooper()).idle();
      Intent started = shadowOf(app).getNextStartedService();
      // The wake lock is a private static field, so it is read by reflection; it must be held once
      // the receiver has run and released once onHandleIntent returns.
      Field wakeLock = IconService.class.getDeclaredField("sWakeLock");
      wakeLock.setAccessible(true);
      assertTrue(((PowerManager.WakeLock) wakeLock.get(null)).isHeld());
      Robolectric.setupService(IconService.class).onHandleIntent(started);
      assertFalse(((PowerManager.WakeLock) wakeLock.get(null)).isHeld());
      // This returns the broadcast and not the started intent, so a test can compare it by
      // identity with IconService.pendingPushIntents.
      return broadcast;
   }

   private Intent push(String link) throws Exception {
      return handle(new Intent("com.google.android.c2dm.intent.RECEIVE").putExtra("galnofen",
            "{\"notification\": {\"title\": \"Hi\", \"message\": \"Body\"" + link + "}}"));
   }

   private List<Notification> shown() {
      return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
   }

   /** The app's process in the background, with the host app's launcher activity. */
   private void inBackground() {
      RunningAppProcessInfo process = new RunningAppProcessInfo(app.getPackageName(), Process.myPid(), null);
      // Cached importance is what makes a push show a notification; pushBranches sees the same
      // push go to the handler before this is set.
      process.importance = RunningAppProcessInfo.IMPORTANCE_CACHED;
      shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setProcesses(List.of(process));
      ResolveInfo launcher = new ResolveInfo();
      launcher.activityInfo = new ActivityInfo();
      launcher.activityInfo.packageName = app.getPackageName();
      launcher.activityInfo.name = "Launcher";
      shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_MAIN)
            .addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName()), launcher);
   }

   @Test
   public void registrationIsSentOnceAndReachesThePlugin() throws Exception {
      handle(new Intent(REGISTRATION).putExtra("registration_id", "reg-1"));
      assertEquals("reg-1", plugin().getRegistrationId());
      shadowOf(app).clearStartedServices();
      // Two more starts must together start exactly one register service, and the final assertNull
      // checks that no second one was started.
      start();
      start();
      Intent register = shadowOf(app).getNextStartedService();
      assertEquals("sender-1", register.getStringExtra("sender"));
      assertTrue(register.getParcelableExtra("app") != null);
      assertNull(shadowOf(app).getNextStartedService());
   }

   @Test
   public void registrationErrorsAndUnregister() throws Exception {
      handle(new Intent(REGISTRATION).putExtra("error", "SERVICE_NOT_AVAILABLE"));
      handle(new Intent(REGISTRATION).putExtra("error", "INVALID_SENDER"));
      // SERVICE_NOT_AVAILABLE is logged as a warning and INVALID_SENDER as an error, in that
      // order.
      assertEquals(Log.WARN, ShadowLog.getLogsForTag("GooglepushPlugin").get(0).type);
      assertEquals(Log.ERROR, ShadowLog.getLogsForTag("GooglepushPlugin").get(1).type);
      handle(new Intent(REGISTRATION).putExtra("registration_id", "reg-1"));
      handle(new Intent(REGISTRATION).putExtra("unregistered", "galnofen.android"));
      assertNull(plugin().getRegistrationId());
   }

   @Test
   public void pushInTheBackgroundShowsANotification() throws Exception {
      inBackground();
      Intent received = push("");
      push("");
      Notification notification = shown().get(0);
      assertEquals("Hi", notification.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
      assertEquals("Body", notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
      // The push id travels as the "galnofen+push" extra of the content intent and keys the
      // pending broadcast.
      String pushId = shadowOf(notification.contentIntent).getSavedIntent().getStringExtra("galnofen+push");
      assertSame(received, IconService.pendingPushIntents.get(pushId));
      assertTrue(messages.isEmpty());
   }

   @Test
   public void pushBranches() throws Exception {
      push("");
      assertEquals("Hi", messages.get(0).getJSONObject("galnofen").getJSONObject("notification").getString("title"));
      assertTrue(shown().isEmpty());
      inBackground();
      push(", \"link\": \"http://example.com/a\"");
      Intent link = shadowOf(shown().get(0).contentIntent).getSavedIntent();
      assertEquals(Intent.ACTION_VIEW, link.getAction());
      assertEquals("http://example.com/a", link.getDataString());
      push("");
      // The notification count goes to two, so a second push does not replace the first
      // notification.
      assertEquals(2, shown().size());
   }
}
