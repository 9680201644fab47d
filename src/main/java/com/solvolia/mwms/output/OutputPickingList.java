/*
 * Lists the picking rows for a date and org chosen in a SearchDateOrg bar, loading them a page at
 * a time as the list is scrolled. Nothing is fetched until the search button is pressed. search()
 * then counts the rows and either shows a no-data row or starts page 1. Reaching the footer starts
 * the next page, and the last started task is kept in pageTask so that any later search can cancel
 * it. The scroll listener, search() and getListMore share IsChange, pageNo and arrayList; only the
 * fetch itself runs off the main thread.
 */
package com.solvolia.mwms.output;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.solvolia.mwms.CommonBean;
import com.solvolia.mwms.CommonDataTransaction;
import com.solvolia.mwms.CommonListAdapter;
import com.solvolia.mwms.R;
import com.solvolia.mwms.commonlayout.CommonLayoutOperator;
import com.solvolia.mwms.commonlayout.NavigationLayout;
import com.solvolia.mwms.commonlayout.SearchDateOrg;

import java.util.ArrayList;

/**
 * Picking list (menu 23): the open allocations of a date and org. A row opens
 * OutputPickingTransactionPopup, and an OK result searches again from page 1.
 */
public class OutputPickingList extends Activity{

	NavigationLayout naviLayout;
	SearchDateOrg searchLayout;
	
	int menuNumber;
	int pageNo;
	int columnCnt;
	/**
	 * Date and org of the last search; null until the first search, and also sent to the popup for
	 * a tapped row.
	 */
	String selectedDate;
	String selectedOrg;
	ListView outputpickinglistView;
	CommonListAdapter adapter;
	LinearLayout mLoadingLayout;
	ArrayList<CommonBean> arrayList;
	boolean IsChange = true;
	/**
	 * Last page task started, whether by search() or by scrolling, so a new search can cancel it.
	 */
	AsyncTask<?, ?, ?> pageTask;
	int totalListCnt = 0;
	
	/**
	 * Request code matched in onActivityResult to tell the popup's result apart.
	 */
	private final static int POPUP = 1;
	
