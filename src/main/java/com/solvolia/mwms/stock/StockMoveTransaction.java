/*
 * Searches stock by date, organisation and item code, lists it page by page, and opens
 * StockMoveTransactionPopup for a tapped row. onCreate reads the menu number, start page and
 * column count from the launching Intent and builds the navigation bar, header and list. A search
 * takes the row total from CommonDataTransaction and either shows a "no data" row or loads page 1;
 * the scroll listener then adds pages while IsChange shows no load running. onActivityResult tells
 * scanner from popup results by the SCANNER and POPUP request codes; a popup that ends with
 * RESULT_OK reloads the list from page 1 with the same search values.
 */
package com.solvolia.mwms.stock;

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

import com.solvolia.barcode.zxing.client.android.CaptureActivity;
import com.solvolia.mwms.CommonBean;
import com.solvolia.mwms.CommonDataTransaction;
import com.solvolia.mwms.CommonListAdapter;
import com.solvolia.mwms.R;
import com.solvolia.mwms.commonlayout.CommonLayoutOperator;
import com.solvolia.mwms.commonlayout.NavigationLayout;
import com.solvolia.mwms.commonlayout.StockHeaderLayout;

import java.util.ArrayList;
import java.util.List;

public class StockMoveTransaction extends Activity {

	//-- referenced layout 
	NavigationLayout naviLayout;
	StockHeaderLayout stockheaderLayout;
	LinearLayout mLoadingLayout;

	//-- referenced List 
	ListView stockmovetransactionlistView;
	CommonListAdapter adapter;
	ArrayList<CommonBean> arrayList;

	//-- Paging Values
	boolean IsChange = true;
	/**
	 * Latest page load, kept so a new search or a popup reload can cancel it.
	 */
	AsyncTask<?, ?, ?> pageTask;
	/**
	 * Row total for the current search; a total of 0 both blocks scroll loading and marks the list
	 * as holding only the placeholder row.
	 */
	int totalListCnt = 0;
	/**
	 * Page the next getListMore fetches; reset to 1 on a search or popup reload and raised by one
	 * per scroll load.
	 */
	int pageNo;
	
	//-- menu
	int menuNumber;
	int columnCnt;
	
	// -- headers Text
	String selectedDate;
	String selectedOrg;
	String selectedItemCode;
	
