// Stand-in for the ad service's AdListener: onAdClosed() is called when an interstitial closes.
package com.google.android.gms.ads;

/**
 * Lacks the real class's other callbacks, such as onAdLoaded.
 */
public abstract class AdListener {

	/** Called when the ad closes; by itself it does nothing. */
	public void onAdClosed() {
	}
}
