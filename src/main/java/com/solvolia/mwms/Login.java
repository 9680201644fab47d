/*
 * Runs the login screen. It restores a saved ID and password from the WMSPref preferences, sends
 * the credentials to the doLogin SOAP operation, and on success stores the user's details in
 * CommonVar, fetches the user's organisations with getOrgList and opens MainMenu. The button click
 * makes the network call on a new thread and reports back through MyHandler, which is created on
 * the UI thread, so its toasts and dialogs run there and it can dismiss the progress dialog. While
 * a user is logged in, the same button logs out instead. onPause writes the check boxes' choices
 * back to the preferences.
 */
package com.solvolia.mwms;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Toast;

import java.util.ArrayList;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

public class Login extends Activity implements OnClickListener
{
    /**
     * LOGIN_SUCCESS is also the status doLogin must return in its first property; both values
     * serve as message codes for MyHandler.
     */
    public static final int	LOGIN_FAIL		    = 0;
    public static final int	LOGIN_SUCCESS		= 1;
    
    /**
     * The preferences file that holds saveID, savePWD, ID and PWD between runs.
     */
    private static final String prefName = "WMSPref";
    private boolean saveID, savePWD;
    CheckBox cb_id, cb_pwd;
    EditText LoginID, pwd;
    Button loginBtn;
    MyHandler handler;
    ProgressDialog progressDialog;
    
    // Message
    private String str_login = null;
    private String str_logout = null;
    private String str_loginMsg = null;
    private String str_logoutMsg = null;
    private String str_loginFailMsg = null;

	@Override
	public void onCreate(Bundle savedInstanceState)
	{   
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.mwms_login);
		
        // The strings must be loaded before the button text is set below.
        initText();
        	        
		LoginID = (EditText)findViewById(R.id.LoginId);
		pwd = (EditText)findViewById(R.id.pwd);
		cb_id = (CheckBox)findViewById(R.id.check_id);
		cb_pwd = (CheckBox)findViewById(R.id.check_pwd);
		
        // A field is restored only if its box was ticked when an earlier onPause ran.
        SharedPreferences pref = getSharedPreferences(prefName, MODE_PRIVATE);
        saveID = pref.getBoolean("saveID", false);
        savePWD = pref.getBoolean("savePWD", false);
        
        if(saveID) {
            cb_id.setChecked(true);
            LoginID.setText(pref.getString("ID", ""));
        }
        if(savePWD) {
            cb_pwd.setChecked(true);
            pwd.setText(pref.getString("PWD", ""));
        }
		
