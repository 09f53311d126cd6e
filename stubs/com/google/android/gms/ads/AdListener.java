// Stand-in for the ad service's AdListener: c() is called when an interstitial closes.
package com.google.android.gms.ads;

public abstract class AdListener {

	/** Called when the ad closes; by itself it does nothing. */
	public void c() {
	}
}
