/* Stand-in for the NativeX ad SDK, which cannot be had here. */
package com.nativex.monetization.mraid;

public class AdInfo {
}
