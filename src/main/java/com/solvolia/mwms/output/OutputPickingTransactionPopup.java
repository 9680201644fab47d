/*
 * Shows one allocated roll for picking, takes the quantity actually picked and posts it. onCreate
 * fills the roll ID and both quantity fields from the launching Intent and keeps the date,
 * organisation code, output number, item code and sequence number for the save. Save parses the
 * picked count, has checkValidationQty refuse anything outside 1 to the allocated count, then
 * calls CommonDataTransaction.setOutputPickingTransaction and closes once the user dismisses the
 * result dialog. Cancel closes with RESULT_CANCELED and hands back the Intent the popup was
 * started with.
 */
package com.solvolia.mwms.output;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.Selection;
import android.text.TextWatcher;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;

import com.solvolia.mwms.CommonDataTransaction;
import com.solvolia.mwms.CommonVar;
import com.solvolia.mwms.R;

public class OutputPickingTransactionPopup extends Activity {

	//-- pop layout
	EditText outputpickingtranx_execrollid;
	EditText outputpickingtranx_allocqty;
	EditText outputpickingtranx_pickingqty;
	
	//-- pop layout
	Button outputpickingtranx_save;
	Button outputpickingtranx_cancel;

	//-- data
	String Date;
	String Orgncode;
	String outputNo;
	String itemcode;
	String seqNo;
	Intent intent;
	
    public void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);

        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.mwms_outputpickingtransactionpopup);

//      pop layout init
    	outputpickingtranx_execrollid = (EditText)findViewById(R.id.outputpickingtranx_execrollid);
    	outputpickingtranx_allocqty = (EditText)findViewById(R.id.outputpickingtranx_allocqty);
    	outputpickingtranx_pickingqty = (EditText)findViewById(R.id.outputpickingtranx_pickingqty);
    	outputpickingtranx_save = (Button)findViewById(R.id.outputpickingtranx_save);
    	outputpickingtranx_cancel = (Button)findViewById(R.id.outputpickingtranx_cancel);

    	outputpickingtranx_save.setOnClickListener(savebtnClicklistener);
    	outputpickingtranx_cancel.setOnClickListener(cancelbtnClicklistener);

    	intent = getIntent();
    	Date = intent.getStringExtra("Date");
    	Orgncode = intent.getStringExtra("Orgncode");
    	outputNo = intent.getStringExtra("OutputNo");
    	itemcode = intent.getStringExtra("ItemCode");
    	seqNo = intent.getStringExtra("seqNo");
    	
    	outputpickingtranx_execrollid.setText(intent.getStringExtra("RollID"));
    	outputpickingtranx_allocqty.setText(intent.getStringExtra("Qty"));
    	// The picking quantity starts equal to the allocated one, so saving without an edit picks
    	// the whole allocation.
    	outputpickingtranx_pickingqty.setText(intent.getStringExtra("Qty"));
    }

    // tmp string
	private String tmpStr = "";

	private TextWatcher qtyTxtChangeWatcher = new TextWatcher(){

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			if (!s.toString().equals(tmpStr)) {
				// Commas are stripped before makeStringWithComma regroups the digits, so existing
				// separators are never doubled.
				tmpStr = CommonDataTransaction.makeStringWithComma(s.toString().replace(",", ""), true);
				outputpickingtranx_pickingqty.setText(tmpStr);

				Editable e = outputpickingtranx_pickingqty.getText();
				// setText resets the cursor, so it is put back after the last character of the
				// reformatted text.
				Selection.setSelection(e, tmpStr.length());
			}
		}
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		}

		@Override
		public void afterTextChanged(Editable s) {
		}

	};
    
    
    private View.OnClickListener cancelbtnClicklistener = new View.OnClickListener(){
        public void onClick(View v) {
        	setResult(RESULT_CANCELED, intent);
        	finish();
        }};

        
    private View.OnClickListener savebtnClicklistener = new View.OnClickListener(){
        public void onClick(View v) {
        	// Both fields go through Integer.parseInt. A picking qty that is empty or not a plain
        	// integer counts as 0, which the range check refuses.
        	int pickingqty;
        	try {
        		pickingqty = Integer.parseInt(outputpickingtranx_pickingqty.getText().toString());
        	} catch(NumberFormatException e) {
        		pickingqty = 0;
        	}
        	// Bounds are inclusive: with allocated 10, a picking qty of 10 passes and 11 is
        	// refused.
        	boolean val =checkValidationQty(Integer.parseInt(outputpickingtranx_allocqty.getText().toString()),pickingqty);
        	if(val) 
        	{
        		// The roll ID is read from its field at save time, and the parsed integer is sent
        		// rather than the field text.
        		boolean result =CommonDataTransaction.setOutputPickingTransaction(CommonVar.UserDC, Orgncode, outputNo, seqNo, Date, itemcode, outputpickingtranx_execrollid.getText().toString(), pickingqty);
        		if(result)
        		{
    				// finish and the result wait for the dialog's button, so the popup stays open
    				// behind the message until it is dismissed.
    				new AlertDialog.Builder(OutputPickingTransactionPopup.this)
            			.setTitle(getResources().getString(R.string.app_name))
            			.setMessage(getResources().getString(R.string.save_success_Message))
            			.setPositiveButton(getResources().getString(R.string.close_title), new DialogInterface.OnClickListener()
            			{public void onClick(DialogInterface dialog, int whichButton)
            				{
                					setResult(RESULT_OK, intent);
        		            	finish();
							}
        		        }).show();
        		}
        		else
        		{
    				new AlertDialog.Builder(OutputPickingTransactionPopup.this)
            			.setTitle(getResources().getString(R.string.app_name))
            			.setMessage(getResources().getString(R.string.save_failure_Message))
            			.setPositiveButton(getResources().getString(R.string.close_title), new DialogInterface.OnClickListener()
            			{public void onClick(DialogInterface dialog, int whichButton)
            				{
                					setResult(RESULT_OK, intent);
            		            	finish();
    							}
    		        }).show();
        		}
        	}
        }};

    /**
     * Returns false when pickingqty is below 1 or above allocqty, and shows an invalid-quantity
     * dialog whose button only closes it, leaving the entered values in place for correction.
     */
    private boolean checkValidationQty(int allocqty, int pickingqty) {
		boolean isValid = true;
		
		if((allocqty < pickingqty) || (pickingqty < 1))
		{
			new AlertDialog.Builder(OutputPickingTransactionPopup.this)
    			.setTitle(getResources().getString(R.string.app_name))
    			.setMessage(getResources().getString(R.string.qty_invalide_message))
    			.setPositiveButton(getResources().getString(R.string.close_title), new DialogInterface.OnClickListener()
    			{public void onClick(DialogInterface dialog, int whichButton)
    				{
    		        }
    		}).show();
			isValid = false;
		}
		return isValid;
		
	}


    
}
