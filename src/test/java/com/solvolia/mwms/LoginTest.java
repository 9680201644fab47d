/*
 * Drives the Login screen through Robolectric against the local service that WmsTestBase starts
 * before each test. Outcomes are checked in CommonVar's static login state and in the toasts,
 * dialogs and activities the screen produces. Every test begins logged out, because the base class
 * resets CommonVar.isLogin.
 */
package com.solvolia.mwms;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.widget.CheckBox;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

public class LoginTest extends WmsTestBase {

	@Test
	public void loginStoresTheUserAndHisOrgsAndOpensTheMainMenu() throws Exception {
		MainMenu menu = login();
		assertTrue(CommonVar.isLogin);
		assertEquals("kim", CommonVar.UserID);
		assertEquals("DC01", CommonVar.UserDC);
		// Both orgs of user kim come back in the order the service sends them.
		assertEquals(2, CommonVar.UserOrgList.size());
		assertEquals("ORG1", CommonVar.UserOrgList.get(0).getCode());
		assertEquals("Busan Warehouse", CommonVar.UserOrgList.get(1).getName());
		assertEquals(CommonVar.MAIN, menu.getIntent().getIntExtra("TYPE", -1));
	}

	@Test
	public void wrongPasswordShowsTheFailureAndLogsNobodyIn() throws Exception {
		Login login = start(Login.class, new Intent());
		type(login, R.id.LoginId, "kim");
		type(login, R.id.pwd, "wrong");
		login.findViewById(R.id.login).performClick();
		// The reply arrives asynchronously, so the main looper is idled until the toast appears.
		waitUntil(() -> ShadowToast.getLatestToast() != null);
		assertEquals(login.getString(R.string.logIn_Fail_Message), ShadowToast.getTextOfLatestToast());
		assertFalse(CommonVar.isLogin);
		assertEquals(null, shadowOf(login).getNextStartedActivity());
		assertFalse("the wait or an error dialog is still up", ShadowAlertDialog.getLatestDialog().isShowing());
	}

	@Test
	public void anUnreachableServiceShowsTheServerErrorAndEndsTheWait() throws Exception {
		// Stopping the service before the click makes the request fail to connect; the @After
		// method then stops it a second time.
		stopService();
		Login login = start(Login.class, new Intent());
		type(login, R.id.LoginId, "kim");
		login.findViewById(R.id.login).performClick();
		// The wait dialog is captured before it closes, because a later error dialog becomes the
		// latest one.
		Dialog wait = ShadowAlertDialog.getLatestDialog();
		waitUntil(() -> !wait.isShowing());
		assertEquals(login.getString(R.string.server_err_Message), dialogMessage());
		assertFalse(CommonVar.isLogin);
	}

	@Test
	public void savedIdIsBackWhenLoginOpensAgainAndGoneOnceUnchecked() throws Exception {
		ActivityController<Login> controller = Robolectric.buildActivity(Login.class).setup();
		type(controller.get(), R.id.LoginId, "kim");
		((CheckBox) controller.get().findViewById(R.id.check_id)).setChecked(true);
		// The first screen goes through pause, stop and destroy with the box checked, before a
		// fresh Login is built.
		controller.pause().stop().destroy();

		ActivityController<Login> again = Robolectric.buildActivity(Login.class).setup();
		assertEquals("kim", text(again.get(), R.id.LoginId));
		assertTrue(((CheckBox) again.get().findViewById(R.id.check_id)).isChecked());

		((CheckBox) again.get().findViewById(R.id.check_id)).setChecked(false);
		again.pause().stop().destroy();
		// Unchecking before destroy clears the stored id, so the next Login opens empty and
		// unchecked.
		Login unchecked = start(Login.class, new Intent());
		assertEquals("", text(unchecked, R.id.LoginId));
		assertFalse(((CheckBox) unchecked.findViewById(R.id.check_id)).isChecked());
	}

	@Test
	public void pressingTheButtonWhileLoggedInLogsOut() throws Exception {
		login();
		// login() leaves CommonVar.isLogin true, so a fresh Login shows the logout label on its
		// button.
		Login login = start(Login.class, new Intent());
		assertEquals(login.getString(R.string.logOut_title), text(login, R.id.login));
		login.findViewById(R.id.login).performClick();
		// No wait is needed here: the flag drops and the message shows straight after the click.
		assertFalse(CommonVar.isLogin);
		assertEquals(login.getString(R.string.logOut_Message), dialogMessage());
		assertEquals(login.getString(R.string.logIn_title), text(login, R.id.login));
	}
}
