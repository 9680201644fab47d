package com.solvolia.mwms;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TableLayout;
import android.widget.TableRow;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * Starts the warehouse service stand-in (stubs/wms) on a free port for each test, points the app
 * at it, and drives the screens as a user would, from Login on.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class WmsTestBase {
	public static final String PLAN_DATE = "20261201";
	private Process service;

	@Before
	public void startService() throws Exception {
		service = new ProcessBuilder(new File(System.getProperty("java.home"), "bin/java").getPath(),
				"stubs/wms/WmsWebservice.java", "0").redirectErrorStream(true).start();
		String url = new BufferedReader(new InputStreamReader(service.getInputStream())).readLine();
		assertTrue("service did not start: " + url, url != null && url.startsWith("http://127.0.0.1:"));
		CommonVar.End_Point_Url = url;
		CommonVar.isLogin = false;
	}

	@After
	public void stopService() throws InterruptedException {
		service.destroy();
		service.waitFor();
	}

	/** Idles the main looper until the condition holds, while background work (threads, pages) goes on. */
	public static void waitUntil(BooleanSupplier condition) throws InterruptedException {
		for (int i = 0; i < 400; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean()) {
				return;
			}
			Thread.sleep(50);
		}
		throw new AssertionError("timed out");
	}

	public static <T extends Activity> T start(Class<T> type, Intent intent) {
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	/** Starts the activity that the last action of the given one started. */
	public static Activity follow(Activity from) throws Exception {
		Intent next = shadowOf(from).getNextStartedActivity();
		assertNotNull("nothing was started", next);
		return start(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next);
	}

	/** Hands the finished popup's result back to the screen that started it. */
	public static void returnResult(Activity from, Activity popup) {
		shadowOf(from).receiveResult(popup.getIntent(), shadowOf(popup).getResultCode(), shadowOf(popup).getResultIntent());
	}

	/** Logs in through Login as the stand-in's user kim and returns the main menu it opens. */
	public static MainMenu login() throws Exception {
		Login login = start(Login.class, new Intent());
		type(login, R.id.LoginId, "kim");
		type(login, R.id.pwd, "kim123");
		login.findViewById(R.id.login).performClick();
		waitUntil(() -> shadowOf(login).peekNextStartedActivity() != null);
		return (MainMenu) follow(login);
	}

	/** Opens the main menu's button for the menu number, logging in first; returns the screen it opens. */
	public static Activity openMenu(int menuNumber) throws Exception {
		MainMenu menu = CommonVar.isLogin ? start(MainMenu.class, new Intent()) : login();
		menuButton(menu, menuNumber).performClick();
		return follow(menu);
	}

	/** Waits until the menu has built its rows from the service's reply, and returns them. */
	public static TableLayout menuTable(MainMenu menu) throws InterruptedException {
		TableLayout table = menu.findViewById(R.id.btnTable);
		waitUntil(() -> table.getChildCount() > 0);
		return table;
	}

	public static View menuButton(MainMenu menu, int menuNumber) throws InterruptedException {
		TableLayout table = menuTable(menu);
		int index = java.util.Arrays.asList(11, 13, 14, 21, 23, 25, 31, 32, 33, 34, 41).indexOf(menuNumber);
		return ((TableRow) table.getChildAt(index / 3)).getChildAt(index % 3);
	}

	public static void type(Activity activity, int id, String text) {
		((EditText) activity.findViewById(id)).setText(text);
	}

	public static String text(Activity activity, int id) {
		return ((android.widget.TextView) activity.findViewById(id)).getText().toString();
	}

	/** The values of a detail screen's master data rows, space-separated. */
	public static String masterData(Activity detail) {
		return text(detail, R.id.masterdatalayout_arg1Edit) + " " + text(detail, R.id.masterdatalayout_arg2Edit) + " "
				+ text(detail, R.id.masterdatalayout_arg3Edit);
	}

	/** The rows of a list screen, without its header and loading footer. */
	public static ListAdapter rows(ListView list) {
		return ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
	}

	/** Waits until the list holds the given number of rows. */
	public static ListAdapter waitForRows(ListView list, int count) throws InterruptedException {
		waitUntil(() -> rows(list).getCount() == count);
		return rows(list);
	}

	public static CommonBean row(ListView list, int index) {
		return (CommonBean) rows(list).getItem(index);
	}

	/** A row's first three values, space-separated. */
	public static String cells(CommonBean row) {
		return row.getArg1() + " " + row.getArg2() + " " + row.getArg3();
	}

	/** Opens a date and org list screen, searches PLAN_DATE in the first org and waits for the rows. */
	public static Activity search(int menuNumber, int listId, int rows) throws Exception {
		Activity list = openMenu(menuNumber);
		type(list, R.id.search_date, PLAN_DATE);
		list.findViewById(R.id.search_find_btn).performClick();
		waitForRows(list.findViewById(listId), rows);
		return list;
	}

	/**
	 * Searches again, touches the list while that search loads, then searches for nothing to find,
	 * and checks that only the "no data" row stands once the first search's page would be back.
	 */
	public static void assertANewSearchDropsTheOneLoading(Activity screen, int listId, int searchId, int fieldId, String nothing)
			throws Exception {
		ListView list = screen.findViewById(listId);
		screen.findViewById(searchId).performClick();
		// A touch lays the rows out again while the search loads, after its page has been fetched.
		list.onTouchModeChanged(true);
		Thread.sleep(500);
		type(screen, fieldId, nothing);
		screen.findViewById(searchId).performClick();
		Thread.sleep(3500);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(1, rows(list).getCount());
		assertEquals(screen.getString(R.string.noDataFind_title), row(list, 0).getArg1());
	}

	/** Presses the latest dialog's positive button. */
	public static void confirm() {
		((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	public static String dialogMessage() {
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		return dialog == null ? null : shadowOf(dialog).getMessage().toString();
	}
}
