/*
 * Connects the framework's plugin interfaces to the MonetizationManager SDK. Each activity resume
 * opens an SDK session and requests currency redemption, app events are mapped to numeric action
 * codes, and takeover requests fetch and show ads by placement. isActive records whether the last
 * session creation succeeded: isAvailable requires it, and onDestroy releases the SDK only when it
 * is set. A takeover goes from loadTakeover to fetchAd, and its AdEventObserver reports load,
 * failure or dismissal back to the request's callback. Redeemed balances become product messages
 * that are routed through the message handler registry.
 */
package galnofen.android.plugins;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.nativex.common.ReferralReceiver;
import com.nativex.monetization.MonetizationManager;
import com.nativex.monetization.business.Balance;
import com.nativex.monetization.communication.RedeemCurrencyData;
import com.nativex.monetization.enums.AdEvent;
import com.nativex.monetization.listeners.CurrencyListenerV2;
import com.nativex.monetization.listeners.OnAdEventV2;
import com.nativex.monetization.listeners.SessionListener;
import com.nativex.monetization.mraid.AdInfo;

import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

import galnofen.android.appevent.AppEventCallback;
import galnofen.android.core.messages.MessageRouter;
import galnofen.android.core.plugin.BasePlugin;
import galnofen.android.core.plugin.anotations.Plugin;
import galnofen.android.core.plugin.callbacks.ActivityLifecycleCallback;
import galnofen.android.core.plugin.interfaces.InstallReferralPlugin;
import galnofen.android.core.plugin.interfaces.MessagesPlugin;
import galnofen.android.takeover.TakeoverAvailability;
import galnofen.android.takeover.exception.TakeoverException;
import galnofen.android.takeover.impl.TakeoverRequest;
import galnofen.android.takeover.impl.plugin.interfaces.TakeoverPlugin;
import galnofen.android.util.JsonHelper;
import galnofen.android.util.Logger;
import galnofen.android.util.Mappings;
import galnofen.android.virtualstore.impl.message.ProductMessageFactory;

