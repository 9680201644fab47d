/*
 * Lists stock records for one of three stock menus, fetching pages from CommonDataTransaction as
 * the user scrolls. onCreate reads the menu number, start page and column count from the launching
 * Intent, then builds the navigation bar, the search header and the list, in that order. A search
 * stores the date, organisation and item code, asks for the row total, and either shows a single
 * "no data" row or loads page 1. The scroll listener loads further pages while fewer rows than the
 * total are shown; the IsChange flag, shared with getListMore, keeps it from starting a load while
 * one is running.
 */
package com.solvolia.mwms.stock;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.solvolia.barcode.zxing.client.android.CaptureActivity;
import com.solvolia.mwms.CommonBean;
import com.solvolia.mwms.CommonDataTransaction;
import com.solvolia.mwms.CommonListAdapter;
import com.solvolia.mwms.CommonVar;
import com.solvolia.mwms.R;
import com.solvolia.mwms.commonlayout.CommonLayoutOperator;
import com.solvolia.mwms.commonlayout.NavigationLayout;
import com.solvolia.mwms.commonlayout.StockHeaderLayout;

import java.util.ArrayList;
import java.util.List;

public class StockList extends Activity {

	//-- referenced layout 
	NavigationLayout naviLayout;
	StockHeaderLayout stockheaderLayout;
	LinearLayout mLoadingLayout;

	//-- referenced List 
	ListView stocklistView;
	CommonListAdapter adapter;
	ArrayList<CommonBean> arrayList;

	//-- Paging Values
	boolean IsChange = true;
	/**
	 * Latest page load, kept so a new search can cancel it.
	 */
	AsyncTask<?, ?, ?> pageTask;
	/**
	 * Row total for the current search; while it is 0, (totalItemCount-2) is never below it, so
	 * scrolling loads nothing.
	 */
	int totalListCnt = 0;
	/**
	 * Page the next getListMore fetches: taken from the Intent (default 1), reset to 1 per search
	 * and raised by one per scroll load.
	 */
	int pageNo;
	
	//-- menu
	int menuNumber;
	int columnCnt;

