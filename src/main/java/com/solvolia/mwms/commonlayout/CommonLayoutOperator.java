/*
 * Wires shared screen chrome for the list screens. setNavilayout attaches back, home and logout
 * handlers and the path text to a NavigationLayout. setListHeaderTitle inflates a header row whose
 * titles come from a string array chosen by a menu constant. Both methods are static and keep no
 * state of their own, and the handlers capture the given Context and cast it to Activity, so
 * callers must pass an Activity. The header builder hides all ten title cells first, then reveals
 * only as many as the column count asks for, each with an equal share of a fixed maximum width.
 */
package com.solvolia.mwms.commonlayout;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.solvolia.mwms.CommonListAdapter;
import com.solvolia.mwms.CommonVar;
import com.solvolia.mwms.Login;
import com.solvolia.mwms.MainMenu;
import com.solvolia.mwms.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * CommonLayoutOperator - 객체에 공통적으로 적용되어야 할 장점들을 적용하기 위한 클레스
 *  1. NavigationLayout - (로그아웃, 메인메뉴 버튼 응답, 네비 텍스트)
 *  2. ListView Cell header Operate - ListView에 cell header title
 *  3. ListView Propertiy Operate
 *
 */
public class CommonLayoutOperator {

	/**
	 * NavigationLayout Operator
	 * 로그아웃, 메인메뉴 버튼의 리스너 처리
	 * 네비게이션 텍스트 설정
	 * @param context
	 * @param navilayout
	 * @param backTextVisible
	 * @param naviPathText
	 * @return
	 */
	public static NavigationLayout setNavilayout(final Context context, NavigationLayout navilayout, boolean backTextVisible, String naviPathText){
		// Visibility and path text are applied before the listeners, and the same bar instance is
		// returned so the call can be chained.
		navilayout.setVisible_Backward(backTextVisible);
		navilayout.setNavi_Text(naviPathText);
		// Back just finishes the hosting Activity, returning to whatever sits below it in the
		// task.
		navilayout.setOnBackwardClickListener(new NavigationLayout.OnBackwardClickListener() {
			public void onClick(View v) {
				((Activity)context).finish();
			}
		});
		navilayout.setOnHomeBtnClickListener(new NavigationLayout.OnHomeBtnClickListener() {
			public void onClick(View v) {
				// CLEAR_TOP with SINGLE_TOP brings an existing MainMenu forward, finishes the
				// activities stacked above it, and delivers the intent to that instance instead of
				// creating a new one.
				Intent returnMainMenu = new Intent(context, MainMenu.class);
				returnMainMenu.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
				context.startActivity(returnMainMenu);
			}
		});
		navilayout.setOnLogoutBtnClickListener(new NavigationLayout.OnLogoutBtnClickListener() {

			@Override
			public void onClick(View v) {

						// The dialog strings are read from resources on each click, so they follow
						// the current resource configuration.
						String Title = context.getResources().getString(R.string.finish_title);
						String Message = context.getResources().getString(R.string.finish_Message);
						String okBtn = context.getResources().getString(R.string.finishBtn_title);
						String cancelBtn = context.getResources().getString(R.string.cancelBtn_title);

						// The negative button has a null listener, which only dismisses the dialog
						// and leaves the login state untouched.
						new AlertDialog.Builder(context)
					    .setTitle(Title)
					    .setMessage(Message)
					    .setPositiveButton(okBtn, new DialogInterface.OnClickListener() {
					        public void onClick(DialogInterface dialog, int which) {
					        	// The shared login flag is cleared before any navigation, so
					        	// screens that check it see the logged-out state.
					        	CommonVar.isLogin = false;
					        	// 로그인 페이지로 돌아간다.
								Intent returnLogin = new Intent(context, Login.class);
								// Login is started with CLEAR_TOP first; only then is the task
								// sent to the background and this Activity finished, so the Login
								// request is issued while the current screen still exists.
								returnLogin.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
								context.startActivity(returnLogin);
								((Activity)context).moveTaskToBack(true);
								((Activity)context).finish();
					        }

						})
						.setNegativeButton(cancelBtn, null)
						.show();

			}


		});



		return navilayout;
	}



