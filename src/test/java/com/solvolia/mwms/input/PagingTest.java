package com.solvolia.mwms.input;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.ListView;

import com.solvolia.mwms.R;
import com.solvolia.mwms.WmsTestBase;

import org.junit.Test;

public class PagingTest extends WmsTestBase {

	@Test
	public void scrollingToTheEndLoadsTheLastRowAndOnePageAsksForNoMore() throws Exception {
		InputList list = (InputList) search(11, R.id.inputlist, 3);
		ListView plans = list.findViewById(R.id.inputlist);

		plans.performItemClick(null, 1, 1);
		InputListDetail eleven = (InputListDetail) follow(list);
		ListView rolls = eleven.findViewById(R.id.inputlistdetail);
		waitForRows(rolls, 10);
		rolls.setSelection(rolls.getCount() - 1);
		waitForRows(rolls, 11);
		assertEquals("R001-11", row(rolls, 10).getArg1());

		plans.performItemClick(null, 2, 2);
		InputListDetail ten = (InputListDetail) follow(list);
		rolls = ten.findViewById(R.id.inputlistdetail);
		waitForRows(rolls, 10);
		rolls.setSelection(rolls.getCount() - 1);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(1, ten.pageNo);
		assertEquals(10, rows(rolls).getCount());
	}
}
