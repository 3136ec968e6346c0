/*
 * Checks the ads tied to two buttons. The third tap of the same button shows its ad, the web
 * service records a view, clicking the ad's view records a click, and dismissing the dialog loads
 * the ad again.
 */
package com.dalvetro.talkingjimmy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.ViewGroup;

import com.dalvetro.talkingjimmy.utils.Settings;
import com.dalvetro.talkingjimmy2.R;
import com.google.android.gms.ads.InterstitialAd;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import standin.WebService;

@RunWith(RobolectricTestRunner.class)
public class AdTest {
	@Test
	public void thirdTapOfAKindShowsItsAdWhichReportsViewAndClickAndLoadsAgainWhenClosed() throws Exception {
		WebService service = Host.setUp(new short[0]);
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		// Each row holds the button, the key the service records that ad under, and the activity's
		// ad for it.
		Object[][] kinds = {{R.id.street_dance, "streetDance", activity.adStreet}, {R.id.flower, "flower", activity.adFlower}};
		for (Object[] kind : kinds) {
			for (int tap = 0; tap < 3; tap++) {
				assertTrue(Host.runUntil(() -> Settings.playzb && !Settings.btn, 5000));
				// No view may be reported before the third tap.
				assertEquals(null, service.adViews.get(kind[1]));
				activity.findViewById((Integer) kind[0]).performClick();
				assertTrue(Host.runUntil(() -> !Settings.btn, 5000));
			}
			InterstitialAd ad = (InterstitialAd) kind[2];
			assertTrue(Host.runUntil(() -> service.adViews.get(kind[1]) != null, 5000));
			Dialog shown = ShadowDialog.getLatestDialog();
			// While the ad is showing it no longer counts as loaded.
			assertFalse(ad.isLoaded());
			((ViewGroup) shown.findViewById(android.R.id.content)).getChildAt(0).performClick();
			assertTrue(Host.runUntil(() -> service.adClicks.get(kind[1]) != null, 5000));
			shown.dismiss();
			// Dismissing the dialog must reload the ad within a second.
			assertTrue(Host.runUntil(ad::isLoaded, 1000));
		}
	}
}
