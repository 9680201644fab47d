/*
 * Checks paged loading on the receipt plan detail screen for menu 11. Its first page holds ten
 * rolls, and a new page is asked for only while fewer rows than the total are shown.
 */
package com.solvolia.mwms.input;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.widget.ListView;

import com.solvolia.mwms.R;
import com.solvolia.mwms.WmsTestBase;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class PagingTest extends WmsTestBase {

	@Test
	public void scrollingToTheEndLoadsTheLastRowAndOnePageAsksForNoMore() throws Exception {
		InputList list = (InputList) search(11, R.id.inputlist, 3);
		ListView plans = list.findViewById(R.id.inputlist);

		// Position 1 is the first plan, just after the header. It has 11 rolls, so scrolling to
		// the end fetches the eleventh on page 2.
		plans.performItemClick(null, 1, 1);
		InputListDetail eleven = (InputListDetail) follow(list);
		ListView rolls = eleven.findViewById(R.id.inputlistdetail);
		waitForRows(rolls, 10);
		rolls.setSelection(rolls.getCount() - 1);
		waitForRows(rolls, 11);
		assertEquals("R001-11", row(rolls, 10).getArg1());

		// The second plan has exactly 10 rolls, so the shown rows already equal the count and
		// pageNo stays at 1.
		plans.performItemClick(null, 2, 2);
		InputListDetail ten = (InputListDetail) follow(list);
		rolls = ten.findViewById(R.id.inputlistdetail);
		waitForRows(rolls, 10);
		rolls.setSelection(rolls.getCount() - 1);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(1, ten.pageNo);
		assertEquals(10, rows(rolls).getCount());
	}

	@Test
	public void aPageThatCannotBeFetchedShowsTheFailure() throws Exception {
		InputList list = (InputList) search(11, R.id.inputlist, 3);
		((ListView) list.findViewById(R.id.inputlist)).performItemClick(null, 1, 1);
		ListView rolls = follow(list).findViewById(R.id.inputlistdetail);
		waitForRows(rolls, 10);
		// The service is stopped after page 1, so the page-2 request fails.
		stopService();
		rolls.setSelection(rolls.getCount() - 1);
		String failure = list.getString(R.string.server_err_Message);
		waitUntil(() -> failure.equals(ShadowToast.getTextOfLatestToast()));
		// A failed page adds no rows and keeps the ten already shown.
		assertEquals(10, rows(rolls).getCount());
	}

	@Test
	public void aNewSearchReplacesTheRowsOfTheSearchStillLoading() throws Exception {
		Activity list = search(11, R.id.inputlist, 3);
		assertANewSearchDropsTheOneLoading(list, R.id.inputlist, R.id.search_find_btn, R.id.search_date, "19990101");
	}
}
