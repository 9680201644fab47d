/*
 * Records a receipt transaction for one scanned roll, sending the chosen organization, production
 * date, roll, item, quantity and location to CommonDataTransaction.setInputTransaction. The
 * organization spinner is filled from CommonVar.UserOrgList, and its listener keeps the chosen
 * code in Orgn_Code. The date field starts at today and is changed through a DatePickerDialog;
 * mYear, mMonth and mDay are shared by the picker, its callback and the formatter. A scan launched
 * from the scanner icon returns through onActivityResult, and the roll lookup fills the item,
 * quantity and location fields. Save runs checkFieldValidation first and sends nothing unless
 * every check passes, then shows a success or failure dialog.
 */
package com.solvolia.mwms.input;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.Selection;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;

import com.solvolia.barcode.zxing.client.android.CaptureActivity;
import com.solvolia.mwms.CommonBean;
import com.solvolia.mwms.CommonDataTransaction;
import com.solvolia.mwms.CommonVar;
import com.solvolia.mwms.R;
import com.solvolia.mwms.commonlayout.CommonLayoutOperator;
import com.solvolia.mwms.commonlayout.NavigationLayout;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class InputTransaction extends Activity{

	NavigationLayout naviLayout;
	int menuNumber;
	
	Spinner search_orgn;
	
	ArrayAdapter<String> orgAdapter;
	List<String> orgNameArr = new ArrayList<String>();
	List<String> orgCodeArr = new ArrayList<String>();
	String Orgn_Code;
	
	EditText prod_date;
	int mYear;
	int mMonth;
	int mDay;
	
	EditText prod_part;
	EditText roll_id;
	ImageView scanner;
	
	EditText uom;
	EditText expectedqty;
	EditText qty;
	
	EditText item_code;
	EditText item_desc;
	EditText location;
	EditText location_desc;
	
	Button saveBtn;
	
	@Override
	public void onCreate(Bundle savedInstanceState){
		
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mwms_inputtransaction);

		Intent intent = getIntent();
		menuNumber = intent.getIntExtra("menuNumber", -1);
		
		// init must run before the setup calls below, because each of them uses the view fields it
		// looks up.
		init();
		naviLayout = CommonLayoutOperator.setNavilayout(this, (NavigationLayout)findViewById(R.id.inputtransaction_Navilayout), false, "Receipt");
		setOrgPickerData();
		setProdDatePicker();
		setSaveBtn();
		
		scanner.setOnClickListener(scannerClicklistener);
	}
	
	private void init(){
		search_orgn = (Spinner)findViewById(R.id.inputtransaction_orgncode);
		prod_date  = (EditText)findViewById(R.id.inputtransaction_proddate);
		prod_part = (EditText)findViewById(R.id.inputtransaction_prodpart);
		roll_id = (EditText)findViewById(R.id.inputtransaction_rollid);
		scanner = (ImageView)findViewById(R.id.scanner_icon);
		
		uom = (EditText)findViewById(R.id.inputtransaction_uom);
		expectedqty = (EditText)findViewById(R.id.inputtransactionexpected_qty);
		qty = (EditText)findViewById(R.id.inputtransaction_qty);
		
		item_code  = (EditText)findViewById(R.id.inputtransaction_productcode);
		item_desc = (EditText)findViewById(R.id.inputtransaction_productdesc);
		location = (EditText)findViewById(R.id.inputtransaction_location);
		location_desc = (EditText)findViewById(R.id.inputtransaction_locationdesc);
		saveBtn = (Button)findViewById(R.id.inputtransaction_save);
	}
	
	/**
	 * Builds name and code lists in the same order, so a spinner position indexes both; an empty
	 * UserOrgList leaves the spinner empty and Orgn_Code null.
	 */
	private void setOrgPickerData(){
		for(int i=0;i<CommonVar.UserOrgList.size();i++){
			orgNameArr.add(CommonVar.UserOrgList.get(i).getName());
			orgCodeArr.add(CommonVar.UserOrgList.get(i).getCode());
		}
		
		orgAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, orgNameArr);
		orgAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		search_orgn.setAdapter(orgAdapter);
		
		// Orgn_Code is set only through this listener, so the code sent on save is whatever the
		// spinner last reported.
		search_orgn.setOnItemSelectedListener(orgnSpinnerSelectedlistener);
		
	}
	private AdapterView.OnItemSelectedListener orgnSpinnerSelectedlistener = new AdapterView.OnItemSelectedListener(){
		@Override
        public void onItemSelected(AdapterView<?> a, View v, int position, long id) {
			// Relies on orgCodeArr having been filled in step with orgNameArr, the list the
			// adapter shows.
			updateOrgn(orgCodeArr.get(position));
		 }

        @Override
        public void onNothingSelected(AdapterView<?> arg0) {

        }
	};
	private void updateOrgn(String orgn){
		Orgn_Code = orgn;
	}
	
	private void setProdDatePicker(){
		Calendar now = Calendar.getInstance();
		mYear = now.get(Calendar.YEAR);
		// Calendar.MONTH counts from zero, so mMonth is kept as 1 to 12 for display; the dialog
		// takes one off again and onDateSet adds it back.
		mMonth = now.get(Calendar.MONTH)+1;
		mDay = now.get(Calendar.DAY_OF_MONTH);
		
		updateDate();
		prod_date.setOnClickListener(dateEdittextClicklistener);
	}
	private View.OnClickListener dateEdittextClicklistener = new View.OnClickListener(){
		
		public void onClick(View v){
			// Opens the picker on the stored date, converting mMonth back to the zero-based month
			// DatePickerDialog expects.
			new DatePickerDialog(InputTransaction.this, datepickup, mYear, mMonth-1, mDay).show();
		}
		
	};
	private DatePickerDialog.OnDateSetListener datepickup 
    = new DatePickerDialog.OnDateSetListener() {

		@Override
		public void onDateSet(DatePicker view, int year, int monthOfYear,
				int dayOfMonth) {
		     mYear = year;
		     // monthOfYear is zero-based like Calendar.MONTH, so adding 1 keeps mMonth in the same
		     // 1 to 12 range used by updateDate.
		     mMonth = monthOfYear+1;
		     mDay = dayOfMonth;
		     updateDate();
		}
	 };
	 
	 /**
	  * Writes the date as year, two-digit month and two-digit day with no separators; for example,
	  * month 3 and day 7 become "03" and "07" after the year.
	  */
	 private void updateDate(){
		String tmpMonth;
		String tmpDay;
		if(mMonth < 10)
			tmpMonth = "0" + Integer.toString(mMonth);
		else
			tmpMonth = Integer.toString(mMonth);
		
		if(mDay < 10)
			tmpDay = "0" + Integer.toString(mDay);
		else
			tmpDay = Integer.toString(mDay);
		
		prod_date.setText(new StringBuilder().append(mYear).append(tmpMonth).append(tmpDay));
	 }
	 
	 private void setRollidScanner(){
		 roll_id.setOnClickListener(rollidClicklistener);
	 }
	 private View.OnClickListener rollidClicklistener = new View.OnClickListener(){
		public void onClick(View v){
			Intent intent = new Intent(InputTransaction.this, CaptureActivity.class);
            startActivityForResult(intent, 0); 
		}
	 };
	 
	/**
	 * Request code 0 is the one onActivityResult checks before reading the scan.
	 */
	private View.OnClickListener scannerClicklistener = new View.OnClickListener(){
		public void onClick(View v){
			Intent intent = new Intent(InputTransaction.this, CaptureActivity.class);
	        startActivityForResult(intent, 0); 
		}
	};
	 
	private void setSaveBtn(){
		saveBtn.setOnClickListener(saveclicklistener);
	}
	/**
	 * Validation runs first; this also guarantees that qty holds a plain integer of at most nine
	 * digits before Integer.valueOf parses it.
	 */
	private View.OnClickListener saveclicklistener = new View.OnClickListener(){
		public void onClick(View v){
			if(checkFieldValidation()){
				// item_desc and expectedqty are not passed; the user's DC from CommonVar comes
				// first, then the organization code picked in the spinner.
				boolean result = CommonDataTransaction.setInputTransaction(
						CommonVar.UserDC, 
						Orgn_Code, 
						prod_date.getText().toString(), 
						prod_part.getText().toString(), 
						roll_id.getText().toString(), 
						uom.getText().toString(), 
						Integer.valueOf(qty.getText().toString()), 
						item_code.getText().toString(), 
						location.getText().toString(), 
						location_desc.getText().toString());
				
				if(result){
					new AlertDialog.Builder(InputTransaction.this)
			        .setTitle(getResources().getString(R.string.app_name))
			        .setMessage(getResources().getString(R.string.save_success_Message))
			        .setPositiveButton(getResources().getString(R.string.close_title), new DialogInterface.OnClickListener(){
			            public void onClick(DialogInterface dialog, int which) { 
			            	
			            }
			        })
			        .show();
				}else{
					new AlertDialog.Builder(InputTransaction.this)
			        .setTitle(getResources().getString(R.string.app_name))
			        .setMessage(getResources().getString(R.string.save_failure_Message))
			        .setPositiveButton(getResources().getString(R.string.close_title), new DialogInterface.OnClickListener(){
			            public void onClick(DialogInterface dialog, int which) { 
			            	
			            }
			        })
			        .show();
				}
				
			}

		}
	};
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		
		// Only a scan that returns RESULT_OK is used; a cancelled scan leaves every field as it
		// was.
		if(requestCode == 0){
			
			if(resultCode == RESULT_OK){
	            // The scanned text arrives in the "SCAN_RESULT" extra and is used as the roll id
	            // for the lookup.
	            String qr_result = data.getStringExtra("SCAN_RESULT"); 

				//fill the fields from the scanned roll id
				setScanResultField(qr_result);
        	}
		}
		
	}
	
	/**
	 * Looks up the roll and reads the returned bean by position: a nonzero arg1 means the roll was
	 * found, and the later args fill the item, unit, quantity, part and location fields.
	 */
	private void setScanResultField(String rollID){
		CommonBean cb = CommonDataTransaction.getRollIdInfo(rollID);
		
		if(Integer.parseInt(cb.getArg1()) != 0){
			item_code.setText(cb.getArg2());
			item_desc.setText(cb.getArg3());
			uom.setText(cb.getArg4());
			// The same value fills both the expected and the entered quantity, so the default
			// entry is the full expected amount, which is also the largest quantity validation
			// accepts.
			expectedqty.setText(cb.getArg5());
			qty.setText(cb.getArg5());
			
			// The roll field is set only on a successful lookup; a missing roll leaves the earlier
			// values in place and shows the not-found dialog.
			roll_id.setText(rollID);
			prod_part.setText(cb.getArg7());
			location.setText(cb.getArg8());
			location_desc.setText(cb.getArg9());

		}else{
			new AlertDialog.Builder(InputTransaction.this)
	        .setTitle(getResources().getString(R.string.app_name))
	        .setMessage(getResources().getString(R.string.notFound_rollId_Message))
	        .setPositiveButton(getResources().getString(R.string.close_title), new DialogInterface.OnClickListener(){
	            public void onClick(DialogInterface dialog, int which) { 
	            	
	            }
	        })
	        .show();
		}
	}
	
	/**
	 * Holds the last text the watcher wrote, so the onTextChanged call caused by its own setText
	 * matches and does not reformat again in a loop.
	 */
	private String tmpStr = "";
    private TextWatcher qtyTxtChangeWatcher = new TextWatcher() {
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count)
        {
        	if(!s.toString().equals(tmpStr)){
        		
        		// Commas are stripped before reformatting, so text that already holds separators
        		// is not given a second set.
        		tmpStr = CommonDataTransaction.makeStringWithComma(s.toString().replace(",", ""),true); 
		     	
        		qty.setText(tmpStr);
        		Editable e = qty.getText();
        		// setText puts the cursor at the start, so it is moved to the end of the new text.
        		Selection.setSelection(e, tmpStr.length());
        	}        		
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after)
        {
        }

        @Override
        public void afterTextChanged(Editable s)
        {
        }
    }; 
	
	/**
	 * Checks run in order, date, roll id, then quantity; only the first failure shows its dialog,
	 * and true is returned only when all pass.
	 */
	private boolean checkFieldValidation(){
		
		boolean returnValue = false;
		
		if(prod_date.getText().toString().equals("") || prod_date.getText() == null){
			
			new AlertDialog.Builder(InputTransaction.this)
	        .setTitle(getResources().getString(R.string.app_name))
	        .setMessage(getResources().getString(R.string.no_prod_date_Message))
	        .setPositiveButton(getResources().getString(R.string.close_title), new DialogInterface.OnClickListener(){
	            public void onClick(DialogInterface dialog, int which) { 
	            	
	            }
	        })
	        .show();
		}
		else if(roll_id.getText().toString().equals("") || roll_id.getText() == null){
			
			new AlertDialog.Builder(InputTransaction.this)
	        .setTitle(getResources().getString(R.string.app_name))
	        .setMessage(getResources().getString(R.string.no_rollId_Message))
	        .setPositiveButton(getResources().getString(R.string.close_title), new DialogInterface.OnClickListener(){
	            public void onClick(DialogInterface dialog, int which) { 
	            	
	            }
	        })
	        .show();
		}
		else if(qty.getText().toString().equals("") || qty.getText() == null || qty.getText().length() > 9 || Integer.parseInt(qty.getText().toString()) < 1 || 
				Integer.parseInt(qty.getText().toString()) > (expectedqty.getText().toString().equals("") ? 0 : Integer.parseInt(expectedqty.getText().toString())) ){
			
			// Reached when qty is empty, below 1, or above the expected quantity; a qty of ten or
			// more digits is refused before parsing, since it may not fit an int.
			new AlertDialog.Builder(InputTransaction.this)
	        .setTitle(getResources().getString(R.string.app_name))
	        .setMessage(getResources().getString(R.string.invalied_tranx_qty))
	        .setPositiveButton(getResources().getString(R.string.close_title), new DialogInterface.OnClickListener(){
	            public void onClick(DialogInterface dialog, int which) { 
	            	
	            }
	        })
	        .show();
		}
		else
			returnValue = true;
		
		return returnValue;
	}
	
}
