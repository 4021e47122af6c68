/* Stand-in for the NativeX ad SDK, which cannot be had here. */
package com.nativex.monetization.listeners;

public interface SessionListener {
   void createSessionCompleted(boolean isSuccess, boolean isNewSession, String reason);
}
