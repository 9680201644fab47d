/*
 * An Android popup screen that moves one stock record to a new location. It fills its fields from
 * the extras of the Intent that started it, and the user gives the destination either by scanning
 * or by typing, depending on the radio group. The scanner runs as CaptureActivity, and
 * onActivityResult copies its SCAN_RESULT into the destination field. Saving checks the
 * destination location, parses the quantity and calls setStockMoveTransaction, then shows a
 * dialog. Closing that dialog finishes the popup with RESULT_OK, while the cancel button finishes
 * it with RESULT_CANCELED.
 */
package com.solvolia.mwms.stock;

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
import android.widget.RadioGroup;

import com.solvolia.barcode.zxing.client.android.CaptureActivity;
import com.solvolia.mwms.CommonDataTransaction;
import com.solvolia.mwms.CommonVar;
import com.solvolia.mwms.R;

public class StockMoveTransactionPopup extends Activity {
	/**
	 * Request code passed to startActivityForResult and checked in onActivityResult, so only the
	 * scanner's reply fills the destination field.
	 */
	private static final int SCAN = 0;
	String Date, ItemCode, Orgncode;
	EditText currentlocation, movelocation, moveqty;
	EditText stockId;
	RadioGroup userinputType;
	/**
	 * Starts true, so until the radio group changes, a tap on the destination field opens the
	 * scanner. inputtypeChangeListener writes this flag and movelocationClickListener reads it.
	 */
	private boolean scannerEnable = true;
	private String tmpStr = "";
	Button savebtn, cancelbtn;
	Intent intent;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		setContentView(R.layout.mwms_stockmovetransactionpopup);

		currentlocation = (EditText) findViewById(R.id.stockmovetransaction_currentlocation);
		movelocation = (EditText) findViewById(R.id.stockmovetransaction_movelocation);
		moveqty = (EditText) findViewById(R.id.stockmovetransaction_moveqty);
		stockId = (EditText) findViewById(R.id.stockmovetransaction_stockid);

		movelocation.setOnClickListener(movelocationClickListener);

		userinputType = (RadioGroup) findViewById(R.id.stockmovetransaction_inputtype);
		userinputType.setOnCheckedChangeListener(inputtypeChangeListener);

		savebtn = (Button) findViewById(R.id.stockmovetransaction_save);
		cancelbtn = (Button) findViewById(R.id.stockmovetransaction_cancel);
		savebtn.setOnClickListener(savebtnClickListener);
		cancelbtn.setOnClickListener(cancelbtnClickListener);

