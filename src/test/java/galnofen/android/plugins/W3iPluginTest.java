/*
 * Drives W3iPlugin through Galnofen against the test state of the MonetizationManager library.
 * Sessions follow activity resume and destroy, and app events map through the ppa envars to
 * integer actions. Takeovers load, show and dismiss, or fail in several ways. Offerwall balances
 * become product messages to the app, and install referrer broadcasts reach ReferralReceiver. A
 * shared callback records what it sees so each test can compare the sequence.
 */
package galnofen.android.plugins;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;

import com.nativex.common.ReferralReceiver;
import com.nativex.monetization.MonetizationManager;
import com.nativex.monetization.business.Balance;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import galnofen.android.Galnofen;
import galnofen.android.GalnofenTest;
import galnofen.android.takeover.TakeoverCallback;
import galnofen.android.takeover.TakeoverEvent;
import galnofen.android.takeover.TakeoverResponse;
import galnofen.android.takeover.exception.TakeoverException;

@RunWith(RobolectricTestRunner.class)
public class W3iPluginTest {
   /**
    * Supplies the appId for sessions, a ppa entry mapping level_up to 42 for events, and a default
    * product id for offerwall rewards.
    */
   private static final String W3I = "{\"w3i\": {\"appId\": \"app-1\", \"ppa\": {\"level_up\": \"42\"}, "
         + "\"rewards\": {\"offerwall\": {\"defaultProductId\": \"coins\"}}}}";
   /**
    * Filled by the handler that start registers, so it holds the messages routed to the app.
    */
   private final List<JSONObject> messages = new ArrayList<JSONObject>();
   /**
    * Callback calls in order: "load", "dismiss", or a failure's message.
    */
   private final List<String> calls = new ArrayList<String>();
   private TakeoverEvent failed;
   /**
    * When false, onTakeoverLoad does not call showBuiltInView, and the plugin then reports a
    * failure.
    */
   private boolean show = true;

   private final TakeoverCallback callback = new TakeoverCallback() {
      @Override
      public void onTakeoverLoad(TakeoverEvent event, TakeoverResponse response) {
         calls.add("load");
         if (show) {
            response.showBuiltInView();
         }
      }

      @Override
      public void onTakeoverFail(TakeoverEvent event, TakeoverException exception) {
         calls.add(exception.getMessage());
         failed = event;
      }

      @Override
      public void onTakeoverDismiss(TakeoverEvent event) {
         calls.add("dismiss");
      }
   };

   @Before
   public void reset() {
      // Resets the static state these tests read, so each test starts with ads allowed and no
      // recorded actions.
      MonetizationManager.noAd = false;
      MonetizationManager.actions.clear();
   }

   /** Starts Galnofen, registers the app's message handler and resumes an activity. */
   private ActivityController<Activity> start(String bundle) throws Exception {
      GalnofenTest.start(bundle);
      // Registered after init, because each init builds a new Galnofen with a new registry.
      Galnofen.getInstance().getGalnofenServices().getMessageHandlerRegistry().register(messages::add);
      // setup runs create, start and resume, so the plugin sees onResume.
      return Robolectric.buildActivity(Activity.class).setup();
   }

   private List<String> takeover(String placement) {
      // Cleared first. The list is read as soon as requestTakeover returns, so the assertions rely
      // on the callbacks having run by then.
      calls.clear();
      // The feature is null, and the placement travels as the request's param.
      Galnofen.getInstance().requestTakeover(new Activity(), null, placement, callback);
      return calls;
   }

   @Test
   public void sessionFollowsResumeAndDestroy() throws Exception {
      ActivityController<Activity> activity = start(W3I);
      assertEquals("app-1", MonetizationManager.sessionAppId);
      // Destroy reaches the plugin through onDestroy and ends the session.
      activity.destroy();
      assertNull(MonetizationManager.sessionAppId);
   }

   @Test
   public void appEventReportsTheMappedCodeOnly() throws Exception {
      Activity activity = start(W3I).get();
      Galnofen.getInstance().reportEvent("level_up", Map.of(), activity);
      Galnofen.getInstance().reportEvent("unmapped", Map.of(), activity);
      // level_up maps to "42" and is recorded as the integer 42, while "unmapped" records nothing.
      assertEquals(List.of(42), MonetizationManager.actions);
   }

   @Test
   public void takeoverLoadsShowsAndIsDismissed() throws Exception {
      start(W3I);
      // show is true, so the callback sees load and then dismiss.
      assertEquals(List.of("load", "dismiss"), takeover("placement-1"));
   }

   @Test
   public void takeoverFailures() throws Exception {
      start(W3I);
      // An empty placement fails before loading. Each request has its own event, so the failing
      // event holds exactly one exception.
      assertEquals(List.of("NativeX (W3i) : placement not provided for takeover"), takeover(""));
      assertEquals(1, failed.getExceptions().size());
      show = false;
      // Without showBuiltInView the sequence is load and then a failure, and the failing event
      // again holds one exception.
      assertTrue(takeover("placement-1").get(1).endsWith("showBuiltInView] not called"));
      assertEquals(1, failed.getExceptions().size());
      MonetizationManager.noAd = true;
      // With noAd set, the ad library refuses, which is reported as a failure with no load before
      // it.
      assertEquals(List.of("No Ad can be shown"), takeover("placement-1"));
      // With no active network the plugin is passed over, so Galnofen's own failure path runs.
      shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication()
            .getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
      assertEquals(List.of("No takeover available"), takeover("placement-1"));
      assertEquals(1, failed.getExceptions().size());
   }

   @Test
   public void offerwallBalanceBecomesProductMessage() throws Exception {
      // A balance is already pending before the first start, which has no rewards envars, and no
      // message results.
      MonetizationManager.earned.add(new Balance("2.5"));
      start("{\"w3i\": {\"appId\": \"app-1\"}}");
      assertTrue(messages.isEmpty());
      MonetizationManager.earned.add(new Balance("2.5"));
      // With the rewards default product id configured, a product message arrives for coins with
      // provider w3i and the quantity the plugin derives.
      start(W3I);
      assertEquals("coins", messages.get(0).getString("productId"));
      assertEquals(3, messages.get(0).getInt("quantity"));
      assertEquals("w3i", messages.get(0).getString("provider"));
   }

   @Test
   public void installReferrerReachesNativeX() throws Exception {
      GalnofenTest.start(W3I);
      RuntimeEnvironment.getApplication().sendBroadcast(
            new Intent("com.android.vending.INSTALL_REFERRER").putExtra("referrer", "utm_source=test"));
      // Broadcast delivery is queued on the main looper, so the looper is idled before checking.
      shadowOf(Looper.getMainLooper()).idle();
      assertEquals("utm_source=test", ReferralReceiver.lastReferral.getStringExtra("referrer"));
   }
}
