/*
 * Drives the shipping screens: the plan list for a date (menu 21), the picking allocations (menu
 * 23) and the shipped list (menu 25), with the stock list (menu 31) to see what a pick changes.
 * Each test searches a list, clicks a row to reach the detail or popup activity, and checks cells,
 * dialog messages and whether the popup finishes. The pick test depends on its order: the save is
 * confirmed and its result handed back to the list before the allocations reload, and the stock
 * and shipped checks come after it because they read the data the pick changed.
 */
package com.solvolia.mwms.output;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.ListView;

import com.solvolia.mwms.R;
import com.solvolia.mwms.WmsTestBase;

import org.junit.Test;

public class ShippingTest extends WmsTestBase {

	@Test
	public void shippingPlanListOpensTheOrderWithItsLines() throws Exception {
		Activity list = search(21, R.id.outputlist, 2);
		ListView orders = list.findViewById(R.id.outputlist);
		// The single line FAB-200 150 checked below accounts for both the 1 and the 150 in this
		// summary row.
		assertEquals("OUT-001 1 150", cells(row(orders, 0)));
		// List positions run one ahead of the data rows, so position 1 opens row 0; openPopup uses
		// the same offset.
		orders.performItemClick(null, 1, 1);
		Activity detail = follow(list);
		assertEquals(PLAN_DATE + " OUT-001 ORG1", masterData(detail));
		assertEquals(detail.getString(R.string.outputplanlistdetail_title), text(detail, R.id.outputlistdetail_title));
		ListView lines = detail.findViewById(R.id.outputlistdetail);
		waitForRows(lines, 1);
		assertEquals("1 FAB-200 150", cells(row(lines, 0)));
	}

	@Test
	public void aPickIsSavedTakenFromStockAndShownAsShipped() throws Exception {
		Activity list = search(23, R.id.outputpickinglist, 3);
		ListView allocations = list.findViewById(R.id.outputpickinglist);
		assertEquals("OUT-001 1 FAB-200 100 S-01", cells(row(allocations, 0)) + " " + row(allocations, 0).getArg4() + " "
				+ row(allocations, 0).getArg5());
		Activity popup = openPopup(list, allocations, 0);
		assertEquals("S-01 100", text(popup, R.id.outputpickingtranx_execrollid) + " " + text(popup, R.id.outputpickingtranx_allocqty));
		type(popup, R.id.outputpickingtranx_pickingqty, "40");
		popup.findViewById(R.id.outputpickingtranx_save).performClick();
		assertEquals(popup.getString(R.string.save_success_Message), dialogMessage());
		confirm();
		returnResult(list, popup);
		// The picked allocation drops out of the list, so three rows become two and S-02 moves to
		// the top.
		waitForRows(allocations, 2);
		assertEquals("S-02", row(allocations, 0).getArg5());

		Activity stock = openMenu(31);
		type(stock, R.id.stockheaderlayout_arg3Edit1, "FAB-200");
		stock.findViewById(R.id.stockheaderlayout_searchBtn).performClick();
		ListView rows = stock.findViewById(R.id.stocklist);
		waitForRows(rows, 2);
		// The first FAB-200 stock row shows 60 after the pick of 40, while the second still holds
		// 100.
		assertEquals("60 100", row(rows, 0).getArg4() + " " + row(rows, 1).getArg4());

		Activity shipped = search(25, R.id.outputlist, 1);
		ListView orders = shipped.findViewById(R.id.outputlist);
		// The shipped summary shows the 40 picked, not the 100 allocated.
		assertEquals("OUT-001 1 40", cells(row(orders, 0)));
		orders.performItemClick(null, 1, 1);
		ListView picks = follow(shipped).findViewById(R.id.outputlistdetail);
		waitForRows(picks, 1);
		assertEquals("S-01 FAB-200 40", cells(row(picks, 0)));
	}

	@Test
	public void pickingRefusesQuantitiesOutsideTheAllocationAndAPickAlreadyMade() throws Exception {
		Activity list = search(23, R.id.outputpickinglist, 3);
		ListView allocations = list.findViewById(R.id.outputpickinglist);
		Activity popup = openPopup(list, allocations, 2);
		// Zero, one over the row's allocation (30 is accepted below) and an empty field are each
		// refused by the popup: the invalid-quantity message shows and the popup stays open.
		for (String qty : new String[] {"0", "31", ""}) {
			type(popup, R.id.outputpickingtranx_pickingqty, qty);
			popup.findViewById(R.id.outputpickingtranx_save).performClick();
			assertEquals(popup.getString(R.string.qty_invalide_message), dialogMessage());
			assertFalse(popup.isFinishing());
		}
		// This second popup for the same allocation is opened before the first one saves, so its
		// own save comes after the pick is made, gets the failure message, and closes once
		// confirmed.
		Activity again = openPopup(list, allocations, 2);
		type(popup, R.id.outputpickingtranx_pickingqty, "30");
		popup.findViewById(R.id.outputpickingtranx_save).performClick();
		assertEquals(popup.getString(R.string.save_success_Message), dialogMessage());
		again.findViewById(R.id.outputpickingtranx_save).performClick();
		assertEquals(popup.getString(R.string.save_failure_Message), dialogMessage());
		confirm();
		assertTrue(again.isFinishing());
	}

	@Test
	public void aNewSearchReplacesTheRowsOfTheSearchStillLoading() throws Exception {
		Activity list = search(21, R.id.outputlist, 2);
		assertANewSearchDropsTheOneLoading(list, R.id.outputlist, R.id.search_find_btn, R.id.search_date, "19990101");
	}

	/**
	 * Clicks data row index at position index + 1 and returns the activity the click leads to.
	 */
	private static Activity openPopup(Activity list, ListView rows, int index) throws Exception {
		rows.performItemClick(null, index + 1, index + 1);
		return follow(list);
	}
}
