/*
 * Custom LinearLayout for a search bar made of a date field, an organisation spinner and a search
 * button. On construction it inflates the bar, fills the date field with today's date as year,
 * month and day digits, and loads the spinner from the shared CommonVar.UserOrgList, keeping names
 * and codes in two parallel lists. Tapping the date opens a picker whose choice rewrites the
 * field, and choosing a spinner row stores that row's code. The search button passes the current
 * date text and stored code to the callback registered with setOnSearchBtnClickListener.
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

import com.solvolia.mwms.CommonVar;
import com.solvolia.mwms.R;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class SearchDateOrg extends LinearLayout{

	Context context;
	EditText search_date;
    Spinner search_orgn;
    ImageButton search_btn;
    ArrayAdapter<String> orgAdapter;
    /**
     * orgNameArr and orgCodeArr are filled together in one loop, so a spinner position indexes
     * both lists for the same organisation.
     */
    List<String> orgNameArr;
    List<String> orgCodeArr;
    /**
     * Code of the selected organisation. It is written only by the spinner selection listener and
     * read by the search button and getOrgn_Code.
     */
    String Orgn_Code;
    int mYear;
    /**
     * mMonth is kept 1-based (1 to 12), unlike Calendar and DatePicker, which use 0-based months.
     */
    int mMonth;
    int mDay;

    ///////////////////////////////////////////////////////////////////////////////////////////////////////////
    public interface onSearchBtnClickListener {
        public void onClick(View v, String fromDate, String orgn);
    }
    private onSearchBtnClickListener searchBtnCallback;
    public void setOnSearchBtnClickListener(onSearchBtnClickListener callback) {
        searchBtnCallback = callback;
    }

	public SearchDateOrg(Context context) {
        super(context);
        // The lists are created before init because init fills them through setOrgPickerData.
        orgNameArr = new ArrayList<String>();
        orgCodeArr = new ArrayList<String>();
        this.context = context;
        init();
    }

    public SearchDateOrg(Context context,  AttributeSet attrs) {
        super(context, attrs);
        orgNameArr = new ArrayList<String>();
        orgCodeArr = new ArrayList<String>();
        this.context = context;
        init();
    }

    private void init(){
        LayoutInflater inflater = (LayoutInflater)getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.mwms_search_date_org, this, true);

        search_date = (EditText) findViewById(R.id.search_date);
        search_orgn = (Spinner) findViewById(R.id.search_orgn);
        search_btn = (ImageButton) findViewById(R.id.search_find_btn);


        search_btn.setOnClickListener( new OnClickListener() {
            @Override
            public void onClick(View v) {
            	// The date is taken from the field text at click time, so it reflects the last
            	// picker choice.
            	searchBtnCallback.onClick(v, search_date.getText().toString(), Orgn_Code);
            }
        });

        final Calendar c = Calendar.getInstance();
        mYear = c.get(Calendar.YEAR);
        // Adding 1 turns Calendar's 0-based month into the 1-based value that updateDate formats.
        mMonth = c.get(Calendar.MONTH)+1;
        mDay = c.get(Calendar.DAY_OF_MONTH);

        InputMethodManager im = (InputMethodManager)getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        // Asks the input method to hide the keyboard for the date field's window; dates are chosen
        // through the dialog opened on click instead.
        im.hideSoftInputFromWindow(search_date.getWindowToken(), 0);
        search_date.setOnClickListener(dateEdittextClicklistener);
        
        updateDate();
        setOrgPickerData();

    }

	private OnClickListener dateEdittextClicklistener = new OnClickListener(){
		@Override
		public void onClick(View v) {
			// Subtracting 1 converts back to the 0-based month that DatePickerDialog expects.
			new DatePickerDialog(context, datepickup, mYear, mMonth-1, mDay ).show();
		}
	};

	private DatePickerDialog.OnDateSetListener datepickup = new DatePickerDialog.OnDateSetListener(){

		@Override
		public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
			mYear = year;
			// The picker reports a 0-based month; storing it plus 1 keeps mMonth 1-based before
			// the field is reformatted.
			mMonth = monthOfYear+1;
			mDay = dayOfMonth;
			updateDate();
		}
	};


    private AdapterView.OnItemSelectedListener orgnSpinnerSelectedlistener = new AdapterView.OnItemSelectedListener() {
        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int position,
                long id) {
            updateOrgn(orgCodeArr.get(position));
        }

        @Override
        public void onNothingSelected(AdapterView<?> parent) {
        }
    };
   
    /**
     * Each entry of CommonVar.UserOrgList adds its name and code at the same index; an empty list
     * leaves the spinner with no rows.
     */
    private void setOrgPickerData(){
    	for(int i =0; i<CommonVar.UserOrgList.size(); i++ ){
    		orgNameArr.add(CommonVar.UserOrgList.get(i).getName());
    		orgCodeArr.add(CommonVar.UserOrgList.get(i).getCode());
    	}

		orgAdapter = new ArrayAdapter<String>(context, android.R.layout.simple_spinner_item, orgNameArr);
		orgAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		search_orgn.setAdapter(orgAdapter);

		// The listener is attached after the adapter is set, and a selection is the only path that
		// sets Orgn_Code.
		search_orgn.setOnItemSelectedListener(orgnSpinnerSelectedlistener);
    }
    
	private void updateDate() {
    	String tmpMonth, tmpDay;
    	// Month and day are zero-padded to two digits and appended after the year with no
    	// separators, so month 3 and day 7 produce the year followed by 0307.
    	if(mMonth<10)	tmpMonth = "0"+Integer.toString(mMonth);
		else tmpMonth =  Integer.toString(mMonth);

    	if(mDay<10)	tmpDay = "0"+Integer.toString(mDay);
		else tmpDay =  Integer.toString(mDay);
		search_date.setText(new StringBuilder().append(mYear).append(tmpMonth).append(tmpDay).toString());
	}
    
	private void updateOrgn(String orgn){
		Orgn_Code = orgn;
	}
	
	public String getOrgn_Code(){
		return Orgn_Code ;
	}
}