		loginBtn = (Button)findViewById(R.id.login);
        // Coming back to this screen while logged in turns the button into a logout button.
        if( CommonVar.isLogin ) {
		    loginBtn.setText(str_logout);
		}
		loginBtn.setOnClickListener(this);
	}
	
	@Override
	protected void onPause()
	{
		super.onPause();
		
        SharedPreferences pref = getSharedPreferences(prefName, MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();
		
	    // Unticking a box also deletes the stored value, so it is not restored next time.
	    if(cb_id.isChecked()) {
            editor.putBoolean("saveID", true);
            editor.putString("ID", LoginID.getText().toString());
	    } else {
            editor.putBoolean("saveID", false);
            editor.remove("ID");
	    }
	    if(cb_pwd.isChecked()) {
            editor.putBoolean("savePWD", true);
            editor.putString("PWD", pwd.getText().toString());
	    } else {
            editor.putBoolean("savePWD", false);
            editor.remove("PWD");
	    }
	    
	    // commit writes synchronously, so the values are saved before the activity goes any
	    // further.
	    editor.commit();
	}
	
	@Override
	protected void onResume()
	{
		super.onResume();
		
        // Only the logged-out label is set here; the logout label is set in onCreate and after a
        // successful login.
        if( ! CommonVar.isLogin ) {
    		loginBtn.setText(str_login);
    	}
	}
	
	private void initText()
	{
	    str_login = getResources().getString(R.string.logIn_title);
	    str_logout = getResources().getString(R.string.logOut_title);
	    str_loginMsg = getResources().getString(R.string.logIn_Message);
	    str_logoutMsg = getResources().getString(R.string.logOut_Message);
	    str_loginFailMsg = getResources().getString(R.string.logIn_Fail_Message);
	    
	}
	
	/**
	 * A synchronous form of the login in onClick: it runs the same doLogin exchange on the calling
	 * thread and updates views directly, so it must be called on the UI thread. It expects the
	 * reply's properties in the order status, user ID, user name, DC and field 01.
	 */
	public void loginSoap() {
        try{
            String METHOD_NAME_PUT = "doLogin";
            String SOAP_ACTION_PUT = CommonVar.NAMESPACE+"/"+METHOD_NAME_PUT;
            HttpTransportSE androidHttpTransport = new HttpTransportSE(CommonVar.End_Point_Url);

            SoapObject request = new SoapObject(CommonVar.NAMESPACE, METHOD_NAME_PUT);
            String idTxt = LoginID.getText().toString();
            String pwdTxt = pwd.getText().toString();
            
            request.addProperty("id", idTxt);
            request.addProperty("pwd", pwdTxt);

            Log.e("MWMS","?id="+idTxt);

            SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
            envelope.dotNet = true;
            envelope.setOutputSoapObject(request);

            androidHttpTransport.call(SOAP_ACTION_PUT, envelope);
            SoapObject rs = (SoapObject)envelope.bodyIn;
            
            // A non-numeric status throws NumberFormatException, which reaches the catch below
            // just as a network error would.
            int tmp_LogIn = Integer.valueOf(rs.getProperty(0).toString()).intValue();

            if(tmp_LogIn == LOGIN_SUCCESS) 
    		{
                CommonVar.isLogin = true;
                
    		    CommonVar.UserID = rs.getProperty(1).toString();
    			CommonVar.UserName = rs.getProperty(2).toString();
    			CommonVar.UserDC = rs.getProperty(3).toString();
    			CommonVar.UserField01 = rs.getProperty(4).toString();

    			// ShowDialog's OK opens MainMenu, because isLogin is already true at this point.
    			ShowDialog(str_loginMsg);
                Toast.makeText(this, str_loginMsg, Toast.LENGTH_SHORT).show(); 
                loginBtn.setText(str_logout);
                
                getOrgList();
    		}
    		else
    		{
    			// Login Fail
                LoginID.setText("");
                pwd.setText("");
                
                ShowDialog(str_loginFailMsg);
    		}
            
        }catch(Exception e1)
        {
            Log.e("error", e1.toString());
            // Any failure, including a malformed reply, shows this dialog, and its only button
            // closes the screen.
            new AlertDialog.Builder(this)
            .setTitle(getResources().getString(R.string.app_name))
            .setMessage(R.string.server_err_Message)
            .setPositiveButton(getResources().getString(R.string.finish_title), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                	finish();
                }
            }).show();
        }
    }
	
	/*
	// 회사코드 받아오기.
	*/
	private void getOrgList() {
		// The reply starts with returnNum, the number of properties per organisation, followed by
		// the records; from each record only the first two properties are kept, as code and name.
		try {
            String METHOD_NAME_PUT = "getOrgList";
            String SOAP_ACTION_PUT = CommonVar.NAMESPACE+"/"+METHOD_NAME_PUT;
            HttpTransportSE androidHttpTransport = new HttpTransportSE(CommonVar.End_Point_Url);

            SoapObject request = new SoapObject(CommonVar.NAMESPACE, METHOD_NAME_PUT);
            request.addProperty("UserDC", CommonVar.UserDC);
           
            SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
            envelope.dotNet = true;
            envelope.setOutputSoapObject(request);

            androidHttpTransport.call(SOAP_ACTION_PUT, envelope);
            SoapObject rs = (SoapObject)envelope.bodyIn;
           
            int returnNum = Integer.valueOf(rs.getProperty(0).toString()).intValue();

            CommonVar.UserOrgList = new ArrayList<CommonVar.UserOrg>();
            
            // Example: 7 properties with a returnNum of 2 give (7-1)/2 = 3 organisations, read
            // from properties 1-2, 3-4 and 5-6. A returnNum of 0 throws in this condition after
            // the list was created, so the list stays empty.
            for(int i=0; i < (rs.getPropertyCount()-1)/returnNum; i++) {
            	CommonVar.UserOrg org = new CommonVar.UserOrg(
            			rs.getProperty(i*returnNum+1).toString(),
            			rs.getProperty(i*returnNum+2).toString());
            	
            	CommonVar.UserOrgList.add(org);
            }
		}catch(Exception e) {
			 // Errors are only logged and the login still counts as successful, so UserOrgList may
			 // be null, empty or partly filled.
			 Log.e("error getOrgList()",e.toString());
		}
	}
	
	/**
	 * Returns true only when Wi-Fi is connected or connecting and the mobile network is not,
	 * because the condition reduces to !is3g && isWifi.
	 */
	private boolean connectWifiCheck()
	{
		ConnectivityManager manager = (ConnectivityManager)getSystemService(Context.CONNECTIVITY_SERVICE);
		boolean is3g = manager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE).isConnectedOrConnecting();
		boolean isWifi = manager.getNetworkInfo(ConnectivityManager.TYPE_WIFI).isConnectedOrConnecting();
		
		boolean return_value = false;
		
		if (!is3g && (is3g || isWifi)) {
			return_value = true;
		} else {
			return_value = false;
		}
		
		return return_value;
	}
	
	/**
	 * The dialog can't be cancelled, so the user must press OK. The OK button checks isLogin when
	 * pressed, not when the dialog is built; after a logout the flag is false by then, so OK just
	 * closes the dialog.
	 */
	private void ShowDialog(String str)
	{
	    AlertDialog.Builder alt_bld = new AlertDialog.Builder(this);
	    alt_bld.setMessage(str).setCancelable(false).setPositiveButton("OK", 
	    new DialogInterface.OnClickListener() 
		{
			public void onClick(DialogInterface dialog, int id)
			{
                if(CommonVar.isLogin)
                {
                    Intent intent = new Intent(Login.this, MainMenu.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);		// 이전 Activity class를 finish 처리
                    intent.putExtra("TYPE", CommonVar.MAIN);
                    startActivity(intent);
                }
			}
		});
	
		AlertDialog alert = alt_bld.create();	
		alert.show();
	}
	
	 @Override
	 public boolean onKeyUp(int keyCode, KeyEvent event) {   
		 boolean ret = true;
	    	// Releasing the back key closes the screen and consumes the event; any other key
	    	// returns false, so default handling still runs.
	    	if(event.getAction()==KeyEvent.ACTION_UP){
	    		if(keyCode==KeyEvent.KEYCODE_BACK){
	    			finish();
	    		}
	    		else
	    		{
	    			ret = false;
	    		}
	    	}
	    	else {
	    		ret = false;
	    	}
	    	return ret;
	}
	
	 @Override
	 public void onClick(View v) {
   		// The same button logs in or out, depending on the shared flag.
   		if(! CommonVar.isLogin)
   		{
            Log.i("test", "위치정보 업데이트");
            
            // The progress dialog stays up until MyHandler receives a message.
            progressDialog = ProgressDialog.show(this, "", "Please wait a moment", true);
    		// Created here on the UI thread, so messages posted from the worker are handled on
    		// that thread.
    		handler = new MyHandler();
            // The SOAP calls block, so they run on this thread, which reads the text fields
            // directly.
            new Thread(){
                @Override
                public void run() {
        		    try{
        		        String METHOD_NAME_PUT = "doLogin";
        		        String SOAP_ACTION_PUT = CommonVar.NAMESPACE+"/"+METHOD_NAME_PUT;
        		        HttpTransportSE androidHttpTransport = new HttpTransportSE(CommonVar.End_Point_Url);

        		        SoapObject request = new SoapObject(CommonVar.NAMESPACE, METHOD_NAME_PUT);
        		        String idTxt = LoginID.getText().toString();
        		        String pwdTxt = pwd.getText().toString();
        		        
        		        request.addProperty("id", idTxt);
        		        request.addProperty("pwd", pwdTxt);

        		        Log.e("MWMS","?id="+idTxt);

        		        SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
        		        envelope.dotNet = true;
        		        envelope.setOutputSoapObject(request);

        		        androidHttpTransport.call(SOAP_ACTION_PUT, envelope);
        		        SoapObject rs = (SoapObject)envelope.bodyIn;
        		        
        		        int tmp_LogIn = Integer.valueOf(rs.getProperty(0).toString()).intValue();
        		        
        	            if(tmp_LogIn == LOGIN_SUCCESS)
        	            {
        	                CommonVar.isLogin = true;
        	                
        	    		    CommonVar.UserID = rs.getProperty(1).toString();
        	    			CommonVar.UserName = rs.getProperty(2).toString();
        	    			CommonVar.UserDC = rs.getProperty(3).toString();
        	    			CommonVar.UserField01 = rs.getProperty(4).toString();

        	    			// getOrgList runs before the success message is sent, so the
        	    			// organisation list is filled, or its fetch has failed, before
        	    			// MainMenu opens.
        	    			getOrgList();
        	                
        	                handler.sendMessage(handler.obtainMessage(LOGIN_SUCCESS, str_loginMsg));
        	                
        	                if(CommonVar.isLogin)
        	                {
        	                    // Started from the worker thread right after the success message
        	                    // is queued.
        	                    Intent intent = new Intent(Login.this, MainMenu.class);
        	                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);		// 이전 Activity class를 finish 처리
        	                    intent.putExtra("TYPE", CommonVar.MAIN);
        	                    startActivity(intent);
        	                }
        	    		}
        	    		else
        	    		{
        	    			// Login Fail
        	                handler.sendMessage(handler.obtainMessage(LOGIN_FAIL, str_loginFailMsg));
        	    		}
        	        }catch(Exception e){
        	            Log.e("error", e.toString());
        	            // A message without text tells the handler that the request itself failed.
        	            handler.sendMessage(handler.obtainMessage(LOGIN_FAIL));
        	        }
                }
            }.start();
   		}
   		else
   		{
   		    // 로그아웃 처리
   		    ShowDialog(str_logoutMsg);
   		    // The flag is cleared after the dialog is shown but before the user can press OK, so
   		    // OK keeps the user on this screen.
   		    CommonVar.isLogin = false;
   		    loginBtn.setText(str_login);
   		}
   	}
	 
	 class MyHandler extends Handler {
	     
	     /**
	      * msg.what picks the branch; msg.obj carries the text to show, or is null for a failed
	      * request.
	      */
	     public void handleMessage(Message msg) {
	            
			 switch (msg.what) {
	            case LOGIN_FAIL :
	            	// A failed request shows the server error, whose button closes Login; a refused
	            	// login only shows its text, so the user can try again.
	            	if(msg.obj == null)
	            	new AlertDialog.Builder(Login.this)
	                .setTitle(getResources().getString(R.string.app_name))
	                .setMessage(R.string.server_err_Message)
	                .setPositiveButton(getResources().getString(R.string.finish_title), new DialogInterface.OnClickListener() {
	                    @Override
	                    public void onClick(DialogInterface dialog, int which) {
                        	finish();
	                    }
	                }).show();
	            	else
	                Toast.makeText(getApplicationContext(), (String)msg.obj, Toast.LENGTH_SHORT).show();
	                break;
	            case LOGIN_SUCCESS :
	                Toast.makeText(getApplicationContext(), (String)msg.obj, Toast.LENGTH_SHORT).show();
	                break;
	            default :
	                break;
	            }
			 	
	            // The dialog is dismissed for every message code, including unknown ones.
	            progressDialog.dismiss();
	            super.handleMessage(msg);
	        }
	 }; 
}
