/*
 * Checks the app's exchanges with the local WebService: registration on first launch, and login
 * with a version report and update offer on a later launch. It also covers an error desc shown as
 * a toast, the comments popup, and URL encoding by Settings.change. Each test starts a fresh
 * service through Host.setUp and reads the login SharedPreferences the app writes. Every launched
 * activity is paused in tearDown so its threads do not run into later tests.
 */
package com.dalvetro.talkingjimmy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.widget.EditText;
import android.widget.PopupWindow;

import com.dalvetro.talkingjimmy.utils.Settings;
import com.dalvetro.talkingjimmy.utils.WebAccess;
import com.dalvetro.talkingjimmy2.R;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import standin.WebService;

@RunWith(RobolectricTestRunner.class)
public class WebServiceTest {
	private final List<ActivityController<MainActivity>> launched = new ArrayList<>();
	private WebService service;
	private SharedPreferences login;

	@Before
	public void setUp() throws Exception {
		service = Host.setUp(new short[0]);
		// Mode 0 is MODE_PRIVATE. This is the file where the app stores its result and userId.
		login = RuntimeEnvironment.getApplication().getSharedPreferences("login", 0);
	}

	@After
	public void tearDown() {
		for (ActivityController<MainActivity> controller : launched) {
			controller.pause();
		}
	}

	private MainActivity launch() {
		launched.add(Robolectric.buildActivity(MainActivity.class).setup());
		return launched.get(launched.size() - 1).get();
	}

	/** The codes the web service received, sorted, and the last param of each by its code. */
	private List<String> codes(Map<String, JSONObject> byCode) throws Exception {
		List<String> codes = new ArrayList<>();
		// When two params share a code, the later one overwrites the earlier in byCode.
		for (JSONObject param : new ArrayList<>(service.received)) {
			codes.add(param.getString("code"));
			byCode.put(param.getString("code"), param);
		}
		// Sorted so the check does not depend on the order in which requests arrived.
		Collections.sort(codes);
		return codes;
	}

	@Test
	public void firstLaunchRegistersAndALaterOneLogsInReportsTheVersionAndOffersTheUpdate() throws Exception {
		launch();
		// Once the service answers the first launch, result becomes 1 and the userId becomes
		// 10001.
		assertTrue(Host.runUntil(() -> login.getString("result", "0").equals("1"), 5000));
		assertEquals("10001", login.getString("userId", null));

		// Raised so that the second launch sees a version other than its own 1.0.
		service.version = "2.0";
		MainActivity later = launch();
		assertTrue(Host.runUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null, 5000));
		// Waits for three requests across both launches. It is not asserted here, since the codes
		// check below does that.
		Host.runUntil(() -> service.received.size() == 3, 5000);
		Map<String, JSONObject> byCode = new HashMap<>();
		assertEquals(List.of("1000", "1002", "1010"), codes(byCode));
		// The app reports its own version as 1.0.
		assertEquals("1.0", byCode.get("1002").getString("version"));
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// Idles so the work posted by the click runs before the started activity is read.
		shadowOf(Looper.getMainLooper()).idle();
		Intent update = shadowOf(later).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, update.getAction());
		// The update opens the service's download page.
		assertTrue(update.getDataString().endsWith("/interface/download"));
	}

	@Test
	public void refusedVersionReportShowsItsDescInAToast() throws Exception {
		// Stores an earlier login whose userId the service answers with the desc unknown user.
		login.edit().putString("result", "1").putString("userId", "99999").commit();
		launch();
		assertTrue(Host.runUntil(() -> ShadowToast.getTextOfLatestToast() != null, 5000));
		assertEquals("unknown user", ShadowToast.getTextOfLatestToast());
		// A refused report must offer no update.
		assertEquals(null, ShadowAlertDialog.getLatestAlertDialog());
	}

	@Test
	public void commentsPopupSendsItsTextAndNothingWhenEmpty() throws Exception {
		MainActivity activity = launch();
		assertTrue(Host.runUntil(() -> login.getString("result", "0").equals("1"), 5000));
		// The empty text is the second round, and only the first text reaches the service.
		for (String text : new String[] {"Nice cat", ""}) {
			activity.findViewById(R.id.comments).performClick();
			PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
			((EditText) popup.getContentView().findViewById(R.id.et_comments)).setText(text);
			popup.getContentView().findViewById(R.id.pop_close).performClick();
			assertFalse(popup.isShowing());
		}
		// Gives any send from the popup one second to arrive.
		Host.runUntil(() -> false, 1000);
		// The empty comment adds no request.
		assertEquals(List.of("1000", "1004"), codes(new HashMap<>()));
		assertEquals(List.of("Nice cat"), service.comments);
	}

	@Test
	public void loginAnsweredWithoutAVersionOffersNoUpdate() throws Exception {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		// Alters the param prefix so the login reply comes back without a version.
		Settings.urlPath = Settings.urlPath.replace("param=", "param=x");
		new WebAccess().Login(activity, "10001", "device");
		// Two seconds pass with no dialog shown.
		assertFalse(Host.runUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null, 2000));
	}

	@Test
	public void changeKeepsThePortAndEncodesTheJson() {
		// Port and path are kept, and only the JSON in the query is percent-encoded: { becomes
		// %7B, a quote becomes %22 and a space becomes %20, while the colon stays as it is.
		assertEquals("http://127.0.0.1:8080/interface/interface.php?param=%7B%22comment%22:%22a%20b%22%7D",
				Settings.change("http://127.0.0.1:8080/interface/interface.php?param={\"comment\":\"a b\"}"));
	}
}