	/**
	 * commonListView properties operator..
	 * @param listview
	 * @return
	 */
	public static ListView setListView(Context context, ListView listview, LinearLayout headerlayout, LinearLayout footerlayout,
																		CommonListAdapter adapter, AdapterView.OnItemClickListener itemclicklistener, AbsListView.OnScrollListener listscrolllistener){
		return listview;
	}


	/**
	 * List HeaderTitle Operate
	 * @param context
	 * @param menuNumber
	 * @param columnCnt
	 * @return
	 */
	public static LinearLayout setListHeaderTitle(Context context, int menuNumber, int columnCnt){
		// A fresh header row is inflated on every call with no parent (root null), so the caller
		// decides where it is attached, for example as a list header.
		LinearLayout headerlayout = (LinearLayout) View.inflate(context, R.layout.mwms_commonlist_cellheader, null);
		List<String> cellheader = null;
		// Each menu constant selects its own title array, and the resource array is copied into an
		// ArrayList so that size checks and index reads below work on a List.
		switch(menuNumber){
			case CommonVar.INPUT_PLANLIST  :  // 입 고 계 획
				cellheader = new ArrayList<String>(Arrays.asList(context.getResources().getStringArray(R.array.inputplanlistcell_title_arr))); break;
			case CommonVar.INPUT_PLANLISTDETAIL  :  // 입 고 계 획 상 세
				cellheader = new ArrayList<String>(Arrays.asList(context.getResources().getStringArray(R.array.inputplandetaillistcell_title_arr))); break;
			case CommonVar.INPUT_COMPLETELIST  :  // 입 고 처 리
				cellheader = new ArrayList<String>(Arrays.asList(context.getResources().getStringArray(R.array.inputcompletelistcell_titile_arr))); break;
			case CommonVar.INPUT_COMPLETELISTDETAIL  :  // 입 고 처 리 상 세
				cellheader = new ArrayList<String>(Arrays.asList(context.getResources().getStringArray(R.array.inputcompletedetaillistcell_titile_arr))); break;
			case CommonVar.OUTPUT_PLANLIST  :  // 출 고 계 획
				cellheader = new ArrayList<String>(Arrays.asList(context.getResources().getStringArray(R.array.outputplanlistcell_titile_arr))); break;
			case CommonVar.OUTPUT_PLANLISTDETAIL  :  // 출 고 계 획 상 세
				cellheader = new ArrayList<String>(Arrays.asList(context.getResources().getStringArray(R.array.outputplandetaillistcell_titile_arr))); break;
			case CommonVar.OUTPUT_PICKLIST  :  // 피 킹 리 스 트
				cellheader = new ArrayList<String>(Arrays.asList(context.getResources().getStringArray(R.array.outputpickinglistcell_titile_arr))); break;
			case CommonVar.OUTPUT_PICKTRANX  :  // 피 킹 상 세
				cellheader = new ArrayList<String>(Arrays.asList(context.getResources().getStringArray(R.array.outputpickingtranxlistcell_titile_arr))); break;
			case CommonVar.OUTPUT_COMPLETELIST  :  // 출 고 처 리
				cellheader = new ArrayList<String>(Arrays.asList(context.getResources().getStringArray(R.array.outputcompletelistcell_titile_arr))); break;
			case CommonVar.OUTPUT_COMPLETELISTDETAIL  :  // 출 고 처 리 상 세
				cellheader = new ArrayList<String>(Arrays.asList(context.getResources().getStringArray(R.array.outputcompletedetaillistcell_titile_arr))); break;
			case CommonVar.STOCK_PRODUCTLIST  :  // 재 고 실 사
				cellheader = new ArrayList<String>(Arrays.asList(context.getResources().getStringArray(R.array.productstocklistcell_titile_arr))); break;
			case CommonVar.STOCK_MOVETRANX  :  // 재 고 실 사 트 랜 잭 션
				cellheader = new ArrayList<String>(Arrays.asList(context.getResources().getStringArray(R.array.stocktranxlistcell_titile_arr))); break;
			case CommonVar.STOCK_MOVELIST  :  // 재 고 실 사 트 랜 잭 션 이 력
				cellheader = new ArrayList<String>(Arrays.asList(context.getResources().getStringArray(R.array.stocktranxhistorylistcell_titile_arr))); break;
			case CommonVar.STOCK_INOUTLIST  :  // 재 고 조 회
				cellheader = new ArrayList<String>(Arrays.asList(context.getResources().getStringArray(R.array.stockinoutlistcell_titile_arr))); break;
			default : break;
		}

		// Integer division splits the maximum row width evenly among the columns. With
		// cell_max_width at 800 px and columnCnt 3, each cell gets 266 px and the remaining 2 px
		// stay unused.
		int cell_width = context.getResources().getDimensionPixelSize(R.dimen.cell_max_width) / columnCnt;

		// A single LayoutParams object is shared by every revealed cell, so all of them get the
		// same width and a wrap-content height.
		LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(cell_width, LinearLayout.LayoutParams.WRAP_CONTENT);

		TextView t1 = (TextView)headerlayout.findViewById(R.id.commoncellheadertitle_1);
		TextView t2 = (TextView)headerlayout.findViewById(R.id.commoncellheadertitle_2);
		TextView t3 = (TextView)headerlayout.findViewById(R.id.commoncellheadertitle_3);
		TextView t4 = (TextView)headerlayout.findViewById(R.id.commoncellheadertitle_4);
		TextView t5 = (TextView)headerlayout.findViewById(R.id.commoncellheadertitle_5);
		TextView t6 = (TextView)headerlayout.findViewById(R.id.commoncellheadertitle_6);
		TextView t7 = (TextView)headerlayout.findViewById(R.id.commoncellheadertitle_7);
		TextView t8 = (TextView)headerlayout.findViewById(R.id.commoncellheadertitle_8);
		TextView t9 = (TextView)headerlayout.findViewById(R.id.commoncellheadertitle_9);
		TextView t10 = (TextView)headerlayout.findViewById(R.id.commoncellheadertitle_10);
		// All ten cells start as GONE, which takes no space, so only the cells revealed below
		// occupy the row.
		t1.setVisibility(View.GONE);
		t2.setVisibility(View.GONE);
		t3.setVisibility(View.GONE);
		t4.setVisibility(View.GONE);
		t5.setVisibility(View.GONE);
		t6.setVisibility(View.GONE);
		t7.setVisibility(View.GONE);
		t8.setVisibility(View.GONE);
		t9.setVisibility(View.GONE);
		t10.setVisibility(View.GONE);


		// 컬럼 수만큼 아래로 이어서(fall-through) 헤더 셀을 표시한다.
		switch(columnCnt){
		case 10: t10.setVisibility(View.VISIBLE); t10.setText(cellheader.size()==10?cellheader.get(9):""); t10.setLayoutParams(param);
		case 9: 	t9.setVisibility(View.VISIBLE); t9.setText(cellheader.size()>=9?cellheader.get(8):""); t9.setLayoutParams(param);
		case 8: 	t8.setVisibility(View.VISIBLE); t8.setText(cellheader.size()>=8?cellheader.get(7):""); t8.setLayoutParams(param);
		case 7: 	t7.setVisibility(View.VISIBLE); t7.setText(cellheader.size()>=7?cellheader.get(6):""); t7.setLayoutParams(param);
		case 6: 	t6.setVisibility(View.VISIBLE); t6.setText(cellheader.size()>=6?cellheader.get(5):""); t6.setLayoutParams(param);
		case 5: 	t5.setVisibility(View.VISIBLE); t5.setText(cellheader.size()>=5?cellheader.get(4):""); t5.setLayoutParams(param);
		case 4: 	t4.setVisibility(View.VISIBLE); t4.setText(cellheader.size()>=4?cellheader.get(3):""); t4.setLayoutParams(param);
		case 3: 	t3.setVisibility(View.VISIBLE); t3.setText(cellheader.size()>=3?cellheader.get(2):""); t3.setLayoutParams(param);
		case 2: 	t2.setVisibility(View.VISIBLE); t2.setText(cellheader.size()>=2?cellheader.get(1):""); t2.setLayoutParams(param);
		case 1: 	t1.setVisibility(View.VISIBLE); t1.setText(cellheader.size()>=1?cellheader.get(0):""); t1.setLayoutParams(param);
		break;
		default : break;
		}

		return headerlayout;
	}


}
