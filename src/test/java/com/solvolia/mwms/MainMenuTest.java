/*
 * Checks how MainMenu lays out the service buttons it receives after login and which screen each
 * one opens. Button positions follow the menu order that WmsTestBase.menuButton assumes.
 */
package com.solvolia.mwms;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.KeyEvent;
import android.widget.ImageButton;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.solvolia.mwms.input.InputList;

import org.junit.Test;

public class MainMenuTest extends WmsTestBase {

	@Test
	public void mainMenuShowsTheServiceButtonsThreeARowAndALeafOpensItsScreen() throws Exception {
		MainMenu menu = login();
		TableLayout table = menuTable(menu);
		// Eleven services at three a row give four rows; the last holds two buttons and a TextView
		// filling the third cell.
		assertEquals(4, table.getChildCount());
		assertEquals(3, ((TableRow) table.getChildAt(0)).getChildCount());
		assertTrue(((TableRow) table.getChildAt(3)).getChildAt(1) instanceof ImageButton);
		assertTrue(((TableRow) table.getChildAt(3)).getChildAt(2) instanceof TextView);
		// Menu 41 sits at index 10, which is row 3, column 1, and its image resource is checked as
		// mwms_menu11.
		assertEquals(R.drawable.mwms_menu11, shadowOf(((ImageButton) menuButton(menu, 41)).getDrawable()).getCreatedFromResId());

		menuButton(menu, 11).performClick();
		Intent next = shadowOf(menu).getNextStartedActivity();
		assertEquals(InputList.class.getName(), next.getComponent().getClassName());
		assertEquals(11, next.getIntExtra("menuNumber", -1));
		// The list screen receives a column count of 3 for menu 11.
		assertEquals(3, next.getIntExtra("columnCnt", -1));

		// A menu number with no screen behind it opens UnderConstructing.
		menu.tempMakeButton("Unknown", 99, false).imgbtn.performClick();
		assertEquals(UnderConstructing.class.getName(), shadowOf(menu).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void submenuTypeOneShowsTheReceiptButtons() throws Exception {
		login();
		MainMenu input = start(MainMenu.class, new Intent().putExtra("TYPE", CommonVar.INPUT));
		TableLayout table = menuTable(input);
		// TYPE INPUT builds a single row, and its second cell opens menu 13.
		assertEquals(1, table.getChildCount());
		((TableRow) table.getChildAt(0)).getChildAt(1).performClick();
		assertEquals(13, shadowOf(input).getNextStartedActivity().getIntExtra("menuNumber", -1));
	}

	@Test
	public void withoutLoginTheNoDataRowShows() throws Exception {
		MainMenu menu = start(MainMenu.class, new Intent());
		TableRow row = (TableRow) menuTable(menu).getChildAt(0);
		assertEquals(menu.getString(R.string.no_data_Message), ((TextView) row.getChildAt(0)).getText().toString());
	}

	@Test
	public void backOnTheMainMenuAsksBeforeItExits() throws Exception {
		MainMenu menu = login();
		menuTable(menu);
		menu.onKeyUp(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		assertEquals(menu.getString(R.string.finish_Message), dialogMessage());
		// Back only asks for confirmation; the menu stays open until the dialog is answered.
		assertTrue(!menu.isFinishing());
	}
}
