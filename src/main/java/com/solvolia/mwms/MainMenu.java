/*
 * Shows one level of a menu as a grid of image buttons, three per row. onCreate reads the menu
 * level from the TYPE extra. On a worker thread, getBtnSoap then asks a SOAP service for that
 * level's entries, and allocMenuBtns lays them out on the UI thread, building each button through
 * makeBtn. Tapping a button either opens another MainMenu for the child level, passing the
 * button's menu number as its TYPE, or starts the activity mapped to that number. The Back key
 * closes a submenu, or at the top level asks before logging out and leaving.
 */
package com.solvolia.mwms;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.solvolia.mwms.analysis.Analysis;
import com.solvolia.mwms.input.InputList;
import com.solvolia.mwms.input.InputTransaction;
import com.solvolia.mwms.output.OutputList;
import com.solvolia.mwms.output.OutputPickingList;
import com.solvolia.mwms.stock.StockList;
import com.solvolia.mwms.stock.StockMoveTransaction;

import java.io.IOException;
import java.util.Vector;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;
import org.xmlpull.v1.XmlPullParserException;

public class MainMenu extends Activity{
	/**
	 * Buttons per table row; allocMenuBtns also uses it to work out how many rows are needed and
	 * where to pad.
	 */
	private static final int ItemCountPerLine=3;

	private TableLayout btnTable;
		
	/**
	 * Menu entries from getBtnSoap; written on the worker thread in onCreate and read by
	 * allocMenuBtns only after that thread posts back to the UI thread.
	 */
	private Vector<btnProp> btnp;
	/**
	 * Number of response values per menu entry, taken from the first value of the SOAP reply.
	 */
	private int returnNum=0;
	/**
	 * Menu level to show, from the TYPE extra (MAIN when absent); it picks the remote method in
	 * getBtnSoap and the Back key behaviour.
	 */
	private int MenuType=0;
	private int MenuItem_Count=0;
	
