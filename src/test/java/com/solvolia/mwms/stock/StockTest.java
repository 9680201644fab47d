/*
 * Exercises the stock screens: the stock list with a scanned or typed item code (menu 31), the
 * move screen and its popup (menu 32), the move and in/out histories for a day (menus 33 and 34),
 * and StockHeaderLayout built on its own. The screens share the header's fields and search button,
 * which the private search helper fills and clicks before it waits for a given number of rows. The
 * move test must run in order, because each refused save leaves the popup open for the next try,
 * until the successful save is confirmed and its result is handed back to the list.
 */
package com.solvolia.mwms.stock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.solvolia.mwms.CommonVar;
import com.solvolia.mwms.R;
import com.solvolia.mwms.WmsTestBase;
import com.solvolia.mwms.commonlayout.StockHeaderLayout;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;

public class StockTest extends WmsTestBase {

	@Test
	public void stockListShowsTheScannedItemAndHistoriesShowTheDay() throws Exception {
		Activity stock = openMenu(31);
		stock.findViewById(R.id.stockheaderlayout_arg3Edit1).performClick();
		// Clicking the item field starts the scanner. Handing its intent back with RESULT_OK and a
		// SCAN_RESULT extra stands for scanning YRN-300.
		Intent scanner = shadowOf(stock).getNextStartedActivity();
		shadowOf(stock).receiveResult(scanner, Activity.RESULT_OK, new Intent().putExtra("SCAN_RESULT", "YRN-300"));
		// No date is typed here, so the scanned code is the only value this test puts into the
		// header before searching.
		ListView rows = search(stock, null, R.id.stocklist, 1);
		assertEquals("Polyester yarn 300", text(stock, R.id.stockheaderlayout_arg3Edit2));
		assertEquals("YRN-300 Polyester yarn 300 B-01 40 KG", cells(row(rows, 0)) + " " + row(rows, 0).getArg4() + " " + row(rows, 0).getArg5());

		type(stock, R.id.stockheaderlayout_arg3Edit1, "NO-SUCH-ITEM");
		// For an unknown code a not-found dialog shows, and the list keeps one placeholder row
		// whose first value is the no-data title, so the expected count is still one.
		search(stock, null, R.id.stocklist, 1);
		assertEquals(stock.getString(R.string.not_find_itemcode), dialogMessage());
		assertEquals(stock.getString(R.string.noDataFind_title), row(rows, 0).getArg1());

		rows = search(openMenu(33), "20261120", R.id.stocklist, 1);
		assertEquals("FAB-200 A-01 A-02", cells(row(rows, 0)));
		// The in/out history for the same day has three rows, and the third is an IN of YRN-300.
		rows = search(openMenu(34), "20261120", R.id.stocklist, 3);
		assertEquals("IN YRN-300 S-03", cells(row(rows, 2)));
	}

	@Test
	public void stockMoveChecksTheLocationAndQuantityThenMovesTheStock() throws Exception {
		Activity moves = openMenu(32);
		type(moves, R.id.stockheaderlayout_arg3Edit1, "FAB-200");
		ListView rows = search(moves, null, R.id.stockmovetransactionlist, 2);
		// Position 1 is the first data row. The popup shows it as location A-02, quantity 100 and
		// stock id ST01.
		rows.performItemClick(null, 1, 1);
		Activity popup = follow(moves);
		assertEquals("A-02 100 ST01", text(popup, R.id.stockmovetransaction_currentlocation) + " "
				+ text(popup, R.id.stockmovetransaction_moveqty) + " " + text(popup, R.id.stockmovetransaction_stockid));

		// With typed input chosen, a click on the target location field starts no scanner, as the
		// null next activity shows.
		popup.findViewById(R.id.stockmovetransaction_inputtype_user).performClick();
		popup.findViewById(R.id.stockmovetransaction_movelocation).performClick();
		assertNull(shadowOf(popup).getNextStartedActivity());
		type(popup, R.id.stockmovetransaction_movelocation, "Z-99");
		popup.findViewById(R.id.stockmovetransaction_save).performClick();
		assertEquals(popup.getString(R.string.movelocation_invalide_message), dialogMessage());
		assertFalse(popup.isFinishing());

		type(popup, R.id.stockmovetransaction_movelocation, "B-01");
		type(popup, R.id.stockmovetransaction_moveqty, "");
		popup.findViewById(R.id.stockmovetransaction_save).performClick();
		assertEquals(popup.getString(R.string.qty_invalide_message), dialogMessage());
		assertFalse(popup.isFinishing());

		// 101 is one more than the 100 on the row. It gets the save failure message, not the
		// invalid-quantity message that the empty field got.
		type(popup, R.id.stockmovetransaction_moveqty, "101");
		popup.findViewById(R.id.stockmovetransaction_save).performClick();
		assertEquals(popup.getString(R.string.save_failure_Message), dialogMessage());

		// Moving all 100 moves the row itself rather than splitting it. The list therefore keeps
		// two rows, and ST01 now shows at B-01.
		type(popup, R.id.stockmovetransaction_moveqty, "100");
		popup.findViewById(R.id.stockmovetransaction_save).performClick();
		assertEquals(popup.getString(R.string.save_success_Message), dialogMessage());
		confirm();
		returnResult(moves, popup);
		// The list already has two rows before the reload, so the wait also needs B-01 on the
		// first row to know that the list was refilled.
		waitUntil(() -> rows(rows).getCount() == 2 && "B-01".equals(row(rows, 0).getArg1()));
		assertEquals("B-01 100 ST01", cells(row(rows, 0)));
	}

	@Test
	public void aNewSearchReplacesTheRowsOfTheSearchStillLoading() throws Exception {
		Activity stock = openMenu(31);
		type(stock, R.id.stockheaderlayout_arg3Edit1, "FAB-200");
		search(stock, null, R.id.stocklist, 2);
		assertANewSearchDropsTheOneLoading(stock, R.id.stocklist, R.id.stockheaderlayout_searchBtn, R.id.stockheaderlayout_arg3Edit1,
				"NO-SUCH-ITEM");
	}

	@Test
	public void aHeaderGivenFewerLabelsSetsThoseAndKeepsTheRest() {
		// UserOrgList is static, so this empty list stays in place for any test that runs after
		// this one in the same run.
		CommonVar.UserOrgList = new ArrayList<>();
		StockHeaderLayout header = new StockHeaderLayout(Robolectric.setupActivity(Activity.class));
		header.setTvField(List.of("Date"));
		header.initHeaderLayout();
		assertEquals("Date", ((TextView) header.findViewById(R.id.stockheaderlayout_arg1Text)).getText().toString());
		// Only one label was given, so the second label stays empty.
		assertEquals("", ((TextView) header.findViewById(R.id.stockheaderlayout_arg2Text)).getText().toString());
	}

	/** Searches with the date (or today's) and waits for the rows. */
	private static ListView search(Activity screen, String date, int listId, int count) throws Exception {
		// With a null date nothing is typed, and the search runs with the date field as it stands.
		if (date != null) {
			type(screen, R.id.stockheaderlayout_arg1Edit, date);
		}
		screen.findViewById(R.id.stockheaderlayout_searchBtn).performClick();
		ListView rows = screen.findViewById(listId);
		// Callers can read rows straight away because the helper waits for count rows before it
		// returns.
		waitForRows(rows, count);
		return rows;
	}
}
