/*
 * IntentService that handles push registration and message intents. Registration results are
 * forwarded to the googlepush plugin; received messages are passed to the plugin when the app is
 * in the foreground, and are otherwise shown as system notifications. Callers go through
 * startService, which creates one shared partial wakelock and acquires it; onHandleIntent releases
 * it in a finally block after each intent. register sends the registration request, and
 * isRegistering suppresses further requests until a registration id or error arrives.
 * pendingPushIntents keeps each original push intent under a generated push id that is also placed
 * in the notification's launch intent.
 */
package galnofen.android.pushnotification.google;

import android.app.IntentService;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.PowerManager;

import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicBoolean;

import galnofen.android.Galnofen;
import galnofen.android.GalnofenException;
import galnofen.android.core.ui.notification.RichNotification;
import galnofen.android.core.ui.notification.SimpleNotification;
import galnofen.android.core.ui.notification.StyledNotification;
import galnofen.android.plugins.GooglepushPlugin;
import galnofen.android.util.JsonHelper;
import galnofen.android.util.Logger;
import galnofen.android.util.ProcessUtil;
import galnofen.android.util.UUIDGenerator;

import org.json.JSONObject;

public class IconService extends IntentService {
   private static final String STRING_MANIFEST_PUSH_ICON = "galnofen.android.pushnotification.icon";
   public static final String WAKELOCK_KEY               = "galnofen-gcm";
   /**
    * Shared by all instances and accessed under the class lock; it is created once in startService
    * and then reused, and a default WakeLock is reference-counted, so each acquire needs a
    * matching release.
    */
   private static PowerManager.WakeLock sWakeLock;
   private static Logger log                             = new Logger(IconService.class);
   /**
    * True from a sent register request until a registration id or an error comes back; an
    * unregistered result leaves it unchanged.
    */
   private static AtomicBoolean isRegistering            = new AtomicBoolean(false);
   /**
    * Keyed by the push id that the launch intent carries under the "galnofen+push" extra.
    */
   public final static ConcurrentHashMap<String, Intent> pendingPushIntents = new ConcurrentHashMap<String, Intent>();

   /**
    * The name passed to IntentService names its worker thread.
    */
   public IconService() {
      this("GalnofenGCM");
   }

   protected IconService(String name) {
      this(name, null);
   }

   protected IconService(String name, String[] senderIds) {
      super(name);
   }

   protected IconService(String... senderIds) {
      this("GalnofenGCM", null);
   }

   /**
    * Does nothing until startService has created the lock.
    */
   public static void acquireWakelock() {
      synchronized (IconService.class) {
         if (sWakeLock != null) {
            sWakeLock.acquire();
         }
      }

   }

   private void handleRegistration(Context context, Intent intent) {
      // One intent may carry several of these extras; each non-null one is handled in turn, in
      // this order.
      String registration = intent.getStringExtra("registration_id");
      String error = intent.getStringExtra("error");
      String unregistered = intent.getStringExtra("unregistered");
      try {
         // SERVICE_NOT_AVAILABLE goes to onRegisterError, and every other error code goes to
         // onUnRecoverableError. Plugin calls are made only when Galnofen is ready; otherwise the
         // result is dropped.
         if (error != null) {
            isRegistering.set(false);
            if (error.equals("SERVICE_NOT_AVAILABLE")) {
               if (Galnofen.isReady() && Galnofen.getInstance() != null) {
                  GooglepushPlugin plugin = (GooglepushPlugin) Galnofen.getInstance()
                        .getPluginManager().getPlugin("googlepush");
                  plugin.onRegisterError(error);
               }
            }
            else {
               handleError(context, intent);
            }

         }
         if (registration != null) {
            isRegistering.set(false);
            log.d("Saving Registration Id");
            if (Galnofen.isReady() && Galnofen.getInstance() != null) {
               GooglepushPlugin plugin = (GooglepushPlugin) Galnofen.getInstance()
                     .getPluginManager().getPlugin("googlepush");
               plugin.onRegister(registration);
            }

         }
         if (unregistered != null) {
            log.d("Removing Registration Id");
            if (Galnofen.isReady() && Galnofen.getInstance() != null) {
               GooglepushPlugin plugin = (GooglepushPlugin) Galnofen.getInstance()
                     .getPluginManager().getPlugin("googlepush");
               plugin.onUnregister(unregistered);
            }

         }
      }
      catch (GalnofenException e) {
         log.e(e);
      }
   }

