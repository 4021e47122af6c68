/* Stand-in for the NativeX ad SDK, which cannot be had here. */
package com.nativex.common;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class ReferralReceiver extends BroadcastReceiver {
   /** The last install referral handed in, where a test can read it. */
   public static Intent lastReferral;

   @Override
   public void onReceive(Context context, Intent intent) {
      lastReferral = intent;
   }
}
