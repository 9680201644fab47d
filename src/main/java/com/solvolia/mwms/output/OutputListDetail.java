/*
 * Shows one order's header values and the rows behind it, fetched from CommonDataTransaction a
 * page at a time. onCreate reads the date, org, order number, order key and menu number from the
 * starting intent, fills the master layout, counts the matching rows once and starts the first
 * page load. The scroll listener and the getListMore task share pageNo, IsChange and arrayList.
 * IsChange is cleared before each load and set again only after a page is appended, so scrolling
 * cannot start a second load while one is running.
 */
package com.solvolia.mwms.output;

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

import com.solvolia.mwms.CommonBean;
import com.solvolia.mwms.CommonDataTransaction;
import com.solvolia.mwms.CommonListAdapter;
import com.solvolia.mwms.CommonVar;
import com.solvolia.mwms.R;
import com.solvolia.mwms.commonlayout.CommonLayoutOperator;
import com.solvolia.mwms.commonlayout.MasterdataLayout;
import com.solvolia.mwms.commonlayout.NavigationLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * Shipping plan (22) or ship confirm (26) detail, opened from OutputList: the order's master data
 * above its paged list.
 */
public class OutputListDetail extends Activity{
	
	NavigationLayout naviLayout;
	MasterdataLayout masterdataLayout;
	CommonListAdapter adapter;
	ArrayList<CommonBean> arrayList;
	
	ListView outputlistdetailView;
	LinearLayout mLoadingLayout;
	
	/**
	 * Page to fetch next: it starts at the intent's pageNo, 1 when absent, and rises by one for
	 * each load started by scrolling.
	 */
	int pageNo;
	/**
	 * Gate for scroll paging, true only while no page is loading and the last load returned rows.
	 */
	boolean IsChange = true;
	
	int menuNumber;
	/**
	 * Row total from getListCount, taken with the same filters as getList; scroll paging stops
	 * once the shown rows reach it.
	 */
	int totalListCnt = 0;
	int columnCnt;
	