	// final
	private final static int SCANNER = 0;
	private final static int POPUP = 1;

	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mwms_stockmovetransaction);

		Intent intent = getIntent();
		menuNumber = intent.getIntExtra("menuNumber",-1);
		pageNo = intent.getIntExtra("pageNo", 1);
		columnCnt = intent.getIntExtra("columnCnt", 3);

		initNaviLayout();
		initHeaderLayout();
		initStockList();
	}

	private void initNaviLayout() {

		naviLayout = CommonLayoutOperator.setNavilayout(this, (NavigationLayout) findViewById(R.id.stockmovetransaction_Navilayout), false,"Stock Move");
	}

	private void initHeaderLayout() {

		List<String> tvfieldList = new ArrayList<String>();
		tvfieldList.add(getResources().getString(R.string.label_date_title));
		tvfieldList.add(getResources().getString(R.string.label_orgn_title));
		tvfieldList.add(getResources().getString(R.string.label_productcode_title));

		stockheaderLayout = (StockHeaderLayout)findViewById(R.id.stockmovetransaction_HeaderLayout);
		stockheaderLayout.setTvField(tvfieldList);
		stockheaderLayout.initHeaderLayout();

		stockheaderLayout.setOnItemCodeClickListener(new StockHeaderLayout.onItemCodeClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent(StockMoveTransaction.this, CaptureActivity.class);
				startActivityForResult(intent, SCANNER);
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
				mLoadingLayout.setVisibility(View.INVISIBLE);
				arrayList.clear();
				adapter.notifyDataSetChanged();
				
				updateItemDesc();
				// Counting runs on the main thread before the first page is fetched, and its
				// result bounds later scroll loading.
				totalListCnt = CommonDataTransaction.getListCount(menuNumber, selectedOrg , selectedDate, null, null, selectedItemCode);
	        	if(totalListCnt == 0)
	        	{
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

		// Header and footer are added before setAdapter, which older Android versions require;
		// they are why onScroll subtracts 2.
		LinearLayout listheaderLayout = CommonLayoutOperator.setListHeaderTitle(this, menuNumber, columnCnt);

		mLoadingLayout = (LinearLayout) View.inflate(this, R.layout.mwms_loading, null);

		stockmovetransactionlistView = (ListView)findViewById(R.id.stockmovetransactionlist);
		stockmovetransactionlistView.addHeaderView(listheaderLayout);
		stockmovetransactionlistView.addFooterView(mLoadingLayout);
		mLoadingLayout.setVisibility(View.INVISIBLE);

		arrayList = new ArrayList<CommonBean>();
		adapter = new CommonListAdapter(StockMoveTransaction.this, arrayList, R.layout.mwms_commonlist_cell, columnCnt);
		stockmovetransactionlistView.setAdapter(adapter);
		stockmovetransactionlistView.setOnItemClickListener(listClickListener);
		stockmovetransactionlistView.setOnScrollListener(listScrollListener);
		
		TextView listview_title = (TextView)findViewById(R.id.stockmovetransactionlist_title);
		listview_title.setText(getResources().getString(R.string.stocktranxlist_title));

	}

    private AdapterView.OnItemClickListener listClickListener = new AdapterView.OnItemClickListener(){
		@Override
		public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
			// position 0 is the list header row, positions past the data are the loading footer
			if(totalListCnt != 0 && position >= 1 && position <= arrayList.size())
			{
				// The totalListCnt check stops the "no data" placeholder, which sits at position 1
				// when the count is 0, from opening a popup.
				Intent intent = new Intent(StockMoveTransaction.this, StockMoveTransactionPopup.class);
				
				intent.putExtra("Date", selectedDate);
				intent.putExtra("Orgncode", selectedOrg);
				intent.putExtra("ItemCode", selectedItemCode);
				// position-1 turns a list position into an arrayList index, since the header is
				// position 0: position 3 reads element 2. Location, quantity and stock ID are the
				// row's first three arguments.
				intent.putExtra("Location", arrayList.get(position-1).getArg1());
				intent.putExtra("Qty", arrayList.get(position-1).getArg2());
				intent.putExtra("StockID", arrayList.get(position-1).getArg3());
	
				startActivityForResult(intent, POPUP);
			}
		}
	};

	
    private AbsListView.OnScrollListener listScrollListener = new AbsListView.OnScrollListener(){
		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
		}
		@Override
		public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				// totalItemCount counts the header and footer too: with 40 rows in total and 20
				// loaded, 22 - 2 = 20 < 40, so more may load.
				if( (totalItemCount-2) < totalListCnt )  {
					if ((totalItemCount <= firstVisibleItem + visibleItemCount) && IsChange == true)
					{
						// Fires only when the footer, the last item, is in view, e.g. first
						// visible 12 plus 10 visible equals 22 items.
						if( totalItemCount == firstVisibleItem + visibleItemCount )
						{
							// Cleared at once so further scroll callbacks do not queue another
							// load.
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
    	if ( requestCode == SCANNER ) {
    		if(resultCode == RESULT_OK) {
    			final String qr_result = data.getStringExtra("SCAN_RESULT");
    			stockheaderLayout.setItemCodeField(qr_result);
    		}
    	}
		if ( requestCode == POPUP ) {
			if(resultCode == RESULT_OK) {
				// A page still loading for the last search is dropped, so its rows do not join
				// the new ones.
				if(pageTask != null) pageTask.cancel(true);
				// The search values and totalListCnt are kept from the last search, so the reload
				// shows the same query from its first page.
				arrayList.clear();
				adapter.notifyDataSetChanged();

				pageNo = 1;
	        	pageTask = new getListMore().execute(arrayList);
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
     * onPostExecute, reading menuNumber, the selected fields and pageNo as they stand when
     * doInBackground runs.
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
                Toast.makeText(StockMoveTransaction.this, R.string.server_err_Message, Toast.LENGTH_SHORT).show();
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