   /**
    * Passes the app's broadcast PendingIntent under "app" together with the sender id; the flag is
    * set only after the request has been started.
    */
   public static void register(Context context, String senderId) {
      if (!isRegistering.get()) {
         Intent intent = new Intent(
               "com.google.android.c2dm.intent.REGISTER");
         intent.setPackage("com.google.android.gsf");
         intent.putExtra("app", PendingIntent.getBroadcast(context, 0,
               new Intent(), 0));
         intent.putExtra("sender", senderId);
         context.startService(intent);
         isRegistering.set(true);
      }
   }

   /**
    * The lock is released only while held, so extra calls log instead of throwing; the else branch
    * also runs when the lock exists but is not held.
    */
   public static void releaseWakelock() {
      synchronized (IconService.class) {
         if (sWakeLock != null && sWakeLock.isHeld()) {
            log.d("Release Wakelock");
            try {
               sWakeLock.release();
            }
            catch (Throwable e) {
               log.d(e);
            }
         }
         else {
            log.e("Wakelock reference is null");
         }
      }
   }

   public static void startService(Context context, Intent intent) {
      synchronized (IconService.class) {
         // The lock is created once under the class lock and reused by every later start.
         if (sWakeLock == null) {
            log.d("Acquiring Partial Wakelock");
            PowerManager pm = (PowerManager) context
                  .getSystemService(Context.POWER_SERVICE);
            sWakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK,
                  WAKELOCK_KEY);
         }
      }

