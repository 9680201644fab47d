/*
 * Wraps calls to a SOAP web service for warehouse input, output and stock screens, and turns the
 * replies into counts, flags, strings or CommonBean rows. Each network method builds a SoapObject
 * named after one service method under CommonVar.NAMESPACE, adds its parameters, sends it in a
 * SOAP 1.1 envelope through HttpTransportSE to CommonVar.End_Point_Url, and reads the leading
 * properties of the reply body. Login state, user DC and user ID come from static fields on
 * CommonVar, so these must be set before any call. Each network method catches and logs its own
 * exceptions and returns a fallback value instead of throwing. The last method only formats
 * numeric strings for display.
 */
package com.solvolia.mwms;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.util.Log;

import java.text.DecimalFormat;
import java.util.ArrayList;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

public class CommonDataTransaction {

	/**
	 * The tens digit of FMenuNum picks the service family: 1 is input, 2 is output, 3 is stock.
	 * The full FMenuNum is still sent as MenuNum. A failed call or an unparsable reply returns 0,
	 * the same value as a genuinely empty list.
	 */
	public static int getListCount(int FMenuNum,String selectedOrg, String date, String receiptkey, String orderkey, String itemcode){
		int result=0;
		
		try{
			String METHOD_NAME_PUT=null;
			
			// Integer division drops the units digit, so 15 / 10 = 1 selects getInputListCount and
			// 32 / 10 = 3 selects getStockListCount.
			switch (FMenuNum/10) {
				case 1:
					METHOD_NAME_PUT = "getInputListCount";
					break;
				case 2:
					METHOD_NAME_PUT = "getOutputListCount";
					break;
				case 3:
					METHOD_NAME_PUT = "getStockListCount";
					break;
				default:
					break;
			}
			
			String SOAP_ACTION_PUT = CommonVar.NAMESPACE+"/"+METHOD_NAME_PUT;
			HttpTransportSE androidHttpTransport = new HttpTransportSE(CommonVar.End_Point_Url);

			SoapObject request = new SoapObject(CommonVar.NAMESPACE, METHOD_NAME_PUT);
		
			// The filters differ by family: input sends receiptkey, output sends orderkey and
			// itemcode, and stock sends itemcode. A null key becomes "" for input and output, but
			// the stock itemcode is sent exactly as given.
			switch (FMenuNum/10) {
			case 1:
		        request.addProperty("IsLogin", CommonVar.isLogin);
				request.addProperty("MenuNum",FMenuNum);
				request.addProperty("userDC", CommonVar.UserDC);
				request.addProperty("selectedOrg", selectedOrg);
		        request.addProperty("date", date);
		        request.addProperty("receiptkey", (receiptkey==null)? "":receiptkey);
				break;
				
			case 2:
		        request.addProperty("IsLogin", CommonVar.isLogin);
				request.addProperty("MenuNum", FMenuNum);
				request.addProperty("userDC", CommonVar.UserDC);
				request.addProperty("selectedOrg", selectedOrg);
		        request.addProperty("date", date);
		        request.addProperty("orderkey", (orderkey==null)? "":orderkey);
		        request.addProperty("itemcode", (itemcode==null)? "":itemcode);
				break;

			case 3:
		        request.addProperty("IsLogin", CommonVar.isLogin);
				request.addProperty("MenuNum", FMenuNum);
				request.addProperty("userDC", CommonVar.UserDC);
				request.addProperty("selectedOrg", selectedOrg);
		        request.addProperty("date", date);
		        request.addProperty("itemcode", itemcode);
				break;
				
			default:
				break;
			}
	        
	        SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11 );
	        
	        envelope.setOutputSoapObject(request);
	        androidHttpTransport.call(SOAP_ACTION_PUT, envelope);
	        // getResponse returns the reply value as a string. A non-numeric value throws
	        // NumberFormatException, which the catch below logs, so result stays 0.
	        result = Integer.valueOf(envelope.getResponse().toString());
	       

		}catch(Exception e){
			Log.e("error",e.toString());
		}
		