	// -- headers Text
	String selectedDate;
	String selectedOrg;
	String selectedItemCode;

	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mwms_stocklist);

		Intent intent = getIntent();
		// The default -1 matches none of the menu cases, so neither the navigation bar nor the
		// list title is set for it.
		menuNumber = intent.getIntExtra("menuNumber",-1);
		pageNo = intent.getIntExtra("pageNo", 1);
		columnCnt = intent.getIntExtra("columnCnt", 3);
		
		initNaviLayout();
		initHeaderLayout();
		initStockList();
	}

	/**
	 * Gives the navigation bar a title for the menu number; a number matching no case leaves
	 * naviLayout null.
	 */
	private void initNaviLayout() {

		switch (menuNumber)
		{
			case CommonVar.STOCK_PRODUCTLIST :
				naviLayout = (NavigationLayout)findViewById(R.id.stocklist_Navilayout);
				naviLayout = CommonLayoutOperator.setNavilayout(this, naviLayout, false, "Stocktaking List");
				break;
				
			case CommonVar.STOCK_MOVELIST :
				naviLayout = (NavigationLayout)findViewById(R.id.stocklist_Navilayout);
				naviLayout = CommonLayoutOperator.setNavilayout(this, naviLayout, false,"Stock Move List");
				break;
		
			case CommonVar.STOCK_INOUTLIST :
				naviLayout = (NavigationLayout)findViewById(R.id.stocklist_Navilayout);
				naviLayout = CommonLayoutOperator.setNavilayout(this, naviLayout, false,"Stock In/Out List");
				break;
		}
	}

	private void initHeaderLayout() {
		List<String> tvfieldList = new ArrayList<String>();
		tvfieldList.add(getResources().getString(R.string.label_date_title));
		tvfieldList.add(getResources().getString(R.string.label_orgn_title));
		tvfieldList.add(getResources().getString(R.string.label_productcode_title));

		stockheaderLayout = (StockHeaderLayout)findViewById(R.id.stocklist_HeaderLayout);
		stockheaderLayout.setTvField(tvfieldList);
		stockheaderLayout.initHeaderLayout();

		stockheaderLayout.setOnItemCodeClickListener(new StockHeaderLayout.onItemCodeClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent(StockList.this, CaptureActivity.class);
				// Request code 0 is the one onActivityResult treats as a scan result.
				startActivityForResult(intent, 0);
			}
		});

		stockheaderLayout.setOnSearchBtnClickListener(new StockHeaderLayout.onSearchBtnClickListener() {
			public void onClick(View v, String date, String orgn_code, String itemcode) {
				selectedDate = date;
				selectedOrg = orgn_code;
				selectedItemCode = itemcode;
				
				// A page still loading for the last search is dropped, so its rows do not join
				// the new ones.
				if(pageTask != null) pageTask.cancel(true);
				// A cancelled AsyncTask skips onPostExecute, so the footer must be hidden here
				// instead.
				mLoadingLayout.setVisibility(View.INVISIBLE);
				arrayList.clear();
				adapter.notifyDataSetChanged();
				
				updateItemDesc();

	        	// The count runs on the main thread before any page is fetched, and the whole
	        	// search waits for it.
	        	totalListCnt = CommonDataTransaction.getListCount(menuNumber, selectedOrg , selectedDate, null, null, selectedItemCode);
	        	if(totalListCnt == 0)
	        	{
		            // The placeholder is the only row; with totalListCnt 0 the scroll listener
		            // adds nothing after it.
		            CommonBean icb = new CommonBean(getResources().getString(R.string.noDataFind_title), "","","","","","","","","");
		            arrayList.add(icb);
		            adapter.notifyDataSetChanged();
	        	}
	        	else
	        	{
	        		pageNo = 1;
		        	pageTask = new getListMore().execute(arrayList);
	        	}
			}
		});

	}

	private void initStockList() {

		// Header and footer rows go in before setAdapter, which older Android versions require;
		// they are the two rows onScroll subtracts.
		LinearLayout listheaderLayout = CommonLayoutOperator.setListHeaderTitle(this, menuNumber, columnCnt);

		mLoadingLayout = (LinearLayout) View.inflate(this, R.layout.mwms_loading, null);

		stocklistView = (ListView)findViewById(R.id.stocklist);
		stocklistView.addHeaderView(listheaderLayout);
		stocklistView.addFooterView(mLoadingLayout);
		mLoadingLayout.setVisibility(View.INVISIBLE);

		arrayList = new ArrayList<CommonBean>();
		adapter = new CommonListAdapter(StockList.this, arrayList, R.layout.mwms_commonlist_cell, columnCnt);
		stocklistView.setAdapter(adapter);
		stocklistView.setOnScrollListener(listScrollListener);
		
		TextView listview_title = (TextView)findViewById(R.id.stocklist_title);
		switch (menuNumber)
		{
			case CommonVar.STOCK_PRODUCTLIST :
				listview_title.setText(getResources().getString(R.string.productstocksearchlist_title));
				break;
				
			case CommonVar.STOCK_MOVELIST :
				listview_title.setText(getResources().getString(R.string.stocktranxhistorylist_title));
				break;
		
			case CommonVar.STOCK_INOUTLIST :
				listview_title.setText(getResources().getString(R.string.stockinoutlist_title));
				break;
		}

	}

    private AbsListView.OnScrollListener listScrollListener = new AbsListView.OnScrollListener(){
		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
		}
		@Override
		public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
			// totalItemCount includes the header and footer rows. With totalListCnt 50 and 30 rows
			// loaded, 32 - 2 = 30 < 50, so loading may go on. It stops once the loaded rows reach
			// totalListCnt.
			if( (totalItemCount-2) < totalListCnt )  {
				if ((totalItemCount <= firstVisibleItem + visibleItemCount) && IsChange == true)
				{
					// Loads only when the footer, the last item, is in view: 32 items with the
					// first visible at 22 and 10 visible gives 22 + 10 = 32.
					if( totalItemCount == firstVisibleItem + visibleItemCount )
					{
						// Cleared at once so further scroll callbacks do not queue another load.
						IsChange = false;
						pageNo++;
			        	pageTask = new getListMore().execute(arrayList);
					}
				}
			}
		}
	};


	@Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    	if ( requestCode == 0 ) {
    		if(resultCode == RESULT_OK) {
    			final String qr_result = data.getStringExtra("SCAN_RESULT");
    			stockheaderLayout.setItemCodeField(qr_result);
    		}
    	}
    }

	//initHeaderLayout
	private void updateItemDesc() {
		// Uses the header's current item code and organisation fields, which match the values just
		// stored from the search.
		String item_desc = CommonDataTransaction.getItemDesc(this, stockheaderLayout.getItemCodefield(), stockheaderLayout.getOrgn_Code());
		stockheaderLayout.setItemDescField(item_desc);
    }

    /**
     * Fetches page pageNo of the stored search off the main thread and appends it in
     * onPostExecute. The fetch reads menuNumber, the selected fields and pageNo as they stand when
     * doInBackground runs, so they should not change between execute and the fetch.
     */
    private class getListMore extends AsyncTask<ArrayList<CommonBean>, Integer, Long>{

        ArrayList<CommonBean> list ;

        protected void onPreExecute(){
            super.onPreExecute();
            IsChange = false;
            mLoadingLayout.setVisibility(View.VISIBLE);
        }

        @Override
        protected Long doInBackground(ArrayList<CommonBean>... arrayLists) {
        	list = CommonDataTransaction.getList(menuNumber, selectedOrg , selectedDate, null, null, selectedItemCode, pageNo);
            try
            {
                // The worker then waits three seconds, so each page keeps the loading footer
                // visible at least that long.
                Thread.sleep(3000);
            }
            catch(Exception e) {}
            return null;
        }

        @Override
        protected void onPostExecute(Long aLong) {
            super.onPostExecute(aLong);

            if(list == null){
                // The page could not be fetched: the failure is shown, and no further page is asked
                // for until the list is searched or opened again.
                Toast.makeText(StockList.this, R.string.server_err_Message, Toast.LENGTH_SHORT).show();
                mLoadingLayout.setVisibility(View.INVISIBLE);
                return;
            }
            // The adapter holds this same list, so notifying it is enough to show the appended
            // rows.
            arrayList.addAll(list);
            adapter.notifyDataSetChanged();

            mLoadingLayout.setVisibility(View.INVISIBLE);
            // Re-enables scroll loading only after a page has landed.
            IsChange = true;

        }
    }

}
