/* Stand-in for Google Mobile Ads' AdListener (an ad service, not rebuilt): the events the app hears. */
package com.google.android.gms.ads;

public abstract class AdListener {
	public void onAdOpened() {
	}

	public void onAdClosed() {
	}

	public void onAdLeftApplication() {
	}
}
