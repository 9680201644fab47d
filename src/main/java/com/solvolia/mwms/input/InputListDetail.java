/*
 * Shows the detail rows of one receipt chosen on the list screen. The intent supplies the date,
 * organisation, input number, receipt key and menu number, and the first three are shown in the
 * master header. The total row count is fetched on the UI thread, then getListMore loads pages in
 * the background. Scrolling to the last item asks for the next page while fewer rows than the
 * total are loaded. IsChange keeps loads from overlapping: it is cleared when a load starts and
 * set again only after a page arrives. A zero count shows a single no-data row and leaves IsChange
 * cleared.
 */
package com.solvolia.mwms.input;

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
 * 입고 예정/확정 상세내역 리스트 화면
 */ 
public class InputListDetail extends Activity{
	
	NavigationLayout naviLayout;
	MasterdataLayout masterdataLayout;
	CommonListAdapter adapter;
	ArrayList<CommonBean> arrayList;
	
	ListView inputlistdetailView;
	LinearLayout mLoadingLayout;
	
	/**
	 * Starts at the intent value (1 by default) and is raised before each later load; the
	 * background task reads it when it runs.
	 */
	int pageNo;
	/**
	 * Paging gate: true only while no load is running and the last load succeeded.
	 */
	boolean IsChange = true;
	
	int menuNumber;
	/**
	 * Row count from the server for this receipt; paging stops once this many rows are loaded.
	 */
	int totalListCnt = 0;
	int columnCnt;
	
