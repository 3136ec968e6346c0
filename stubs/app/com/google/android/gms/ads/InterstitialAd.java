/*
 * Stand-in for Google Mobile Ads' InterstitialAd (an ad service, not rebuilt). loadAd() loads at
 * once; show() shows a plain dialog and reports it opened; tapping its button reports the user
 * leaving for the advertiser; closing the dialog reports it closed. A shown ad must be loaded again.
 */
package com.google.android.gms.ads;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.Button;

public class InterstitialAd {
	private final Context context;
	private AdListener listener = new AdListener() {
	};
	private boolean loaded;

	public InterstitialAd(Context context) {
		this.context = context;
	}

	public void setAdUnitId(String adUnitId) {
	}

	public void setAdListener(AdListener listener) {
		this.listener = listener;
	}

	public void loadAd(AdRequest request) {
		loaded = true;
	}

	public boolean isLoaded() {
		return loaded;
	}

	public void show() {
		loaded = false;
		Dialog dialog = new Dialog(context);
		Button ad = new Button(context);
		ad.setText("Advertisement");
		ad.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				listener.onAdLeftApplication();
			}
		});
		dialog.setContentView(ad);
		dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			public void onDismiss(DialogInterface d) {
				listener.onAdClosed();
			}
		});
		dialog.show();
		listener.onAdOpened();
	}
}
