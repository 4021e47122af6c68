/* Stand-in for the NativeX ad SDK, which cannot be had here. */
package com.nativex.monetization;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.nativex.monetization.business.Balance;
import com.nativex.monetization.communication.RedeemCurrencyData;
import com.nativex.monetization.enums.AdEvent;
import com.nativex.monetization.listeners.CurrencyListenerV2;
import com.nativex.monetization.listeners.OnAdEventV2;
import com.nativex.monetization.listeners.SessionListener;
import com.nativex.monetization.mraid.AdInfo;

import java.util.ArrayList;
import java.util.List;

public final class MonetizationManager {
   /** What the SDK was given, where a test can read it. */
   public static boolean loggingEnabled;
   public static String sessionAppId;
   public static final List<Integer> actions = new ArrayList<Integer>();
   /** Set by a test's own call: no ad is to be had. */
   public static boolean noAd;
   /** Balances earned and not yet redeemed; none unless a test's own call adds some. */
   public static final List<Balance> earned = new ArrayList<Balance>();
   private static CurrencyListenerV2 currencyListener;

   public static void enableLogging(boolean enabled) {
      loggingEnabled = enabled;
   }

   public static void createSession(Context context, String appId, SessionListener listener) {
      boolean ok = !TextUtils.isEmpty(appId);
      sessionAppId = ok ? appId : null;
      listener.createSessionCompleted(ok, ok, ok ? null : "appId is empty");
   }

   public static void release() {
      sessionAppId = null;
   }

   public static void actionTaken(int code) {
      actions.add(code);
   }

   public static void fetchAd(Activity activity, String placement, OnAdEventV2 listener) {
      listener.onEvent(noAd ? AdEvent.NO_AD : AdEvent.FETCHED, new AdInfo(), placement);
   }

   public static void showAd(Activity activity, String placement, OnAdEventV2 listener) {
      listener.onEvent(AdEvent.DISPLAYED, new AdInfo(), placement);
      listener.onEvent(AdEvent.DISMISSED, new AdInfo(), placement);
   }

   public static void setCurrencyListener(CurrencyListenerV2 listener) {
      currencyListener = listener;
   }

   public static void redeemCurrency() {
      List<Balance> balances = new ArrayList<Balance>(earned);
      earned.clear();
      if (currencyListener != null) {
         currencyListener.onRedeem(new RedeemCurrencyData(balances));
      }
   }
}
