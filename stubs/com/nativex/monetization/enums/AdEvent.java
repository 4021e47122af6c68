/* Stand-in for the NativeX ad SDK, which cannot be had here. */
package com.nativex.monetization.enums;

public enum AdEvent {
   ALREADY_FETCHED, FETCHED, DISPLAYED, DISMISSED, ERROR, NO_AD
}