		// Kept in a field because each setResult call hands this same Intent back to the caller.
		// Date, Orgncode and ItemCode are held only for the save call, while Location, Qty and
		// StockID fill the visible fields.
		intent = getIntent();
		Date = intent.getStringExtra("Date");
		Orgncode = intent.getStringExtra("Orgncode");
		ItemCode = intent.getStringExtra("ItemCode");
		currentlocation.setText(intent.getStringExtra("Location"));
		moveqty.setText(intent.getStringExtra("Qty"));
		stockId.setText(intent.getStringExtra("StockID"));

	}

	/** 현재 입력객체의 TextWatcher */
	private TextWatcher qtyTxtChangeWatcher = new TextWatcher()
	{
		public void onTextChanged(CharSequence s, int start, int before, int count)
		{
			/** TextWatcher에 의한 무한루프를 막기 위한 처리 */
			if(!s.toString().equals(tmpStr))
			{
				tmpStr = CommonDataTransaction.makeStringWithComma(s.toString().replace(",", ""), true);
				moveqty.setText(tmpStr);
				Editable e = moveqty.getText();
				Selection.setSelection(e, tmpStr.length());
			}
		}

		public void beforeTextChanged(CharSequence s, int start, int count,
				int after)
		{

		}

		public void afterTextChanged(Editable s)
		{

		}
	};

	/** 이동위치 클릭 리스너 */
	private View.OnClickListener movelocationClickListener = new View.OnClickListener()
	{
		public void onClick(View v)
		{
			if (scannerEnable)
			{
				// In scan mode the field stops taking focus on touch, so a tap starts the scanner
				// instead of raising the keyboard. In manual mode touch focus is restored so the
				// user can type.
				movelocation.setFocusableInTouchMode(false);
				/** 스캐너 화면 전환 */
				Intent i = new Intent(StockMoveTransactionPopup.this,
						CaptureActivity.class);
				startActivityForResult(i, SCAN);
			}
			else
				movelocation.setFocusableInTouchMode(true);
		}
	};

	/** 저장 리스너 */
	private View.OnClickListener savebtnClickListener = new View.OnClickListener()
	{
		public void onClick(View v)
		{
			// The destination is checked against the user's DC and org code before the quantity is
			// read. If the check fails, the else branch shows a message and the popup stays open
			// with nothing saved.
			boolean val = CommonDataTransaction.checkLocationValidation(
					CommonVar.UserDC, Orgncode, movelocation.getText()
							.toString());

			if (val)
			{
				// The quantity field is parsed as a plain integer; an empty, non-numeric,
				// comma-grouped or out-of-range value shows a message and saves nothing.
				int qty;
				try
				{
					qty = Integer.parseInt(moveqty.getText().toString());
				}
				catch (NumberFormatException e)
				{
					new AlertDialog.Builder(StockMoveTransactionPopup.this)
							.setTitle(getResources().getString(R.string.app_name))
							.setMessage(
									getResources().getString(
											R.string.qty_invalide_message))
							.setPositiveButton(
									getResources().getString(R.string.close_title),
									null).show();
					return;
				}
				// The current location and stock id are sent as they appear in the fields, so any
				// edit the user made to them is what gets saved. The boolean result only chooses
				// which message the dialog shows.
				boolean result = CommonDataTransaction
						.setStockMoveTransaction(CommonVar.UserDC, Orgncode,
								Date, stockId.getText().toString(), ItemCode,
								currentlocation.getText().toString(),
								movelocation.getText().toString(), qty);

				if (result)
					new AlertDialog.Builder(StockMoveTransactionPopup.this)
							.setTitle(
									getResources().getString(
											R.string.app_name))
							.setMessage(
									getResources().getString(
											R.string.save_success_Message))
							.setPositiveButton(getResources().getString(R.string.close_title),
									new DialogInterface.OnClickListener()
									{
										public void onClick(DialogInterface dialog,
												int which)
										{
											// finish is called from the dialog button rather than
											// right after the save, so the user sees the message
											// before the popup closes.
											setResult(RESULT_OK, intent);
											finish();
										}
									}).show();
				else
					new AlertDialog.Builder(StockMoveTransactionPopup.this)
							.setTitle(
									getResources().getString(
											R.string.app_name))
							.setMessage(
									getResources().getString(
											R.string.save_failure_Message))
							.setPositiveButton(getResources().getString(R.string.close_title),
									new DialogInterface.OnClickListener()
									{
										public void onClick(DialogInterface dialog,
												int which)
										{
											setResult(RESULT_OK, intent);
											finish();
										}
									}).show();
			}
			else
			{
				new AlertDialog.Builder(StockMoveTransactionPopup.this)
						.setTitle(getResources().getString(R.string.app_name))
						.setMessage(
								getResources().getString(
										R.string.movelocation_invalide_message))
						.setPositiveButton(
								getResources().getString(R.string.close_title),
								new DialogInterface.OnClickListener()
								{
									// This listener does nothing, so the button only dismisses the
									// dialog and the user can correct the destination and save
									// again.
									public void onClick(DialogInterface dialog,
											int which)
									{

									}
								}).show();
			}

		}
	};

	/** 닫기 리스너 */
	private View.OnClickListener cancelbtnClickListener = new View.OnClickListener()
	{
		public void onClick(View v)
		{
			// Hands the original Intent back unchanged with RESULT_CANCELED, and no save is
			// attempted.
			setResult(RESULT_CANCELED, intent);
			finish();
		}
	};

	private RadioGroup.OnCheckedChangeListener inputtypeChangeListener = new RadioGroup.OnCheckedChangeListener()
	{

		public void onCheckedChanged(RadioGroup group, int checkedId)
		{
			// An id not listed here leaves scannerEnable as it was.
			switch (checkedId)
			{
			case R.id.stockmovetransaction_inputtype_scan:
				scannerEnable = true;
				break;
			case R.id.stockmovetransaction_inputtype_user:
				scannerEnable = false;
				break;
			}
		}
	};

	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		// A cancelled scan or any other request code leaves the destination field untouched. A
		// successful scan replaces the whole field text with the scanned string.
		if (requestCode == SCAN && resultCode == Activity.RESULT_OK)
		{
			String qr_result = data.getStringExtra("SCAN_RESULT");
			movelocation.setText(qr_result);
		}
	}
}