		return result;
	}

	/**
	 * Uses the same tens-digit dispatch and filters as getListCount, plus pageNo. The two methods
	 * must change together, or the count and the pages will describe different result sets.
	 */
	public static ArrayList<CommonBean> getList(int FMenuNum,String selectedOrg, String date, String receiptkey, String orderkey, String itemcode, int intPageNo){
         
 	    ArrayList<CommonBean> list = new ArrayList<CommonBean>();
		
		try{
			String METHOD_NAME_PUT = null;
			
			switch (FMenuNum/10) {
				case 1:
					METHOD_NAME_PUT = "getInputList";
					break;
				case 2:
					METHOD_NAME_PUT = "getOutputList";
					break;
				case 3:
					METHOD_NAME_PUT = "getStockList";
					break;
				default:
					break;
			}
			
			String SOAP_ACTION_PUT = CommonVar.NAMESPACE+"/"+METHOD_NAME_PUT;
			HttpTransportSE androidHttpTransport = new HttpTransportSE(CommonVar.End_Point_Url);

			SoapObject request = new SoapObject(CommonVar.NAMESPACE, METHOD_NAME_PUT);  
		
			switch (FMenuNum/10) {
			case 1:
		        request.addProperty("IsLogin", CommonVar.isLogin);
				request.addProperty("MenuNum", FMenuNum);
		        // intPageNo is passed through unchanged, so whether pages start at 0 or 1 is
		        // decided by the service.
		        request.addProperty("pageNo", intPageNo);
				request.addProperty("userDC", CommonVar.UserDC);
				request.addProperty("selectedOrg", selectedOrg);
		        request.addProperty("date", date);
		        request.addProperty("receiptkey", (receiptkey==null)? "":receiptkey);
				break;
				
			case 2:
		        request.addProperty("IsLogin", CommonVar.isLogin);
				request.addProperty("MenuNum", FMenuNum);
		        request.addProperty("pageNo", intPageNo);
				request.addProperty("userDC", CommonVar.UserDC);
				request.addProperty("selectedOrg", selectedOrg);
		        request.addProperty("date", date);
		        request.addProperty("orderkey", (orderkey==null)? "":orderkey);
		        request.addProperty("itemcode", (itemcode==null)? "":itemcode);
				break;
				
			case 3:
		        request.addProperty("IsLogin", CommonVar.isLogin);
				request.addProperty("MenuNum", FMenuNum);
		        request.addProperty("pageNo", intPageNo);
				request.addProperty("userDC", CommonVar.UserDC);
				request.addProperty("selectedOrg", selectedOrg);
		        request.addProperty("date", date);
		        request.addProperty("itemcode", itemcode);
				break;
				
			default:
				break;
			}
	        
	        SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11 );           	
	        // Turns on ksoap2's .NET compatibility mode for this request only; the other methods
	        // here send their envelopes without it.
	        envelope.dotNet = true;
	        envelope.setOutputSoapObject(request); 
	        androidHttpTransport.call(SOAP_ACTION_PUT, envelope);
	        
	        // bodyIn is read instead of getResponse because the whole row set is laid out as a
	        // flat list of properties on the body object.
	        SoapObject rs = (SoapObject)envelope.bodyIn;

	        // First property holds the number of fields per row; the rows follow it
	        int returnNum = Integer.valueOf(rs.getProperty(0).toString());
	        
	        // The row count is (propertyCount - 1) / returnNum using integer division. For
	        // example, 13 properties with returnNum 4 give 3 rows, read from indexes 1-4, 5-8 and
	        // 9-12. Any leftover trailing properties are skipped. A returnNum of 0 throws
	        // ArithmeticException, which leads to the null return.
	        for (int i = 0; i < (rs.getPropertyCount()-1)/returnNum; i++) { 
	        	CommonBean icb = new CommonBean(); 
	        	// Field j of row i is at index i*returnNum+j; in the example row 2 field 1 is
	        	// index 9. Only fields 1 to 10 fit a CommonBean, so further fields are read and
	        	// then dropped by the default branch.
	        	for(int j=1;j<=returnNum;j++){
	        		String tmpArg = rs.getProperty(i*returnNum+j).toString();
	        		switch(j){
	        		case 1:
	        			icb.setArg1(tmpArg);
	        			break;
	        		case 2:
	        			icb.setArg2(tmpArg);
	        			break;	        			
	        		case 3:
	        			icb.setArg3(tmpArg);
	        			break;
	        		case 4:
	        			icb.setArg4(tmpArg);
	        			break;
	        		case 5:
	        			icb.setArg5(tmpArg);
	        			break;	        			
	        		case 6:
	        			icb.setArg6(tmpArg);
	        			break;
	        		case 7:
	        			icb.setArg7(tmpArg);
	        			break;
	        		case 8:
	        			icb.setArg8(tmpArg);
	        			break;
	        		case 9:
	        			icb.setArg9(tmpArg);
	        			break;
	        		case 10:
	        			icb.setArg10(tmpArg);
	        			break;
	        		default:
	        			break;
	        		}	        			
	        	}
	        	list.add(icb);
	        }
	        
        }
		catch(Exception e){
			// A failed request or an unreadable reply gives null, which callers tell from an
			// empty page.
			Log.e("error1",e.toString());
			return null;
		}
        return list;
	}
	
	/**
	 * Property 0 of the reply is a match count, and the description is returned only when it
	 * equals exactly 1. Any other count shows an alert on the given context and returns "", so
	 * context must be able to host a dialog. A failed call also returns "", but without the alert.
	 */
	public static String getItemDesc(Context context, String selectedItemCode, String selectedOrg){
		String result="";
		
		try{
			String METHOD_NAME_PUT="getItemDesc";

			String SOAP_ACTION_PUT = CommonVar.NAMESPACE+"/"+METHOD_NAME_PUT;
			HttpTransportSE androidHttpTransport = new HttpTransportSE(CommonVar.End_Point_Url);
			
			SoapObject request = new SoapObject(CommonVar.NAMESPACE, METHOD_NAME_PUT);  
			request.addProperty("itemcode", selectedItemCode);
			request.addProperty("selectedOrg", selectedOrg);
			
	        SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11 );
	        envelope.setOutputSoapObject(request);
	        androidHttpTransport.call(SOAP_ACTION_PUT, envelope);
	        
	        SoapObject rs = (SoapObject)envelope.bodyIn;
	        int returnNum = Integer.valueOf(rs.getProperty(0).toString());
	        
	        if(returnNum==1){
	        	result=rs.getProperty(1).toString();
	        }
	        else{
	        	new AlertDialog.Builder(context)
		        .setTitle(context.getResources().getString(R.string.app_name))
		        .setMessage(context.getResources().getString(R.string.not_find_itemcode))
		        .setPositiveButton(context.getResources().getString(R.string.close_title), new DialogInterface.OnClickListener() {
					// The listener is empty, so the close button only dismisses the dialog.
					public void onClick(DialogInterface arg0, int arg1) {
					}
		        })
		        .show();
	        }

		}catch(Exception e){
			Log.e("error",e.toString());
		}

		return result;
	}
	
	/**
	 * Returns true only when the first reply property is exactly the string "1". Any other value,
	 * a missing property or a failed call gives false.
	 */
	public static boolean checkLocationValidation(String userDC, String userOrg, String location){
		boolean tx_result = false;
		
		try{
			String METHOD_NAME_PUT="checkLocation";

			String SOAP_ACTION_PUT = CommonVar.NAMESPACE+"/"+METHOD_NAME_PUT;
			HttpTransportSE androidHttpTransport = new HttpTransportSE(CommonVar.End_Point_Url);
			
			SoapObject request = new SoapObject(CommonVar.NAMESPACE, METHOD_NAME_PUT);  
			request.addProperty("userDC", userDC);
			request.addProperty("selectedOrg", userOrg);
			request.addProperty("location", location);
	        
	        SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11 );
	        envelope.setOutputSoapObject(request);
	        androidHttpTransport.call(SOAP_ACTION_PUT, envelope);
	        
	        SoapObject rs = (SoapObject)envelope.bodyIn;	        

	        if(rs.getProperty(0).toString().equals("1")){
	        	tx_result=true;
	        }
	        else{
	        	tx_result=false;
	        }
		}catch(Exception e){
			Log.e("error",e.toString());
		}
	
		return tx_result;
	}
	
	/**
	 * Maps reply properties to bean fields by position starting at index 0, because there is no
	 * leading count as in getList. The bean is created before the call, so it is never null. After
	 * a failure it holds only the fields set before the exception, or none.
	 */
	public static CommonBean getRollIdInfo(String roll_id){
		CommonBean icb = new CommonBean();
		
		try{
			String METHOD_NAME_PUT = "getInputTranxData";
			
			String SOAP_ACTION_PUT = CommonVar.NAMESPACE+"/"+METHOD_NAME_PUT;
			HttpTransportSE androidHttpTransport = new HttpTransportSE(CommonVar.End_Point_Url);

			SoapObject request = new SoapObject(CommonVar.NAMESPACE, METHOD_NAME_PUT);
			request.addProperty("IsLogin", CommonVar.isLogin);
			request.addProperty("rollId", roll_id);

	        SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11 );
	        envelope.setOutputSoapObject(request);
	        androidHttpTransport.call(SOAP_ACTION_PUT, envelope);
	        
	        SoapObject rs = (SoapObject)envelope.bodyIn;
	        
        	// Only indexes 0 to 9 have a matching setter; any later properties are ignored.
        	for(int i=0;i<rs.getPropertyCount();i++){
        		String tmpArg = rs.getProperty(i).toString();
        		switch(i){
        		case 0:
        			icb.setArg1(tmpArg);
        			break;
        		case 1:
        			icb.setArg2(tmpArg);
        			break;
        		case 2:
        			icb.setArg3(tmpArg);
        			break;
        		case 3:
        			icb.setArg4(tmpArg);
        			break;
        		case 4:
        			icb.setArg5(tmpArg);
        			break;
        		case 5:
        			icb.setArg6(tmpArg);
        			break;
        		case 6:
        			icb.setArg7(tmpArg);
        			break;
        		case 7:
        			icb.setArg8(tmpArg);
        			break;
        		case 8:
        			icb.setArg9(tmpArg);
        			break;
        		case 9:
        			icb.setArg10(tmpArg);
        			break;
        		default:
        			break;
        		}	        			
        	}		
		}catch(Exception e){
			Log.e("error",e.toString());
		}
    	
		return icb;
	}
	
	/**
	 * Posts one input record, with the user ID taken from CommonVar.UserID while DC and
	 * organisation come from the arguments. Returns true only when the first reply property is
	 * "S"; any other reply or any exception gives false.
	 */
	public static boolean setInputTransaction(String userDC, String userOrg, String proddate, String prodpart, String rollID, String uom, int qty,String item_code, String whse_code, String location){
		boolean tx_result = false;
		
		try{
			String METHOD_NAME_PUT = "setInputTransaction";
			
			String SOAP_ACTION_PUT = CommonVar.NAMESPACE+"/"+METHOD_NAME_PUT;
			HttpTransportSE androidHttpTransport = new HttpTransportSE(CommonVar.End_Point_Url);

			SoapObject request = new SoapObject(CommonVar.NAMESPACE, METHOD_NAME_PUT);
			request.addProperty("IsLogin", CommonVar.isLogin);
			request.addProperty("userId", CommonVar.UserID);
			request.addProperty("userDC", userDC);
			request.addProperty("userOrg", userOrg);
			request.addProperty("proddate", proddate);
			request.addProperty("prodpart", prodpart);
			request.addProperty("rollId", rollID);
			request.addProperty("uom", uom);
			request.addProperty("qty", qty);
			request.addProperty("item_code", item_code);
			request.addProperty("whse_code", whse_code);
			request.addProperty("location", location);
			
	        SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11 );
	        envelope.setOutputSoapObject(request);
	        androidHttpTransport.call(SOAP_ACTION_PUT, envelope);
	        
	        SoapObject rs = (SoapObject)envelope.bodyIn;	        

	        if(rs.getProperty(0).toString().equals("S")){
	        	tx_result=true;
	        }
	        else{
	        	tx_result=false;
	        }
		}catch(Exception e){
			Log.e("error",e.toString());
		}
    	
		return tx_result;
	}
	
	/**
	 * Follows the same "S"-means-success rule as setInputTransaction. Note the service-side names
	 * orderNum and orderSeq differ in case from the parameters.
	 */
	public static boolean setOutputPickingTransaction(String userDC, String userOrg, String ordernum, String orderseq, String date, String itemcode, String rollid, int qty){
		boolean tx_result = false;
		
		try{
			String METHOD_NAME_PUT = "setOutputPickingTransaction";
			
			String SOAP_ACTION_PUT = CommonVar.NAMESPACE+"/"+METHOD_NAME_PUT;
			HttpTransportSE androidHttpTransport = new HttpTransportSE(CommonVar.End_Point_Url);

			SoapObject request = new SoapObject(CommonVar.NAMESPACE, METHOD_NAME_PUT);
			request.addProperty("IsLogin", CommonVar.isLogin);
			request.addProperty("userId", CommonVar.UserID);
			request.addProperty("userDC", userDC);
			request.addProperty("userOrg", userOrg);
			request.addProperty("orderNum", ordernum);
			request.addProperty("orderSeq", orderseq);
			request.addProperty("date", date);
			request.addProperty("itemcode", itemcode);
			request.addProperty("rollid", rollid);
			request.addProperty("qty", qty);
			
	        SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
	        envelope.setOutputSoapObject(request);
	        androidHttpTransport.call(SOAP_ACTION_PUT, envelope);
	        
	        SoapObject rs = (SoapObject)envelope.bodyIn;	        

	        if(rs.getProperty(0).toString().equals("S")){
	        	tx_result=true;
	        }
	        else{
	        	tx_result=false;
	        }
		}catch(Exception e){
			Log.e("error",e.toString());
		}
    	
		return tx_result;
	}
	
	/**
	 * Moves stock between fromLoc and toLoc, with the same "S"-only success rule and false on any
	 * exception.
	 */
	public static boolean setStockMoveTransaction(String userDC, String userOrg, String date,  String stockId, String itemcode, String fromLoc, String toLoc, int qty){
		boolean tx_result = false;
		
		try{
			String METHOD_NAME_PUT = "setStockMoveTransaction";
			
			String SOAP_ACTION_PUT = CommonVar.NAMESPACE+"/"+METHOD_NAME_PUT;
			HttpTransportSE androidHttpTransport = new HttpTransportSE(CommonVar.End_Point_Url);

			SoapObject request = new SoapObject(CommonVar.NAMESPACE, METHOD_NAME_PUT);
			request.addProperty("IsLogin", CommonVar.isLogin);
			request.addProperty("userId", CommonVar.UserID);
			request.addProperty("userDC", userDC);
			request.addProperty("userOrg", userOrg);
			request.addProperty("date", date);
			request.addProperty("stockId", stockId);
			request.addProperty("itemcode", itemcode);
			request.addProperty("fromLoc", fromLoc);
			request.addProperty("toLoc", toLoc);
			request.addProperty("qty", qty);
			
	        SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11 );
	        envelope.setOutputSoapObject(request);
	        androidHttpTransport.call(SOAP_ACTION_PUT, envelope);
	        
	        SoapObject rs = (SoapObject)envelope.bodyIn;	        

	        if(rs.getProperty(0).toString().equals("S")){
	        	tx_result=true;
	        }
	        else{
	        	tx_result=false;
	        }
		}catch(Exception e){
			Log.e("error",e.toString());
		}
    	
		return tx_result;
	}
	
	/**
	 * A value containing "." is formatted as a double with two decimals, so "1234.5" becomes
	 * "1,234.50". Otherwise it is formatted as a long with grouping, so "1234567" becomes
	 * "1,234,567". With ignoreZero, zero values such as "0" or "0.00" become "". The argument must
	 * not be null, because length is called outside the try.
	 */
	public static String makeStringWithComma(String string, boolean ignoreZero){
		// An empty input stays empty whatever ignoreZero says.
		if(string.length()==0){
			string="";
		}
		else{
			try{
				if(string.indexOf(".")>=0){
					double value=Double.parseDouble(string);
					if(ignoreZero&&value==0.0){
						string="";
					}
					else{
						// DecimalFormat built from a pattern alone uses the default locale's
						// symbols, so the grouping and decimal marks can differ on devices with
						// other locales.
						DecimalFormat format = new DecimalFormat("###,##0.00");				
						string=format.format(value);
					}
				}
				else{
					// Long.parseLong rejects text such as "1,234" or "12a". The catch then leaves
					// the string unchanged, so already-formatted or non-numeric input is returned
					// as it was.
					long value=Long.parseLong(string);
					if(ignoreZero&&value==0){
						string="";
					}
					else{
						DecimalFormat format = new DecimalFormat("###,###");
						string=format.format(value);
					}
				}
			}
			catch(Exception e){
				e.printStackTrace();
			}
		}
			
		return string;		
	}		
}