	@Override
	public void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mwms_outputpickinglist);
		
		Intent intent = getIntent();
		menuNumber = intent.getIntExtra("menuNumber", -1);
		pageNo = intent.getIntExtra("pageNo", 1);
		columnCnt = intent.getIntExtra("columnCnt", 4);
		
		naviLayout = CommonLayoutOperator.setNavilayout(this, (NavigationLayout)findViewById(R.id.outputpickinglist_Navilayout), false, "Picking List");
		searchLayout = (SearchDateOrg)findViewById(R.id.outputpickinglist_SearchLayout);
		searchLayout.setOnSearchBtnClickListener(new SearchDateOrg.onSearchBtnClickListener(){
			public void onClick(View v, String date, String orgncode){
				selectedDate = date;
				selectedOrg = orgncode;
				search();
			}
		});
		initOutputPickingList();
	}
	
	private void search(){
		// A page still loading for the last search is dropped, so its rows do not join
		// the new ones.
		if(pageTask != null) pageTask.cancel(true);
		// A cancelled AsyncTask skips onPostExecute, so the footer is hidden here instead.
		mLoadingLayout.setVisibility(View.INVISIBLE);
		// Old rows go before the count is taken, so a zero count leaves only the no-data row.
		arrayList.clear();
		adapter.notifyDataSetChanged();
		totalListCnt = CommonDataTransaction.getListCount(menuNumber, selectedOrg, selectedDate, null, null, null);
		// Example: a count of 0 gives header, no-data row and footer, so totalItemCount is 3; 1 <
		// 0 fails and scrolling never pages. IsChange is left as it was.
		if(totalListCnt == 0){
			CommonBean icb = new CommonBean(getResources().getString(R.string.noDataFind_title), "", "", "", "", "", "", "", "", "");
			arrayList.add(icb);
			adapter.notifyDataSetChanged();
		}else{
			// Page numbering restarts only when there is something to load.
			pageNo = 1;
			// onPreExecute runs at once and closes the gate, so scroll callbacks during this load
			// start nothing.
			pageTask = new getListMore().execute(arrayList);
		}
	}
	
	private void initOutputPickingList(){
		LinearLayout listheaderLayout = CommonLayoutOperator.setListHeaderTitle(this, menuNumber, columnCnt);
		mLoadingLayout = (LinearLayout) View.inflate(this, R.layout.mwms_loading, null);
		
		outputpickinglistView = (ListView)findViewById(R.id.outputpickinglist);
		outputpickinglistView.addHeaderView(listheaderLayout);
		outputpickinglistView.addFooterView(mLoadingLayout);
		// The footer stays hidden at first because no page loads before a search.
		mLoadingLayout.setVisibility(View.INVISIBLE);
		
		arrayList = new ArrayList<CommonBean>();
		adapter = new CommonListAdapter(this, arrayList, R.layout.mwms_commonlist_cell, columnCnt);
		outputpickinglistView.setAdapter(adapter);
		outputpickinglistView.setOnItemClickListener(listClicklistener);
		outputpickinglistView.setOnScrollListener(listScrollListener);
		
		TextView listview_title = (TextView)findViewById(R.id.outputpickinglist_title);
		listview_title.setText(getResources().getString(R.string.outputpickinglist_title));
	}
	
	private AdapterView.OnItemClickListener listClicklistener = new AdapterView.OnItemClickListener(){
		public void onItemClick(AdapterView<?> av, View v, int pos, long id){
			// position 0 is the header row, the footer comes after the data rows
			if(totalListCnt != 0 && pos >= 1 && pos - 1 < arrayList.size()){
				CommonBean row = arrayList.get(pos-1);
				// The row's arg1 to arg5 go out under these keys in column order, together with
				// the searched date and org.
				Intent intent = new Intent(OutputPickingList.this, OutputPickingTransactionPopup.class);
				intent.putExtra("Date", selectedDate);
				intent.putExtra("Orgncode", selectedOrg);
				intent.putExtra("OutputNo", row.getArg1());
				intent.putExtra("seqNo", row.getArg2());
				intent.putExtra("ItemCode", row.getArg3());
				intent.putExtra("Qty", row.getArg4());
				intent.putExtra("RollID", row.getArg5());
				startActivityForResult(intent, POPUP);
			}
		}
	};
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Any other result, including a cancelled popup, leaves the list as it is.
		if(requestCode == POPUP && resultCode == RESULT_OK){
			search();
		}
	}
	
	private class getListMore extends AsyncTask<ArrayList<CommonBean>, Integer, Long>{
		ArrayList<CommonBean> list;
		
		@Override
		protected void onPreExecute(){
			super.onPreExecute();
			// Closes the scroll gate and shows the footer before the fetch starts.
			IsChange = false;
			mLoadingLayout.setVisibility(View.VISIBLE);
		}
		@Override
		protected Long doInBackground(ArrayList<CommonBean>... arrayLists){
			// pageNo and the searched date and org are read when the worker runs; the params array
			// is not used.
			list = CommonDataTransaction.getList(menuNumber, selectedOrg, selectedDate, null, null, null, pageNo);
	        try {
	            // The worker waits three seconds after the fetch before the rows go back to the
	            // main thread.
	            Thread.sleep(3000);
	        } catch (Exception e) {
	        }
	        return null;
		}
		
		@Override
		protected void onPostExecute(Long result){
			super.onPostExecute(result);
			if(list == null){
				// The page could not be fetched: the failure is shown, and no further page is asked
				// for until the list is searched or opened again.
				Toast.makeText(OutputPickingList.this, R.string.server_err_Message, Toast.LENGTH_SHORT).show();
				mLoadingLayout.setVisibility(View.INVISIBLE);
				return;
			}
			// Rows are appended, so each page extends the current search's results.
			arrayList.addAll(list);
			adapter.notifyDataSetChanged();
			mLoadingLayout.setVisibility(View.INVISIBLE);
	        IsChange = true;		
		}		
	}
	
	private AbsListView.OnScrollListener listScrollListener = new AbsListView.OnScrollListener(){
        public void onScrollStateChanged(AbsListView view, int m)
        {
        }

        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount)
        {
        	// The header and footer add two to totalItemCount; the next page loads while fewer rows
        	// than totalListCnt are shown and the footer is on screen.
        	if((totalItemCount-2) < totalListCnt && IsChange && totalItemCount == firstVisibleItem + visibleItemCount){
                // Example: with totalListCnt 15 and 10 rows shown, 12 - 2 = 10 < 15, so reaching
                // the footer loads page 2.
                IsChange = false;
                pageNo++;
                // pageTask is replaced so a later search cancels this page and not an earlier one.
                pageTask = new getListMore().execute(arrayList);
        	}
        }
	};
}