	public void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mwms_main);

		btnTable=(TableLayout)this.findViewById(R.id.btnTable);
		
		MenuType=this.getIntent().getIntExtra ("TYPE", CommonVar.MAIN);
		// The buttons are fetched off the main thread, which may not use the network, and built
		// back on it.
		new Thread(){
			@Override
			public void run() {
				btnp=getBtnSoap();
				runOnUiThread(new Runnable() {
					public void run() {
						allocMenuBtns();
					}
				});
			}
		}.start();
	}

	/**
	 * Fills btnTable from btnp; it adds views, so it runs on the UI thread, and only after the
	 * worker thread has set btnp.
	 */
	private void allocMenuBtns(){	
		MenuItem_Count=btnp.size();

		// An empty list, which is also what getBtnSoap returns when the call fails, gets a single
		// row with the no-data message instead of buttons.
		if(MenuItem_Count < 1){
			TableRow tr=new TableRow(this);
			TextView tv=new TextView(this);
			String no_data=this.getResources().getString(R.string.no_data_Message);
			tv.setText(no_data);
			tr.addView(tv);
			btnTable.addView(tr);
		}
		else{
			// Rows are rounded up: 7 entries give 7/3 = 2 full rows plus 1 for the remainder, so 3
			// rows.
			int line_cnt=MenuItem_Count/ItemCountPerLine;
			line_cnt+=(MenuItem_Count%ItemCountPerLine==0)?0:1;
			for(int row=0;row<line_cnt;row++){
				TableRow tblrow=new TableRow(this);
				tblrow.setGravity(Gravity.CENTER);
				for(int column=0;column<ItemCountPerLine;column++){
					// Cells past the last entry get an empty TextView, so in the 7-entry example
					// the last row holds one button and two blanks and keeps the column layout.
					if(row*ItemCountPerLine+column<MenuItem_Count){
						btnProp tmpbtnp=btnp.get(row*ItemCountPerLine+column);
						int btnheight=getResources().getDimensionPixelSize(R.dimen.menubtn_height);
						int btnwidth=getResources().getDimensionPixelSize(R.dimen.menubtn_width);
						// Each button is sized in pixels from the menubtn dimensions; only its
						// ImageButton goes into the row, while its click handling lives in the
						// makeBtn.
						tblrow.addView(tempMakeButton(tmpbtnp.getTitleText(),tmpbtnp.getMenuNumber(),tmpbtnp.isHasChild()).imgbtn,btnwidth,btnheight);
					}
					else{
						TextView tmptv=new TextView(this);
						tblrow.addView(tmptv);
					}
				}
				btnTable.addView(tblrow);
			}
		}
	}
	
	/**
	 * Returns true for every key, so key-up events never reach the default handling; only Home and
	 * Back do anything here.
	 */
	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		switch(keyCode){
            case KeyEvent.KEYCODE_HOME:
            	finish();
				break;
			case KeyEvent.KEYCODE_BACK:
				// At the top level Back asks for confirmation; a submenu just finishes, which
				// shows again the MainMenu that opened it.
				if(MenuType==CommonVar.MAIN){
					String Title=this.getResources().getString(R.string.finish_title);
					String Message=this.getResources().getString(R.string.finish_Message);
					String okBtn=this.getResources().getString(R.string.finishBtn_title);
					String cancelBtn=this.getResources().getString(R.string.cancelBtn_title);
					new AlertDialog.Builder(this) 
					.setTitle(Title)		                
					.setMessage(Message)
					.setPositiveButton(okBtn, new DialogInterface.OnClickListener() { 
						public void onClick(DialogInterface dialog, int which) {
							// Confirming clears the login flag, which later menu requests send to
							// the server, then sends the task to the background and closes this
							// screen.
							CommonVar.isLogin=false;
							moveTaskToBack(true);
							finish();
						}
					})	                
					.setNegativeButton(cancelBtn, null)
					.show();
				}
				else{
					finish();
				}		            
	            break;
		}
	      return true;
	}
	
	/**
	 * Calls the SOAP method for MenuType and decodes the flat reply into button entries; it blocks
	 * on the network, so it is called from the worker thread in onCreate.
	 */
	public Vector<btnProp> getBtnSoap( ){
		// 첫 값은 메뉴당 항목 수, 이후 메뉴마다 Menu number..Menu name..hasChild(Boolean)
		Vector<btnProp> btn=new Vector<btnProp>();
		String METHOD_NAME_PUT =null;
		try{
			try{
				// Each menu level has its own remote method, chosen here from MenuType.
				switch(MenuType){
				case CommonVar.MAIN:	METHOD_NAME_PUT = CommonVar.MAINMENU_BTN;break;
				case CommonVar.INPUT:	METHOD_NAME_PUT = CommonVar.INPUTMENU_BTN;break;
				case CommonVar.OUTPUT:	METHOD_NAME_PUT = CommonVar.OUTPUTMENU_BTN;break;
				case CommonVar.STOCK:	METHOD_NAME_PUT = CommonVar.STOCKMENU_BTN;break;
				}
				String SOAP_ACTION_PUT = CommonVar.NAMESPACE + "/" + METHOD_NAME_PUT;
				HttpTransportSE androidHttpTransport = new HttpTransportSE(CommonVar.End_Point_Url);
		
				SoapObject request = new SoapObject(CommonVar.NAMESPACE, METHOD_NAME_PUT);
				request.addProperty("isLogin", CommonVar.isLogin);
				SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
				// dotNet makes ksoap2 encode the request the way .NET web services expect.
				envelope.dotNet=true;
				envelope.setOutputSoapObject(request);
				androidHttpTransport.call(SOAP_ACTION_PUT, envelope);
				// If the server answers with a SOAP fault, bodyIn is not a SoapObject and the cast
				// throws, which ends in the outer catch with an empty list.
				SoapObject rs=(SoapObject) envelope.bodyIn;
				btnProp btnData;		
				// A first value of 0 makes the loop bound divide by zero; that ArithmeticException
				// also lands in the outer catch.
				returnNum=Integer.valueOf(rs.getProperty(0).toString()).intValue();
				// Entries are counted from the values after the first: a reply [3, 10, Input,
				// true, 20, Output, false] has 7 values, so (7-1)/3 = 2 entries, and the second is
				// read from positions 4, 5 and 6. Only the first three values of each entry are
				// read, so a larger count skips the rest, and leftover values that do not fill an
				// entry are ignored.
				for(int index=0;index<(rs.getPropertyCount()-1)/returnNum;index++){
					btnData=new btnProp();	
					btnData.setMenuNumber(Integer.valueOf(rs.getProperty(returnNum*index+1).toString()).intValue());
						
					btnData.setTitleText(rs.getProperty(returnNum*index+2).toString());
						
					btnData.setHasChild(Boolean.valueOf(rs.getProperty(returnNum*index+3).toString()).booleanValue());
						
					btn.add(btnData);
				}
			}
			catch(ArrayIndexOutOfBoundsException e){ Log.d("error1",e.toString()); }
			catch(IOException e){ Log.d("error2",e.toString());	}
			catch(XmlPullParserException e){ Log.d("error3",e.toString()); }
		}catch(Throwable e){}
		
		return btn;
	}
	
	/**
	 * Builds one menu ImageButton with an icon chosen by menu number and a click handler bound to
	 * that entry.
	 */
	public class makeBtn{
		Context mContext;
		ImageButton imgbtn=new ImageButton(getBaseContext());
		
		public makeBtn(String btnName,int menuNumber, boolean hasChild){			
			imgbtn.setScaleType(ImageView.ScaleType.FIT_CENTER);
			// A transparent background, so only the icon shows.
			imgbtn.setBackgroundColor(Color.TRANSPARENT);
			/* 메인메뉴버튼 정보 작성*/
			switch(menuNumber){
			// A menu number with no case here leaves the button without an image, though it still
			// reacts to clicks.
			case CommonVar.INPUT_PLANLIST: imgbtn.setImageResource(R.drawable.mwms_menu01); break;
			case CommonVar.INPUT_TRANX: imgbtn.setImageResource(R.drawable.mwms_menu02); break;	
			case CommonVar.INPUT_COMPLETELIST: imgbtn.setImageResource(R.drawable.mwms_menu03); break;
			case CommonVar.OUTPUT_PLANLIST: imgbtn.setImageResource(R.drawable.mwms_menu04); break;
			case CommonVar.OUTPUT_PICKLIST: imgbtn.setImageResource(R.drawable.mwms_menu05); break;
			case CommonVar.OUTPUT_COMPLETELIST: imgbtn.setImageResource(R.drawable.mwms_menu06); break;
			case CommonVar.STOCK_PRODUCTLIST: imgbtn.setImageResource(R.drawable.mwms_menu07); break;
			case CommonVar.STOCK_MOVETRANX: imgbtn.setImageResource(R.drawable.mwms_menu08); break;
			case CommonVar.STOCK_MOVELIST: imgbtn.setImageResource(R.drawable.mwms_menu09); break;
			case CommonVar.STOCK_INOUTLIST: imgbtn.setImageResource(R.drawable.mwms_menu10); break;
			case CommonVar.STATISTIC_ANALYSIS: imgbtn.setImageResource(R.drawable.mwms_menu11); break;
			}
			// The listener captures this entry's values, so each button launches its own target.
			imgbtn.setOnClickListener(new View.OnClickListener() { 	
	    	@Override
	    	public void onClick(View v) {
	    		clickEvent(menuNumber,btnName,hasChild);
	    	}});
		}
		/**
		 * Entries with children reopen MainMenu with the menu number as the new TYPE, so that
		 * number becomes the submenu's MenuType; leaf entries go to the activity mapped below.
		 */
		public void clickEvent(int menuNumber, String btnName, boolean hasChildMenu){	
			if(hasChildMenu){
				Intent intent1=new Intent(MainMenu.this,MainMenu.class);
				intent1.putExtra("TYPE", menuNumber);
				MainMenu.this.startActivity(intent1);
			}
			else{
				Intent intent=new Intent();
				Log.i("menuNumber","a : "+menuNumber);
				switch(menuNumber){
				/*input*/
				case CommonVar.INPUT_PLANLIST:intent.setClass(MainMenu.this, InputList.class);intent.putExtra("columnCnt", 3);break;
				case CommonVar.INPUT_TRANX:intent.setClass(MainMenu.this, InputTransaction.class);break;
				case CommonVar.INPUT_COMPLETELIST:intent.setClass(MainMenu.this, InputList.class);intent.putExtra("columnCnt", 3);break;
				
				/*output*/
				case CommonVar.OUTPUT_PLANLIST:intent.setClass(MainMenu.this, OutputList.class);intent.putExtra("columnCnt", 3);break;
				case CommonVar.OUTPUT_PICKLIST:intent.setClass(MainMenu.this, OutputPickingList.class);intent.putExtra("columnCnt", 4);break;
				case CommonVar.OUTPUT_COMPLETELIST:intent.setClass(MainMenu.this, OutputList.class);intent.putExtra("columnCnt", 3);break;
				
				/*stock*/
				case CommonVar.STOCK_PRODUCTLIST:intent.setClass(MainMenu.this, StockList.class);intent.putExtra("columnCnt", 5);break;
				case CommonVar.STOCK_MOVETRANX:intent.setClass(MainMenu.this, StockMoveTransaction.class);intent.putExtra("columnCnt", 3);break;
				case CommonVar.STOCK_MOVELIST:intent.setClass(MainMenu.this, StockList.class);intent.putExtra("columnCnt", 4);break;
				case CommonVar.STOCK_INOUTLIST:intent.setClass(MainMenu.this, StockList.class);intent.putExtra("columnCnt", 4);break;
				
				case CommonVar.STATISTIC_ANALYSIS:intent.setClass(MainMenu.this, Analysis.class);break;
				
				// Any leaf number not listed opens the placeholder screen.
				default:intent.setClass(MainMenu.this, UnderConstructing.class);break;
				}
				// Every leaf target gets its menu number and starts at page 1, while columnCnt is
				// set only for some targets and differs per screen.
				intent.putExtra("menuNumber", menuNumber);
				intent.putExtra("pageNo", 1);
				MainMenu.this.startActivity(intent);
			}			}
	};
		
	/**
	 * Used by allocMenuBtns, which takes the ImageButton from the returned object.
	 */
	public makeBtn tempMakeButton(String btnName,int menuNumber,boolean hasChild){
		return new makeBtn(btnName,menuNumber,hasChild);
	}
}
