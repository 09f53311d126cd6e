// Stand-in for the ad service's AdSize: only the banner size that the game asks for.
package com.google.android.gms.ads;

public class AdSize {

	/** The banner size. */
	public static final AdSize BANNER = new AdSize();
}
