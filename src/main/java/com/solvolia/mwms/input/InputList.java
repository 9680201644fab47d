package com.solvolia.mwms.input;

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

 	/**
	 * 입고 예정/확정 리스트 화면
	 */ 

public class InputList extends Activity{
	
	NavigationLayout naviLayout;
	SearchDateOrg searchLayout;

	CommonListAdapter adapter;
	ArrayList<CommonBean> arrayList;
	
	ListView inputlistView;
	LinearLayout mLoadingLayout;
	
	int pageNo;
	boolean IsChange = true;
	AsyncTask<?, ?, ?> pageTask;
	
	String selectedDate;
	String selectedOrg;
	int menuNumber;
	int totalListCnt = 0;
	int columnCnt;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mwms_inputlist);
		
		Intent intent = getIntent();
		// menuNumber 11 opens the plan list and 14 the confirm list; any other value leaves the
		// navigation bar and title unset.
		menuNumber = intent.getIntExtra("menuNumber",-1);
		pageNo = intent.getIntExtra("pageNo",1);
		columnCnt = intent.getIntExtra("columnCnt",3);
		initNaviLayout();
		initSearchLayout();
		initInputList();
	}
	
	private void initNaviLayout(){
		switch(menuNumber){
		case CommonVar.INPUT_PLANLIST:
			//네비게이션 바 설정
			naviLayout = CommonLayoutOperator.setNavilayout(this,(NavigationLayout)findViewById(R.id.inputlist_Navilayout), false, "Receipt Plan List");
			break;
		case CommonVar.INPUT_COMPLETELIST:
			naviLayout = CommonLayoutOperator.setNavilayout(this,(NavigationLayout)findViewById(R.id.inputlist_Navilayout), false, "Receipt Confirm List");
			break;
		}
	}
	
	private void initSearchLayout(){
		searchLayout = (SearchDateOrg)findViewById(R.id.inputlist_SearchLayout);
		searchLayout.setOnSearchBtnClickListener(new SearchDateOrg.onSearchBtnClickListener() {

			public void onClick(View v, String date, String orgncode) {
				selectedDate = date;
				selectedOrg = orgncode;
				// A page still loading for the last search is dropped, so its rows do not join
				// the new ones.
				if(pageTask != null) pageTask.cancel(true);
				mLoadingLayout.setVisibility(View.INVISIBLE);
				// A new search discards the loaded rows before counting again.
				arrayList.clear();
				adapter.notifyDataSetChanged();
				totalListCnt = CommonDataTransaction.getListCount(menuNumber, selectedOrg, selectedDate,null, null, null); // 해당 검색조건에 따른 총 리스트 개수를 가져온다.
				
				// With no results a single placeholder row is shown. A totalListCnt of 0 keeps
				// that row from being clicked or from triggering more loads.
				if(totalListCnt == 0)
				{
					CommonBean icb = new CommonBean(getResources().getString(R.string.noDataFind_title), "", "", "", "", "", "", "", "", "");
					arrayList.add(icb);
					adapter.notifyDataSetChanged();
				}
				else
				{
					// Paging restarts at 1 because scrolling may have advanced pageNo during an
					// earlier search.
					pageNo = 1;
					pageTask = new getListMore().execute(arrayList);
				}
			}
		});
	}
	
	private void initInputList(){
		
		LinearLayout listheaderLayout = CommonLayoutOperator.setListHeaderTitle(this, menuNumber, columnCnt);
		
		//로딩 표시 레이아웃 초기화
		mLoadingLayout = (LinearLayout)View.inflate(this,R.layout.mwms_loading,null);
		
		inputlistView = (ListView)findViewById(R.id.inputlist);
		inputlistView.addHeaderView(listheaderLayout);
		// The header sits at position 0 and the loading footer after the last row, so the
		// ListView's item count is rows plus two.
		inputlistView.addFooterView(mLoadingLayout);
		mLoadingLayout.setVisibility(View.INVISIBLE);
		
		arrayList = new ArrayList<CommonBean>();
		//둘째 parameter arrayList는 CommonBean의 어레이리스트로서, 뿌려줄 데이터의 리스트
		adapter = new CommonListAdapter(this,arrayList, R.layout.mwms_commonlist_cell, columnCnt);
		inputlistView.setAdapter(adapter);
		inputlistView.setOnItemClickListener(listClicklistener);
		inputlistView.setOnScrollListener(listScrollListener);
		
		//타이틀 설정
		TextView listview_title = (TextView)findViewById(R.id.inputlist_title);
		switch(menuNumber){
			case CommonVar.INPUT_PLANLIST:
				listview_title.setText(getResources().getString(R.string.inputplanlist_title));
				break;
			case CommonVar.INPUT_COMPLETELIST:
				listview_title.setText(getResources().getString(R.string.inputcmpllist_title));
				break;
		}
		
	
	}
	
	private AdapterView.OnItemClickListener listClicklistener = new AdapterView.OnItemClickListener(){
		
		public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) { //list의 item 클릭에 따른 리스너
			// Position 0 is the header and arrayList.size()+1 is the footer; only positions in
			// between open a detail screen.
			if(totalListCnt != 0 && position >= 1 && position <= arrayList.size())
			{
				Intent intent = new Intent();
				intent.setClass(InputList.this, InputListDetail.class);
				switch(menuNumber)
				{
				case CommonVar.INPUT_PLANLIST:
					// Detail screens use the next menu number: 11 maps to 12 and 14 maps to 15.
					intent.putExtra("menuNumber", CommonVar.INPUT_PLANLISTDETAIL);
					break;
				case CommonVar.INPUT_COMPLETELIST:
					intent.putExtra("menuNumber", CommonVar.INPUT_COMPLETELISTDETAIL);
					break;
				default:break;
				}
				intent.putExtra("Date",selectedDate);
				intent.putExtra("Org",selectedOrg);
				intent.putExtra("InputNO",arrayList.get(position-1).getArg1()); //ListView에 헤더 뷰가 들어가서 position에서 1을 빼야 한다!!
				intent.putExtra("ReceiptKey",arrayList.get(position-1).getArg4());
				startActivity(intent);
			}
		}
	};
	
	private AbsListView.OnScrollListener listScrollListener = new AbsListView.OnScrollListener(){
		public void onScrollStateChanged(AbsListView view, int scrollState) {}
		public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
			// totalItemCount includes the header and footer. With 20 rows loaded it is 22, so
			// another page loads while 20 < totalListCnt and the last item is on screen.
			if(totalItemCount-2 < totalListCnt && totalItemCount <= (firstVisibleItem+visibleItemCount))
			{
				if(IsChange)
				{
					//리스트 끝까지 스크롤하면 다음 페이지를 불러온다.
					if(totalItemCount == firstVisibleItem+visibleItemCount)
					{
						// IsChange stays false until onPostExecute, so only one page request is in
						// flight at a time.
						IsChange = false;
						pageNo++; //페이지 번호 1씩 증가!
						pageTask = new getListMore().execute(arrayList);
					}
				}
			}
		}
	};
	
	//getListMore()의 parameter로는 arrayList가 들어가며 execute에 의해 실행되게 된다.
	private class getListMore extends AsyncTask<ArrayList<CommonBean>, Integer, Long>{

		/**
		 * Written in doInBackground and read in onPostExecute, which AsyncTask runs on the UI
		 * thread after the background step finishes.
		 */
		ArrayList<CommonBean> list;
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			IsChange = false;
			mLoadingLayout.setVisibility(View.VISIBLE);
		}

		protected Long doInBackground(ArrayList<CommonBean>... params) {
			//CommonTransaction에서 데이터 받아오기
			list = CommonDataTransaction.getList(menuNumber, selectedOrg, selectedDate, null, null, null, pageNo);
			try{
				// Holds the background thread three seconds per page, so the loading footer stays
				// visible at least that long.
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
				Toast.makeText(InputList.this, R.string.server_err_Message, Toast.LENGTH_SHORT).show();
				mLoadingLayout.setVisibility(View.INVISIBLE);
				return;
			}
			// Pages are appended, so the adapter shows every page loaded so far.
			arrayList.addAll(list);
			adapter.notifyDataSetChanged();
			mLoadingLayout.setVisibility(View.INVISIBLE);
			IsChange = true;
		}
		
	}	
}
