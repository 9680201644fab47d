/*
 * Shows a paged list of shipping plan or ship confirm rows, with menuNumber choosing the title,
 * the header and the detail screen opened on a click. A search from the SearchDateOrg layout
 * clears the list, fetches the total row count and starts the first page in a getListMore task.
 * Scrolling to the bottom asks for the next page while fewer rows are loaded than that total.
 * IsChange lets one page request run at a time: it is cleared when a page starts and set again
 * only after its rows are added. The list holds a header row at position 0 and a loading footer
 * after the data rows.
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
import com.solvolia.mwms.CommonVar;
import com.solvolia.mwms.R;
import com.solvolia.mwms.commonlayout.CommonLayoutOperator;
import com.solvolia.mwms.commonlayout.NavigationLayout;
import com.solvolia.mwms.commonlayout.SearchDateOrg;

import java.util.ArrayList;

public class OutputList extends Activity{

	NavigationLayout naviLayout;
	SearchDateOrg searchLayout;
	
	int menuNumber;
	int pageNo;
	int columnCnt;
	String selectedDate;
	String selectedOrg;
	ListView outputlistView;
	CommonListAdapter adapter;
	LinearLayout mLoadingLayout;
	ArrayList<CommonBean> arrayList;
	boolean IsChange = true;
	AsyncTask<?, ?, ?> pageTask;
	int totalListCnt = 0;
	
	@Override
	public void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mwms_outputlist);
		
		Intent intent = getIntent();
		menuNumber = intent.getIntExtra("menuNumber", -1);
		// pageNo defaults to 1 and columnCnt to 3, which sets how many columns the header and the
		// cells lay out.
		pageNo = intent.getIntExtra("pageNo", 1);
		columnCnt = intent.getIntExtra("columnCnt", 3);
		
		initNaviLayout();
		initSearchLayout();
		initOutputList();
	}
	
	private void initNaviLayout(){
		// Only the two output list menus set a navigation layout; any other menuNumber leaves
		// naviLayout null.
		switch(menuNumber){
		case CommonVar.OUTPUT_PLANLIST:
			naviLayout = CommonLayoutOperator.setNavilayout(this, (NavigationLayout)findViewById(R.id.outputlist_Navilayout), false, "Shipping Plan List");
			break;
		case CommonVar.OUTPUT_COMPLETELIST:
			naviLayout = CommonLayoutOperator.setNavilayout(this, (NavigationLayout)findViewById(R.id.outputlist_Navilayout), false, "Ship Confirm List");
			break;
		}
	}
	
	private void initSearchLayout(){
		searchLayout = (SearchDateOrg)findViewById(R.id.outputlist_SearchLayout);
		searchLayout.setOnSearchBtnClickListener(new SearchDateOrg.onSearchBtnClickListener(){
			
			public void onClick(View v, String date, String orgncode){
				selectedDate = date;
				selectedOrg = orgncode;
				
				// A page still loading for the last search is dropped, so its rows do not join
				// the new ones.
				if(pageTask != null) pageTask.cancel(true);
				mLoadingLayout.setVisibility(View.INVISIBLE);
				arrayList.clear();
				adapter.notifyDataSetChanged();
				
				// The total uses the same organization and date filters as the page fetch, and the
				// scroll listener stops loading once this many rows are present.
				totalListCnt = CommonDataTransaction.getListCount(menuNumber, selectedOrg, selectedDate, null, null, null);
				if(totalListCnt == 0){
					// A single placeholder row carries the no-data text; because totalListCnt is
					// 0, clicks on it open nothing.
					CommonBean icb = new CommonBean(getResources().getString(R.string.noDataFind_title), "", "", "", "", "", "", "", "", "");
					arrayList.add(icb);
					adapter.notifyDataSetChanged();
				}else{
					// Paging restarts at 1 for each new search.
					pageNo = 1;
					pageTask = new getListMore().execute(arrayList);
				}
			}          	
		});
		
	}
	
	private void initOutputList(){
		LinearLayout listheaderLayout = CommonLayoutOperator.setListHeaderTitle(this, menuNumber, columnCnt);
		// The loading footer stays hidden except while a page is being fetched.
		mLoadingLayout = (LinearLayout) View.inflate(this, R.layout.mwms_loading, null);
		
		outputlistView = (ListView)findViewById(R.id.outputlist);
		// Header and footer are added before setAdapter, the order older ListView versions demand;
		// the header shifts every data row down by one position.
		outputlistView.addHeaderView(listheaderLayout);    
		outputlistView.addFooterView(mLoadingLayout);
        mLoadingLayout.setVisibility(View.INVISIBLE);  
        
		arrayList = new ArrayList<CommonBean>();
		adapter = new CommonListAdapter(this, arrayList, R.layout.mwms_commonlist_cell, columnCnt);
		outputlistView.setAdapter(adapter);
		outputlistView.setOnItemClickListener(listClicklistener);
		outputlistView.setOnScrollListener(listScrollListener);
		
		TextView listview_title = (TextView)findViewById(R.id.outputlist_title);
		switch(menuNumber){
		case CommonVar.OUTPUT_PLANLIST:
			listview_title.setText(getResources().getString(R.string.outputplanlist_title));
			break;
		case CommonVar.OUTPUT_COMPLETELIST:
			listview_title.setText(getResources().getString(R.string.outputcmpllist_title));
			break;
		}
		
	}
	private AdapterView.OnItemClickListener listClicklistener = new AdapterView.OnItemClickListener(){
		public void onItemClick(AdapterView<?> av, View v, int pos, long id){
			
			// position 0 is the header row, the footer comes after the data rows
			if(totalListCnt != 0 && pos >= 1 && pos - 1 < arrayList.size()){
				Intent intent = new Intent(OutputList.this, OutputListDetail.class);
				
				switch(menuNumber){
				case CommonVar.OUTPUT_PLANLIST:
					intent.putExtra("menuNumber", CommonVar.OUTPUT_PLANLISTDETAIL);
					break;
				case CommonVar.OUTPUT_COMPLETELIST:
					intent.putExtra("menuNumber", CommonVar.OUTPUT_COMPLETELISTDETAIL);
					break;
				}
				
				intent.putExtra("Date", selectedDate);
				intent.putExtra("Org", selectedOrg);
				// arg1 and arg4 of the clicked row are passed to the detail screen as its output
				// number and order key.
				intent.putExtra("OutputNO", arrayList.get(pos-1).getArg1());
				intent.putExtra("OrderKey", arrayList.get(pos-1).getArg4());
				
				startActivity(intent);
			}

		}
	};
	
	/**
	 * Fetches one page into its own list field in the background, then appends it to arrayList on
	 * the UI thread; the list passed to execute is not read.
	 */
	private class getListMore extends AsyncTask<ArrayList<CommonBean>, Integer, Long>{
		ArrayList<CommonBean> list;
		
		@Override
		protected void onPreExecute(){
			super.onPreExecute();
			// Cleared here so that scroll events during the fetch cannot start another page.
			IsChange = false;

			mLoadingLayout.setVisibility(View.VISIBLE);
		}
		@Override
		protected Long doInBackground(ArrayList<CommonBean>... arrayLists){
			
			// pageNo is read when the task runs, so the caller must set it before execute.
			list = CommonDataTransaction.getList(menuNumber, selectedOrg, selectedDate, null, null, null, pageNo);
			
	        try {
	            // Holds the task three seconds after the fetch, so the loading footer stays
	            // visible at least that long.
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
				Toast.makeText(OutputList.this, R.string.server_err_Message, Toast.LENGTH_SHORT).show();
				mLoadingLayout.setVisibility(View.INVISIBLE);
				return;
			}
			arrayList.addAll(list);
			adapter.notifyDataSetChanged();
			
			mLoadingLayout.setVisibility(View.INVISIBLE);
	        // Set again only on success; after a failure no page can load until a new search.
	        IsChange = true;		
		}		
	}
	
	private AbsListView.OnScrollListener listScrollListener = new AbsListView.OnScrollListener(){
        public void onScrollStateChanged(AbsListView view, int m)
        {
        }

        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount)
        {
        	// load the next page when the end of the list is reached
        	if((totalItemCount-2) < totalListCnt){
		        if (totalItemCount <= (firstVisibleItem + visibleItemCount) && IsChange ) {
		        	
		            // A page loads only when the last item, the footer, is on screen.
		            if(totalItemCount == firstVisibleItem + visibleItemCount){
		                IsChange = false;
		                
		                // pageNo is advanced before the task starts, so the task fetches the page
		                // after the last one loaded.
		                pageNo++;
		                pageTask = new getListMore().execute(arrayList);
		            }
		        }
        	}    		        		
        }
	};
	
}