	/**
	 * Taken from the intent and passed unchanged to both the count and list queries; ReceiptKey
	 * narrows them to one receipt.
	 */
	String date,Org,InputNO,ReceiptKey;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mwms_inputlistdetail);
		Intent intent = getIntent();
		date = intent.getStringExtra("Date");
		Org = intent.getStringExtra("Org");
		InputNO = intent.getStringExtra("InputNO");
		ReceiptKey = intent.getStringExtra("ReceiptKey");
		menuNumber = intent.getIntExtra("menuNumber",-1);
		pageNo = intent.getIntExtra("pageNo",1);
		columnCnt = intent.getIntExtra("columnCnt",3);
		
		initNaviLayout();
		initMasterLayout();
		initInputDetailList();
	}
	
	/**
	 * Menu numbers other than the two detail menus match no case, so no navigation bar is set up
	 * and naviLayout stays null.
	 */
	private void initNaviLayout(){
		switch(menuNumber){
		case CommonVar.INPUT_PLANLISTDETAIL:
			//네비게이션 바 설정
			naviLayout = CommonLayoutOperator.setNavilayout(this,(NavigationLayout)findViewById(R.id.inputlistdetail_Navilayout), false, "입고예정상세내역");
			break;
		case CommonVar.INPUT_COMPLETELISTDETAIL:
			naviLayout = CommonLayoutOperator.setNavilayout(this,(NavigationLayout)findViewById(R.id.inputlistdetail_Navilayout), false, "입고완료상세내역");
			break;
		}
	}
	
	private void initMasterLayout(){
	
		masterdataLayout = (MasterdataLayout)findViewById(R.id.inputlistdetail_MasterLayout);
		
		// Titles and values are added in the same order (date, input number, organisation), so
		// each title sits at the same index as its value.
		List<String> titleList = new ArrayList<String>();
		titleList.add(getResources().getString(R.string.label_date_title));
		titleList.add(getResources().getString(R.string.label_inputno_title));
		titleList.add(getResources().getString(R.string.label_orgn_title));
		
		List<String> valueList = new ArrayList<String>();
		valueList.add(date);
		valueList.add(InputNO);
		valueList.add(Org);
		
		masterdataLayout.setFields(titleList, valueList);
		masterdataLayout.initMasterdataLayout();
	}
	
	private void initInputDetailList(){
		
		LinearLayout listheaderLayout = CommonLayoutOperator.setListHeaderTitle(this, menuNumber, columnCnt);
		
		mLoadingLayout = (LinearLayout)View.inflate(this,R.layout.mwms_loading,null);
		
		inputlistdetailView = (ListView)findViewById(R.id.inputlistdetail);
		// The header and footer both count in the list's totalItemCount, which the scroll
		// threshold accounts for.
		inputlistdetailView.addHeaderView(listheaderLayout);
		inputlistdetailView.addFooterView(mLoadingLayout);
		// Shown from the start because the first page load begins at the end of this method.
		mLoadingLayout.setVisibility(View.VISIBLE);
		
		//바로 밑의 arrayList가 <CommonBean> 어레이리스트이다!
		arrayList = new ArrayList<CommonBean>();
		// A blocking call on the UI thread; the adapter is only created after it returns.
		totalListCnt = CommonDataTransaction.getListCount(menuNumber, Org, date, ReceiptKey, null, null); // 해당 검색조건에 따른 총 리스트 개수를 가져온다.
		
		//데이터가 없을때 예외처리
		if(totalListCnt == 0)
		{
			CommonBean icb = new CommonBean(getResources().getString(R.string.noDataFind_title), "", "", "", "", "", "", "", "", "");
			arrayList.add(icb);
			mLoadingLayout.setVisibility(View.INVISIBLE);
			// With IsChange false the scroll listener never asks for further pages.
			IsChange = false;
		}
		
		//둘째 parameter arrayList는 CommonBean의 어레이리스트로서, 뿌려줄 데이터의 리스트
		adapter = new CommonListAdapter(this,arrayList, R.layout.mwms_commonlist_cell, columnCnt);
		inputlistdetailView.setAdapter(adapter);
		inputlistdetailView.setOnScrollListener(listdetailScrolllistener);
		
		//타이틀 설정
		TextView listview_title = (TextView)findViewById(R.id.inputlistdetail_title);
		switch(menuNumber){
			case CommonVar.INPUT_PLANLISTDETAIL:
				listview_title.setText(getResources().getString(R.string.inputplanlistdetail_title));
				break;
			case CommonVar.INPUT_COMPLETELISTDETAIL:
				listview_title.setText(getResources().getString(R.string.inputcmpllistdetail_title));
				break;
		}
		
		// The first page load starts here whether or not the count was zero.
		new getListMore().execute(arrayList); //데이터 가져오기 -> 한 번 부르게 된다. 
	}
	
	//다음 페이지 데이터 가져오기
	private AbsListView.OnScrollListener listdetailScrolllistener = new AbsListView.OnScrollListener(){
		
		public void onScrollStateChanged(AbsListView view, int scrollState) {
			
		}//onScrollStateChanged()
		
		public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
			// Same threshold as InputList. The header and footer add two to totalItemCount, so 10
			// rows give 12 and loading continues while 10 < totalListCnt.
			if(totalItemCount-2 < totalListCnt && totalItemCount <=(firstVisibleItem+ visibleItemCount))
			{
				if(IsChange)
				{
					//리스트 끝까지 스크롤하면 다음 페이지를 불러온다.
					if(totalItemCount == firstVisibleItem+visibleItemCount)
					{
						// Cleared before execute so further onScroll calls cannot start a second
						// task for the same page.
						IsChange = false;
						// After the first page pageNo goes from 1 to 2, and the task started next
						// fetches page 2.
						pageNo++; //페이지 번호 1씩 증가!
						new getListMore().execute(arrayList);
					}
				}
			}
		}//onScroll()
	};
	
	private class getListMore extends AsyncTask<ArrayList<CommonBean>, Integer, Long>{

		/**
		 * Set on the background thread and read in onPostExecute, which runs after doInBackground
		 * returns.
		 */
		ArrayList<CommonBean> list;
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			IsChange = false;
			mLoadingLayout.setVisibility(View.VISIBLE);
		}

		protected Long doInBackground(ArrayList<CommonBean>... params) {
			//CommonTransaction데이터 받아오기
			list = CommonDataTransaction.getList(menuNumber, Org, date, ReceiptKey, null, null, pageNo);
			try{
				// Holds each page for three seconds, so the loading footer stays visible at least
				// that long.
				Thread.sleep(3000); //3초 쉼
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
				Toast.makeText(InputListDetail.this, R.string.server_err_Message, Toast.LENGTH_SHORT).show();
				mLoadingLayout.setVisibility(View.INVISIBLE);
				return;
			}
			// Pages are appended in load order; the adapter wraps this same list, so notifying it
			// shows the new rows.
			arrayList.addAll(list);
			adapter.notifyDataSetChanged();
			mLoadingLayout.setVisibility(View.INVISIBLE);
			IsChange = true;
		}
		
	}
}