	String date,Org,OutputNO,OrderKey;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mwms_outputlistdetail);
		Intent intent = getIntent();
		date = intent.getStringExtra("Date");
		Org = intent.getStringExtra("Org");
		OutputNO = intent.getStringExtra("OutputNO");
		OrderKey = intent.getStringExtra("OrderKey");
		// The default is -1 when absent, and any value other than OUTPUT_PLANLISTDETAIL gets the
		// ship-confirm titles here and below.
		menuNumber = intent.getIntExtra("menuNumber",-1);
		pageNo = intent.getIntExtra("pageNo",1);
		columnCnt = intent.getIntExtra("columnCnt",3);
		
		naviLayout = CommonLayoutOperator.setNavilayout(this,(NavigationLayout)findViewById(R.id.outputlistdetail_Navilayout), false,
				menuNumber == CommonVar.OUTPUT_PLANLISTDETAIL ? "Shipping Plan Detail" : "Ship Confirm Detail");
		initMasterLayout();
		initOutputDetailList();
	}
	
	private void initMasterLayout(){
		masterdataLayout = (MasterdataLayout)findViewById(R.id.outputlistdetail_MasterLayout);
		
		// Titles and values are paired by index, so each title must be added at the same position
		// as its value in valueList.
		List<String> titleList = new ArrayList<String>();
		titleList.add(getResources().getString(R.string.label_date_title));
		titleList.add(getResources().getString(R.string.label_outputno_title));
		titleList.add(getResources().getString(R.string.label_orgn_title));
		
		List<String> valueList = new ArrayList<String>();
		valueList.add(date);
		valueList.add(OutputNO);
		valueList.add(Org);
		
		masterdataLayout.setFields(titleList, valueList);
		masterdataLayout.initMasterdataLayout();
	}
	
	private void initOutputDetailList(){
		LinearLayout listheaderLayout = CommonLayoutOperator.setListHeaderTitle(this, menuNumber, columnCnt);
		mLoadingLayout = (LinearLayout)View.inflate(this,R.layout.mwms_loading,null);
		
		outputlistdetailView = (ListView)findViewById(R.id.outputlistdetail);
		// Header and footer are added before setAdapter, as ListView on older Android versions
		// requires.
		outputlistdetailView.addHeaderView(listheaderLayout);
		// The loading layout is the list footer, so it sits below the rows and counts as one item
		// in onScroll.
		outputlistdetailView.addFooterView(mLoadingLayout);
		mLoadingLayout.setVisibility(View.VISIBLE);
		
		arrayList = new ArrayList<CommonBean>();
		totalListCnt = CommonDataTransaction.getListCount(menuNumber, Org, date, null, OrderKey, null);
		// With nothing to list, a single no-data row is shown and onScroll never pages, since
		// totalItemCount - 2 can then never be below 0.
		if(totalListCnt == 0)
		{
			CommonBean icb = new CommonBean(getResources().getString(R.string.noDataFind_title), "", "", "", "", "", "", "", "", "");
			arrayList.add(icb);
			mLoadingLayout.setVisibility(View.INVISIBLE);
			IsChange = false;
		}
		
		adapter = new CommonListAdapter(this,arrayList, R.layout.mwms_commonlist_cell, columnCnt);
		outputlistdetailView.setAdapter(adapter);
		outputlistdetailView.setOnScrollListener(listdetailScrolllistener);
		
		TextView listview_title = (TextView)findViewById(R.id.outputlistdetail_title);
		listview_title.setText(getResources().getString(menuNumber == CommonVar.OUTPUT_PLANLISTDETAIL ? R.string.outputplanlistdetail_title : R.string.outputcmpllistdetail_title));
		
		// The first page is fetched whatever the count; its onPostExecute sets IsChange again once
		// rows arrive.
		new getListMore().execute(arrayList);
	}
	
	private AbsListView.OnScrollListener listdetailScrolllistener = new AbsListView.OnScrollListener(){
		public void onScrollStateChanged(AbsListView view, int scrollState) {
		}
		
		public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
			// The header and footer add two to totalItemCount; the next page loads while fewer rows
			// than totalListCnt are shown and the footer is on screen.
			if(totalItemCount-2 < totalListCnt && IsChange && totalItemCount == firstVisibleItem+visibleItemCount)
			{
				// Example: with totalListCnt 25 and 10 rows shown, totalItemCount is 12 and 10 <
				// 25, so reaching the footer asks for page 2; at 25 rows the test 25 < 25 fails
				// and paging stops.
				IsChange = false;
				pageNo++;
				new getListMore().execute(arrayList);
			}
		}
	};
	
	private class getListMore extends AsyncTask<ArrayList<CommonBean>, Integer, Long>{

		/**
		 * Carries the fetched page from doInBackground to onPostExecute, because the task's Long
		 * result is unused.
		 */
		ArrayList<CommonBean> list;
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Runs on the main thread as execute is called, so the gate is closed even for the
			// first load started from initOutputDetailList.
			IsChange = false;
			mLoadingLayout.setVisibility(View.VISIBLE);
		}

		protected Long doInBackground(ArrayList<CommonBean>... params) {
			// pageNo is read when the worker runs, after the scroll listener has advanced it; the
			// params array is not used.
			list = CommonDataTransaction.getList(menuNumber, Org, date, null, OrderKey, null, pageNo);
			try{
				// The worker waits three seconds after the fetch before the rows go back to the
				// main thread.
				Thread.sleep(3000);
			}catch(Exception e){
			}
			return null;
		}
		 
		@Override
		protected void onPostExecute(Long result) {
			super.onPostExecute(result);
			if(list == null){
				// The page could not be fetched: the failure is shown, and no further page is asked
				// for until the list is searched or opened again.
				Toast.makeText(OutputListDetail.this, R.string.server_err_Message, Toast.LENGTH_SHORT).show();
				mLoadingLayout.setVisibility(View.INVISIBLE);
				return;
			}
			// Rows are appended, not replaced, so each page extends what is already shown.
			arrayList.addAll(list);
			adapter.notifyDataSetChanged();
			mLoadingLayout.setVisibility(View.INVISIBLE);
			IsChange = true;
		}
	}
}