@Plugin(preload = true, version = "2.1")
public class W3iPlugin extends BasePlugin  implements TakeoverPlugin, MessagesPlugin, InstallReferralPlugin,
      galnofen.android.core.plugin.interfaces.Plugin, ActivityLifecycleCallback, AppEventCallback {

   private static final Logger log = new Logger(W3iPlugin.class);
   /**
    * Read only by checkMessages; while false, each check registers the currency listener and
    * requests redemption.
    */
   private boolean ignoreMessage = false;
   /**
    * Holds the outcome of the most recent createSession, as reported to sessionListener;
    * isAvailable and onDestroy read it.
    */
   private AtomicBoolean isActive = new AtomicBoolean(false);

   /**
    * Looks the event name up in the envars' "ppa" object and parses the mapped value as an int; a
    * null or non-numeric result makes Integer.parseInt throw NumberFormatException, which onEvent
    * treats as a missing mapping.
    */
   private int getPpaCodes(String key) {
      return Integer.parseInt(new Mappings(getEnvars().optJSONObject("ppa")).map(key));
   }

   /**
    * When this is false the observer fails the request instead of calling showAd, even though
    * onTakeoverLoad was already reported.
    */
   private boolean shouldShowTakeover(TakeoverRequest request) {
      // If returned false it will stop the callbacks loadTakeover(...) chain
      return request.getTakeoverResponse().isShowBuiltInView();
   }

   /**
    * Bound to one TakeoverRequest and passed to both fetchAd and showAd, so the fetch events and
    * the later display and dismiss events for that request reach the same callback.
    */
   public class AdEventObserver implements OnAdEventV2 {
      private TakeoverRequest takeoverRequest;

      public AdEventObserver(TakeoverRequest takeoverRequest) {
         this.takeoverRequest = takeoverRequest;
      }

      @Override
      public void onEvent(AdEvent event, AdInfo adInfo, String placement) {
         log.d("w3i AdEvent " + placement);
         // ALREADY_FETCHED and FETCHED both mean the ad is ready: onTakeoverLoad is reported
         // first, then the ad is either shown or the request is failed. DISPLAYED only logs, and
         // unlisted events are ignored.
         switch (event) {
            case ALREADY_FETCHED:
            case FETCHED:
               log.d("Ad ready to be shown");
               takeoverRequest.getCallback().onTakeoverLoad(takeoverRequest.getTakeoverEvent(),
                     takeoverRequest.getTakeoverResponse());
               if (shouldShowTakeover(takeoverRequest)) {
                  // This observer is passed again, so the DISMISSED event of the shown ad reaches
                  // the same request's callback.
                  MonetizationManager.showAd(takeoverRequest.getTakeoverEvent().getActivity(),
                        takeoverRequest.getParam(), this);
               }
               else {
                  // The exception is recorded on the takeover event before the callback is failed;
                  // the ERROR and NO_AD branches only call the callback.
                  TakeoverException f = new TakeoverException(String.format(
                        "Not showing %s takeover. Reason: [takeoverResponse showBuiltInView] not called",
                        "W3i"));
                  takeoverRequest.getTakeoverEvent().addException(f);
                  takeoverRequest.getCallback()
                        .onTakeoverFail(takeoverRequest.getTakeoverEvent(), f);
               }
               break;
            case DISPLAYED:
               log.d("Ad displayed");
               break;
            case DISMISSED:
               log.d("Ad dismissed");
               takeoverRequest.getCallback().onTakeoverDismiss(takeoverRequest.getTakeoverEvent());
               break;
            case ERROR:
               takeoverRequest.getCallback().onTakeoverFail(takeoverRequest.getTakeoverEvent(),
                     new TakeoverException("Takeover Fail"));
               break;
            case NO_AD:
               log.d("No Ad");
               takeoverRequest.getCallback().onTakeoverFail(takeoverRequest.getTakeoverEvent(),
                     new TakeoverException("No Ad can be shown"));
               break;
            default :
               break;
         }
      }
   }


   // ------------------------- LifecycleCallback  -------------------------

   @Override
   public void onResume(Activity activity) {
      // Every resume starts a session with the envars' appId; isActive changes only when
      // sessionListener receives the outcome.
      MonetizationManager.createSession(getGalnofenContext().getContext(), getEnvars().optString("appId"),
            sessionListener);
      // Redemption is requested on every resume, right after the session request is made.
      checkMessages();
   }



   private SessionListener sessionListener = new SessionListener() {

      @Override
      public void createSessionCompleted(boolean isSuccess, boolean isNewSession, String reason) {
         isActive.set(isSuccess);
      }
   };

   @Override
   public void onDestroy(Activity activity) {
      // Release happens only after a successful session, and the flag is then cleared so a
      // repeated destroy does not release again.
      if (isActive.get()) {
         MonetizationManager.release();
         isActive.set(false);
      }
   }

   // ------------------------- AppEventCallback  -------------------------

   @Override
   public void onEvent(String eventName, Map<String, String> kv, Activity activity) {
      try {
         // For example, if the ppa mapping yields "5" for this event name, action code 5 is
         // reported; an unmapped or non-numeric entry goes to the catch and only logs a warning.
         int code = getPpaCodes(eventName);

         log.d("NativeX (W3i) reportEvent %s.", code);
         MonetizationManager.actionTaken(code);
      }
      catch (NumberFormatException ex) {
         // note: don't log with ex here
         log.w("NativeX (W3i) reportEvent key: %s mapping not found.", eventName);
      }
   }


   // ------------------------- TakeoverPlugin -------------------------

   @Override
   public TakeoverAvailability getAvailability(TakeoverRequest request) {
      // The first argument is 1 only when the device is online and the plugin is enabled,
      // otherwise 0; unlike isAvailable it ignores isActive.
      return new TakeoverAvailability(getGalnofenContext().isOnline() && isEnabled() ? 1 : 0, false);
   }

   @Override
   public void init() {
      // SDK logging follows the envars' debug flag and is off when the flag is absent.
      MonetizationManager.enableLogging(getEnvars().optBoolean("debug", false));
   }


   @Override
   public boolean isAvailable(TakeoverRequest request) {
      // A request qualifies only for the "takeover" feature, while online, and after a successful
      // session.
      return request.getFeature().equals("takeover") && getGalnofenContext().isOnline()
            && isActive.get();
   }


   @Override
   public void loadTakeover(TakeoverRequest request) {
      try {
         if (request.getFeature().equals("takeover")) {
            // The param is the ad placement; a null or empty placement fails the request at once,
            // without contacting the SDK.
            if (TextUtils.isEmpty(request.getParam())) {
               TakeoverException e = new TakeoverException(
                     "NativeX (W3i) : placement not provided for takeover");
               request.getTakeoverEvent().addException(e);
               request.getCallback().onTakeoverFail(request.getTakeoverEvent(), e);
               return;
            }

            // The outcome arrives later through a new observer bound to this request, not through
            // a return value.
            MonetizationManager.fetchAd(request.getTakeoverEvent().getActivity(), request.getParam(),
                  new AdEventObserver(request));
         }
         else {
            TakeoverException e = new TakeoverException(String.format("Feature %s is not supported",
                  request.getFeature()));
            request.getTakeoverEvent().addException(e);
            request.getCallback().onTakeoverFail(request.getTakeoverEvent(), e);
            return;

         }
      }
      catch (Exception e) {
         // Any exception thrown while checking or fetching is wrapped, recorded on the event and
         // reported through onTakeoverFail, so synchronous errors still reach the caller's
         // callback.
         TakeoverException ex = new TakeoverException(e);
         request.getTakeoverEvent().addException(ex);
         request.getCallback().onTakeoverFail(request.getTakeoverEvent(), ex);
      }
   }


   // ------------------------- MessagesPlugin -------------------------

   @Override
   public void checkMessages() {
      if (!ignoreMessage) {
         // The listener is set before redeemCurrency is called, so the redemption result has a
         // receiver when it arrives.
         MonetizationManager.setCurrencyListener(new CurrencyListenerV2() {
            @Override
            public void onRedeem(RedeemCurrencyData currencyData) {
               final List<Balance> balances = currencyData.getBalances();
               if (balances != null) {
                  for (int i = 0; i < balances.size(); i++) {
                     // The product id is read from envars rewards.offerwall.defaultProductId for
                     // each balance, so every balance is granted as that same product.
                     String productId = JsonHelper.traverse(getEnvars(), "rewards", "offerwall",
                           "defaultProductId").asString(null);
                     if (productId != null) {
                        // Amounts arrive as strings and are rounded to the nearest whole unit:
                        // "2.5" gives 3 and "2.4" gives 2. Float.parseFloat throws
                        // NumberFormatException on a non-numeric amount.
                        int quantity = Math.round(Float.parseFloat(balances.get(i).getAmount()));
                        // Each balance becomes its own product message with source "w3i" and is
                        // dispatched immediately through the message handler registry.
                        MessageRouter.routeMessage(ProductMessageFactory.createProductMessageJson(
                              productId, quantity, null, "w3i"), getGalnofenServices().getMessageHandlerRegistry());
                        log.d("NativeX (W3i) point ok ... adding %d", quantity);
                     }
                     else {
                        log.d("NativeX (W3i): productId not found for reward");
                     }
                  }

               }
               log.d("NativeX (W3i): message received.");
            }
         });

         MonetizationManager.redeemCurrency();
         log.d("NativeX (W3i): message requested.");
      }
   }

   @Override
   public TakeoverRequest setDefaultValues(TakeoverRequest request) {
      // A request without a feature defaults to "takeover", the only feature that loadTakeover
      // accepts.
      if (request.getFeature() == null) {
         request.setFeature("takeover");
      }
      return request;
   }


   // ------------------------- InstallReferralPlugin -------------------------

   @Override
   public void onInstall(Context context, Intent intent) {
      // Forwards the install referral broadcast, with the same context and intent, to the SDK's
      // own receiver.
      new ReferralReceiver().onReceive(context, intent);
      log.d("NativeX (W3i): Install Referrer Success");
   }

}