      // The caller's intent object is changed in place so that it targets this service.
      intent.setClassName(context, IconService.class.getCanonicalName());
      // The lock is acquired before the service starts, so the device stays awake until
      // onHandleIntent's finally block releases it.
      acquireWakelock();
      context.startService(intent);
   }

   protected void handleError(Context context, Intent intent)
         throws GalnofenException {
      String error = intent.getStringExtra("error");
      if (Galnofen.isReady() && Galnofen.getInstance() != null) {
         GooglepushPlugin plugin = (GooglepushPlugin) Galnofen.getInstance()
               .getPluginManager().getPlugin("googlepush");
         plugin.onUnRecoverableError(error);
      }
   }

   protected void handleMessage(Context context, Intent intent) {
      // The whole payload, not only its notification part, is passed on together with the original
      // intent.
      JSONObject json = JsonHelper.fromBundle(intent.getExtras());
      handlePmiMessage(context, json, intent);

      log.d("Gcm got Message %s", json);

   }

   protected void handlePmiMessage(Context context, JSONObject json, Intent origIntent) {
      // A missing galnofen.notification path yields an empty object, so the length checks below
      // decide whether there is anything to show.
      JSONObject pmiJson = JsonHelper.traverse(json, "galnofen", "notification").asJSONObject(new JSONObject());
      // The link is optional; when it is null, the launch-activity path below is taken.
      final String link = JsonHelper.traverse(pmiJson, "link").asString(null);

      // When the plugin exists, the app is in the foreground and the payload has a notification,
      // the plugin handles it and no system notification is posted. In every other case, including
      // Galnofen not ready or a plugin lookup error, a non-empty notification is posted.
      boolean showNoti = true;
      if (Galnofen.isReady()) {
         try {
            GooglepushPlugin plugin = (GooglepushPlugin) Galnofen.getInstance().getPluginManager()
                  .getPlugin("googlepush");

            if (plugin != null && ProcessUtil.isCurrentProcessInForeground(context)
                  && pmiJson != null && pmiJson.length() != 0) {
               plugin.handlePmi(json);
               showNoti = false;
            }
         }
         catch (GalnofenException e) {
            log.e(e);
         }
      }

      if (pmiJson != null && pmiJson.length() > 0 && showNoti) {
         // The app icon is the default; an int meta-data entry under the push icon key in the
         // manifest overrides it. Any lookup failure, including null metaData, keeps the default.
         int icon = getApplication().getApplicationInfo().icon;
         try {
            ApplicationInfo ai = context.getPackageManager().getApplicationInfo(
                  context.getPackageName(), PackageManager.GET_META_DATA);
            if (ai.metaData.containsKey(STRING_MANIFEST_PUSH_ICON)) {
               icon = ai.metaData.getInt(STRING_MANIFEST_PUSH_ICON);
            }
         }
         catch (Exception e) {
            log.i("Cannot not config from AndroidManifest.xml ", e);
         }


         NotificationManager nm = null;
         if (pmiJson != null) {
            try {
               Intent launchIntent;
               // With no link, or a galnofen+pmi link, the app's launch activity is opened. Any
               // other link is opened with ACTION_VIEW and kept out of history.
               if(link == null || link.startsWith("galnofen+pmi")) {
                  launchIntent = getApplicationContext()
                           .getPackageManager()
                           .getLaunchIntentForPackage(getPackageName());
                  launchIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
               } else {
                  launchIntent = new Intent(Intent.ACTION_VIEW);
                  launchIntent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                  launchIntent.setData(Uri.parse(link));
               }
               // This id links the notification's launch intent to the stored original push
               // intent.
               final String pushId = UUIDGenerator.generateSecureUUID();
               launchIntent.putExtra("galnofen+push", pushId);
               pendingPushIntents.put(pushId, origIntent);

               int sdk = Build.VERSION.SDK_INT;
               nm = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
               // A request code of its own per push keeps a PendingIntent per notification, so a
               // newer notification's extras do not replace those of an earlier one.
               PendingIntent launchPending = PendingIntent.getActivity(getApplicationContext(),
                        pushId.hashCode(), launchIntent, PendingIntent.FLAG_UPDATE_CURRENT);

               // API levels above FROYO and below HONEYCOMB get a simple notification, HONEYCOMB
               // up to JELLY_BEAN exclusive get a rich one, and all others, including FROYO and
               // earlier, get a styled one. For example, SDK 10 gives simple, 14 gives rich and 16
               // gives styled.
               if (sdk > Build.VERSION_CODES.FROYO && sdk < Build.VERSION_CODES.HONEYCOMB) {
                  new SimpleNotification(pmiJson, launchPending, icon).show(getApplicationContext());
               }
               else if ((sdk >= Build.VERSION_CODES.HONEYCOMB) && (sdk < Build.VERSION_CODES.JELLY_BEAN)) {
                  new RichNotification(pmiJson, launchPending, icon).show(getApplicationContext());
               }
               else {
                  new StyledNotification(pmiJson, launchPending, icon).show(getApplicationContext());
               }
            }
            catch (Throwable e) {
               // Any throwable while building or showing the notification, such as a null launch
               // intent, is only logged, and nothing is shown for this push.
               log.e("error creating notification", e);
            }
            finally {
               if (false && nm != null) {
                  nm.notify(0, null);
               }
            }
         }
      }

   }

   @Override
   protected void onHandleIntent(Intent intent) {
      log.d("Received intent = %s", intent);
      try {
         Context context = getApplicationContext();
         // Other actions are ignored; a null action throws, is logged, and still reaches the
         // wakelock release.
         if (intent.getAction().equals(
               "com.google.android.c2dm.intent.REGISTRATION")) {

            handleRegistration(context, intent);
         }
         else if (intent.getAction().equals("com.google.android.c2dm.intent.RECEIVE")) {
            handleMessage(context, intent);
         }
      }
      catch (Throwable e) {
         log.e("gcm failed", e);

      }
      finally {
         // Runs for every intent, matching the acquire made in startService.
         releaseWakelock();

      }
   }

}
