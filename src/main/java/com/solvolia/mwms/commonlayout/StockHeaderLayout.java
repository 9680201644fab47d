/*
 * A header view for stock searches with three labelled rows: a date field, an organisation
 * spinner, and an item code and description pair, plus a search button. initHeaderLayout inflates
 * the layout into this view and then wires each row, and it reads tvList, so setTvField has to be
 * called first. Clicks on the date field, the item code field and the search button all go to one
 * listener that branches on view id. The date opens a picker that writes the date back as
 * yyyyMMdd. Search hands the date text, the selected organisation code and the item code to the
 * registered callback.
 */
package com.solvolia.mwms.commonlayout;

import android.app.DatePickerDialog;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.solvolia.mwms.CommonVar;
import com.solvolia.mwms.R;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class StockHeaderLayout extends LinearLayout{
	
	/**
	 * Kept so the spinner adapter and the date dialog can be built from the constructor's context.
	 */
	Context context;
	List<String> tvList = null;
	TextView arg1Tv,arg2Tv,arg3Tv;
	EditText arg1Et,arg3Et1, arg3Et2;
	Spinner arg2Sp;
	ImageButton searchBtn;
	ArrayAdapter<String> orgAdapter;
	/**
	 * Parallel lists: index i holds the name and the code of the same organisation, so a spinner
	 * position indexes both.
	 */
	List<String> orgNameArr = new ArrayList<String>();
	List<String> orgCodeArr = new ArrayList<String>();
	/**
	 * Null until the spinner reports a selection; the search callback receives it as it stands.
	 */
	String Orgn_Code;
	/**
	 * mMonth is 1-based (1 to 12), unlike Calendar and DatePickerDialog, and is shifted back by
	 * one when the dialog opens.
	 */
	int mYear, mMonth, mDay;
	
	private onSearchBtnClickListener searchBtnCallback;
	private onItemCodeClickListener itemCodeCallback;
	
	//콜백 메소드를 설정하기 위한 메소드, 호출하는 즉시 해당 Activity의 버튼및 버튼 이벤트를 설정하게 된다.
	public void setOnSearchBtnClickListener(onSearchBtnClickListener callback){ 
		searchBtnCallback = callback; 
	}
	public void setOnItemCodeClickListener(onItemCodeClickListener callback){ 
		itemCodeCallback = callback; 
	}
	
	//해당 합수를 통해 Activity의 콜백 매소드를 설정
	public static interface onSearchBtnClickListener{
		public void onClick(View view, String date, String orgcode, String ItemCode);
	}
	public static interface onItemCodeClickListener{
		public void onClick(View view);
	}
	
	public StockHeaderLayout(Context context) {
		super(context);
		this.context = context;
	}
	
	public StockHeaderLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }
	
	public void setTvField(List<String> tvList){
		this.tvList = tvList;
	}
	
	/**
	 * Inflating with attachToRoot true adds the children to this view, which is why the
	 * findViewById calls below can find them; the init steps need those views, so they come after.
	 */
	public boolean initHeaderLayout(){
		//inflater(view의 외관을 설정해주는 xml파일을 메모리에 올리는 작업)의 준비 
		LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.mwms_stockheaderlayout, this , true);
        
		arg1Tv = (TextView)findViewById(R.id.stockheaderlayout_arg1Text);
		arg2Tv = (TextView)findViewById(R.id.stockheaderlayout_arg2Text);
		arg3Tv = (TextView)findViewById(R.id.stockheaderlayout_arg3Text);
		arg1Et = (EditText)findViewById(R.id.stockheaderlayout_arg1Edit);
		arg3Et1 = (EditText)findViewById(R.id.stockheaderlayout_arg3Edit1);
		arg3Et2 = (EditText)findViewById(R.id.stockheaderlayout_arg3Edit2);
		arg2Sp = (Spinner)findViewById(R.id.stockheaderlayout_arg2Spinner);
		searchBtn = (ImageButton)findViewById(R.id.stockheaderlayout_searchBtn);
		
		/*Layout init*/
		initTvList();
		initDatefield();
		initOrgPickerData();
		initItemCodefield();
		initSearchBtn();
		
		return true;
	}
	
	private boolean initTvList(){
		boolean flag = false;
		// Outside one to three entries the labels keep their inflated text and false is returned;
		// labels past the given entries keep theirs too.
		if(tvList.size() <= 3 && tvList.size() != 0){
			arg1Tv.setText(tvList.get(0));
			if(tvList.size() > 1) arg2Tv.setText(tvList.get(1));
			if(tvList.size() > 2) arg3Tv.setText(tvList.get(2));
			flag = true;
		}
		return flag;
	}
	
	private boolean initDatefield(){
		Calendar mCal = Calendar.getInstance();
		mYear = mCal.get(Calendar.YEAR);
        // Calendar.MONTH counts from zero, so March is read as 2 and stored as 3.
        mMonth = mCal.get(Calendar.MONTH) + 1;
        mDay = mCal.get(Calendar.DAY_OF_MONTH);

		InputMethodManager im = (InputMethodManager)getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
		im.hideSoftInputFromWindow(arg1Et.getWindowToken(), 0); // 키보드 숨김
		
		// The date is picked through the dialog that clicklistener opens, not typed.
		arg1Et.setOnClickListener(clicklistener);
		updateDatefield();
		
		return true;
	}
	
	//입력 날짜 설정
	private void updateDatefield() {
		String tmpMonth, tmpDay;
		// Pads one-digit values, so month 3 becomes "03" while 11 stays "11", keeping the text at
		// eight characters for a four-digit year.
		tmpMonth = (mMonth < 10) ? "0" + Integer.toString(mMonth):Integer.toString(mMonth);
		tmpDay = (mDay < 10)? "0" + Integer.toString(mDay):Integer.toString(mDay);
        arg1Et.setText(new StringBuilder().append(mYear).append(tmpMonth).append(tmpDay));
	}
	
	//datepicker의 리스너
	private DatePickerDialog.OnDateSetListener datepickup = new DatePickerDialog.OnDateSetListener() {
        public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
        	mYear = year;
            // The picker also reports months from zero, so the value is shifted to match mMonth.
            mMonth = monthOfYear+1;
            mDay = dayOfMonth;
            updateDatefield();
        }
    };
	
    
	/**
	 * Appends every organisation from CommonVar.UserOrgList in order; names feed the spinner and
	 * codes stay aligned by position for the selection listener.
	 */
	public void initOrgPickerData(){
		
		//오더 데이터 초기화
		for(int i=0;i<CommonVar.UserOrgList.size();i++)
		{
			orgNameArr.add(CommonVar.UserOrgList.get(i).getName());
			orgCodeArr.add(CommonVar.UserOrgList.get(i).getCode()); //로컬에 저장한 오더 리스트의 OrgCode반환!!
		}
		
		orgAdapter = new ArrayAdapter<String>(this.context, 
		android.R.layout.simple_spinner_item, orgNameArr);
		orgAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		arg2Sp.setAdapter(orgAdapter);
           
		arg2Sp.setOnItemSelectedListener(orgnSpinnerSelectedlistener);
		
	}
	
	private boolean initItemCodefield(){
		InputMethodManager im = (InputMethodManager)getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
		im.hideSoftInputFromWindow(arg3Et1.getWindowToken(), 0); // 키보드 숨김
		im.hideSoftInputFromWindow(arg3Et2.getWindowToken(), 0); // 키보드 숨김
		// Only the code field reacts to clicks; the description field gets no listener here.
		arg3Et1.setOnClickListener(clicklistener);
		return true;
	}
	
	/**
	 * These accessors let the caller fill in or read the item fields, for example after its own
	 * item-code click handling.
	 */
	public void setItemCodeField(String code){
		arg3Et1.setText(code);
	}
	public String getItemCodefield(){
		return arg3Et1.getText().toString();
	}
	public void setItemDescField(String desc){
		arg3Et2.setText(desc);
	}
	public String getItemDescField(){
		return arg3Et2.getText().toString();
	}
	
	public String getOrgn_Code(){
		return Orgn_Code;
	}
	
	private void initSearchBtn(){
		searchBtn.setOnClickListener(clicklistener); //검색 버튼 클릭시 리스너
	}
	
	//Spinner의 리스너
	private Spinner.OnItemSelectedListener orgnSpinnerSelectedlistener = new Spinner.OnItemSelectedListener(){

        public void onItemSelected(AdapterView<?> parent, View view,
            int pos, long id) {
        	// pos is a position in orgNameArr, and orgCodeArr was filled in the same loop, so the
        	// same index gives that organisation's code.
        	Orgn_Code = orgCodeArr.get(pos);
        }
        public void onNothingSelected(AdapterView<?> parent) {
        }
	};
	
	/**
	 * One listener serves the date field, the search button and the item code field, and the view
	 * id picks the action; other ids do nothing.
	 */
	private View.OnClickListener clicklistener = new View.OnClickListener(){
		public void onClick(View v) {
			switch(v.getId())
			{
			case R.id.stockheaderlayout_arg1Edit:
				// mMonth is converted back to the picker's zero-based month, and the dialog opens
				// on the date currently shown.
				new DatePickerDialog(context, datepickup, mYear, mMonth-1, mDay).show();
				break;
			case R.id.stockheaderlayout_searchBtn:
				// The search callback must be registered before the button can be used; it gets
				// the date field text, Orgn_Code (null if nothing was selected) and the item code
				// text.
				searchBtnCallback.onClick(v, arg1Et.getText().toString(), Orgn_Code, arg3Et1.getText().toString());
				break;
			case R.id.stockheaderlayout_arg3Edit1:
				// The whole handling of an item code click is left to the registered callback.
				itemCodeCallback.onClick(v);
				break;	
				
			default:
				break;
			}
		}
	};
}
