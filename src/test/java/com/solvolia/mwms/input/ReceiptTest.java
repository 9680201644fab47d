/*
 * Runs the receipt screens end to end against the local service: the plan list and its detail
 * (menu 11), receipt entry from a scanned roll (menu 13) and the confirmed receipts list (menu
 * 14). The service restarts for every test, so a roll saved in one test is not received in the
 * next. Scanning is done by answering the scanner intent directly rather than opening a camera
 * screen.
 */
package com.solvolia.mwms.input;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;
import android.widget.Spinner;

import com.solvolia.barcode.zxing.client.android.CaptureActivity;
import com.solvolia.mwms.R;
import com.solvolia.mwms.WmsTestBase;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.junit.Test;

public class ReceiptTest extends WmsTestBase {

	@Test
	public void receiptPlanListOpensThePlanWithItsRolls() throws Exception {
		Activity list = search(11, R.id.inputlist, 3);
		ListView plans = list.findViewById(R.id.inputlist);
		// Row index 2 is the third plan, counted without the header.
		assertEquals("IN-003 2 0", cells(row(plans, 2)));

		// Position 3 is the third data row, because position 0 is the header.
		plans.performItemClick(null, 3, 3);
		Activity detail = follow(list);
		assertEquals(PLAN_DATE + " IN-003 ORG1", masterData(detail));
		ListView rolls = detail.findViewById(R.id.inputlistdetail);
		waitForRows(rolls, 2);
		assertEquals("R003-02 YRN-300 20", cells(row(rolls, 1)));
	}

	@Test
	public void aScannedRollIsSavedAndThenListedAsReceived() throws Exception {
		InputTransaction entry = (InputTransaction) openMenu(13);
		String today = new SimpleDateFormat("yyyyMMdd").format(new Date());
		// Entry opens with today's date in yyyyMMdd form and the first org of user kim selected.
		assertEquals(today, text(entry, R.id.inputtransaction_proddate));
		assertEquals("Seoul Warehouse", ((Spinner) entry.findViewById(R.id.inputtransaction_orgncode)).getSelectedItem());

		scan(entry, "R003-01");
		// A known roll fills the product, unit, expected and entry quantities, part and location
		// from the service.
		assertEquals("YRN-300 Polyester yarn 300 KG 20 20 P3 B-01 Rack B-01", text(entry, R.id.inputtransaction_productcode) + " "
				+ text(entry, R.id.inputtransaction_productdesc) + " " + text(entry, R.id.inputtransaction_uom) + " "
				+ text(entry, R.id.inputtransactionexpected_qty) + " " + text(entry, R.id.inputtransaction_qty) + " "
				+ text(entry, R.id.inputtransaction_prodpart) + " " + text(entry, R.id.inputtransaction_location) + " "
				+ text(entry, R.id.inputtransaction_locationdesc));
		// 18 is below the expected 20, so the save is accepted.
		type(entry, R.id.inputtransaction_qty, "18");
		entry.findViewById(R.id.inputtransaction_save).performClick();
		assertEquals(entry.getString(R.string.save_success_Message), dialogMessage());

		Activity confirmed = openMenu(14);
		// The confirmed list is searched without changing its fields and shows only the receipt
		// just saved.
		confirmed.findViewById(R.id.search_find_btn).performClick();
		ListView receipts = confirmed.findViewById(R.id.inputlist);
		waitForRows(receipts, 1);
		assertEquals("IN-003 1 18", cells(row(receipts, 0)));
		receipts.performItemClick(null, 1, 1);
		ListView rolls = follow(confirmed).findViewById(R.id.inputlistdetail);
		waitForRows(rolls, 1);
		assertEquals("R003-01 YRN-300 18", cells(row(rolls, 0)));
	}

	@Test
	public void receiptEntryRefusesUnknownRollsWrongQuantitiesAndRollsAlreadyReceived() throws Exception {
		InputTransaction entry = (InputTransaction) openMenu(13);
		entry.findViewById(R.id.inputtransaction_save).performClick();
		// Saving before any roll has been scanned is refused.
		assertEquals(entry.getString(R.string.no_rollId_Message), dialogMessage());
		scan(entry, "NO-SUCH-ROLL");
		assertEquals(entry.getString(R.string.notFound_rollId_Message), dialogMessage());

		scan(entry, "R003-02");
		// 21 exceeds the expected 20 for this roll.
		type(entry, R.id.inputtransaction_qty, "21");
		entry.findViewById(R.id.inputtransaction_save).performClick();
		assertEquals(entry.getString(R.string.invalied_tranx_qty), dialogMessage());
		type(entry, R.id.inputtransaction_qty, "0");
		entry.findViewById(R.id.inputtransaction_save).performClick();
		assertEquals(entry.getString(R.string.invalied_tranx_qty), dialogMessage());
		// 99999999999 is beyond the int range, and it is refused with the same message rather than
		// failing.
		type(entry, R.id.inputtransaction_qty, "99999999999");
		entry.findViewById(R.id.inputtransaction_save).performClick();
		assertEquals(entry.getString(R.string.invalied_tranx_qty), dialogMessage());

		type(entry, R.id.inputtransaction_qty, "20");
		entry.findViewById(R.id.inputtransaction_save).performClick();
		assertEquals(entry.getString(R.string.save_success_Message), dialogMessage());
		// Saving the same roll again fails, because it has already been received.
		entry.findViewById(R.id.inputtransaction_save).performClick();
		assertEquals(entry.getString(R.string.save_failure_Message), dialogMessage());
	}

	/** Taps the scanner icon and answers the scanner stand-in it opens with the code. */
	private static void scan(InputTransaction entry, String code) {
		entry.findViewById(R.id.scanner_icon).performClick();
		// The scanner icon starts CaptureActivity for a result.
		Intent scanner = shadowOf(entry).getNextStartedActivity();
		assertEquals(CaptureActivity.class.getName(), scanner.getComponent().getClassName());
		// The test answers that request with SCAN_RESULT, as the scanner returns it, which
		// delivers the code to the entry's onActivityResult.
		shadowOf(entry).receiveResult(scanner, Activity.RESULT_OK, new Intent().putExtra("SCAN_RESULT", code));
	}
}
