/* Stand-in for the NativeX ad SDK, which cannot be had here. */
package com.nativex.monetization.listeners;

import com.nativex.monetization.communication.RedeemCurrencyData;

public interface CurrencyListenerV2 {
   void onRedeem(RedeemCurrencyData currencyData);
}
