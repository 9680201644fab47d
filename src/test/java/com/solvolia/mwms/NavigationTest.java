/*
 * Checks the navigation bar on the statistics screen, menu 41: its title and its home, logout and
 * back controls.
 */
package com.solvolia.mwms;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.solvolia.mwms.analysis.Analysis;

import org.junit.Test;

public class NavigationTest extends WmsTestBase {

	@Test
	public void statisticsOpensWithItsNavigationBar() throws Exception {
		Activity analysis = openMenu(41);
		assertTrue(analysis instanceof Analysis);
		assertEquals("Statistics", ((TextView) analysis.findViewById(R.id.navi_naviText)).getText().toString());
	}

	@Test
	public void navigationBarGoesBackHomeAndLogsOut() throws Exception {
		Activity screen = openMenu(41);
		screen.findViewById(R.id.nave_goHomeBtn).performClick();
		Intent home = shadowOf(screen).getNextStartedActivity();
		assertEquals(MainMenu.class.getName(), home.getComponent().getClassName());
		// CLEAR_TOP brings back the existing MainMenu instead of stacking a new one above the
		// screen.
		assertTrue((home.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);

		screen.findViewById(R.id.navi_logoutbtn).performClick();
		assertEquals(screen.getString(R.string.finish_Message), dialogMessage());
		// Logout only asks first; the login flag drops once the dialog is confirmed.
		assertTrue(CommonVar.isLogin);
		confirm();
		assertFalse(CommonVar.isLogin);
		assertEquals(Login.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
		assertTrue(screen.isFinishing());

		// openMenu logs in again here, because the logout cleared the flag.
		Activity other = openMenu(41);
		other.findViewById(R.id.navi_backwardText).performClick();
		assertTrue(other.isFinishing());
	}
}
