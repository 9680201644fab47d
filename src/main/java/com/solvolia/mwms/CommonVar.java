/*
 * Holds process-wide state and constants that the screens share: the SOAP endpoint and namespace,
 * the logged-in user's details that Login fills after a successful doLogin, numeric codes for
 * screens and menus, and a small string helper. Every field is static, so all screens read and
 * write the same values.
 */
package com.solvolia.mwms;

import java.util.List;

public class CommonVar {
	// ServerURL (the system property mwms.endpoint points the app at another service)
	public static String End_Point_Url = System.getProperty("mwms.endpoint", "http://wms.example:8080/axis2/services/WmsWebservice");
	public static final String NAMESPACE = "http://webservice.example";
	
	// LoginInfo
	public static boolean isLogin = false;
	static String UserID = null;
	static String UserName = null;
	public static String UserDC = null;
	static String UserField01 = null;
	/**
	 * Login's getOrgList rebuilds this after a successful login, as pairs of code and name.
	 */
	public static List<UserOrg> UserOrgList;
	
	// Activity
	public static final int INPUT_PLANLIST = 11;
	public static final int INPUT_PLANLISTDETAIL = 12;
	public static final int INPUT_TRANX = 13;
	public static final int INPUT_COMPLETELIST = 14;
	public static final int INPUT_COMPLETELISTDETAIL = 15;
	public static final int OUTPUT_PLANLIST = 21;
	public static final int OUTPUT_PLANLISTDETAIL = 22;
	public static final int OUTPUT_PICKLIST = 23;
	public static final int OUTPUT_PICKTRANX = 24;
	public static final int OUTPUT_COMPLETELIST = 25;
	public static final int OUTPUT_COMPLETELISTDETAIL = 26;
	
	public static final int STOCK_PRODUCTLIST = 31;
	public static final int STOCK_MOVETRANX = 32;
	public static final int STOCK_MOVELIST= 33;
	public static final int STOCK_INOUTLIST= 34;
	public static final int STATISTIC_ANALYSIS = 41;
	
	// Menu
	static final int MAIN = 0;
	static final int INPUT = 1;
	static final int OUTPUT = 2;
	static final int STOCK = 3;
	static final int STATISTIC = 4;
	    
	static final String MAINMENU_BTN = "getMainBtn";
	static final String INPUTMENU_BTN = "getInputBtn";
	static final String OUTPUTMENU_BTN = "getOutputBtn";
	static final String STOCKMENU_BTN = "getStockBtn";
	
	/**
	 * Drops the first sl characters and appends chars, e.g. ("ABCDEF", 2, "..") gives "CDEF.."; an
	 * sl beyond the string's length throws.
	 */
	public static String substrLongString(String str, int sl, String chars) {
		StringBuffer lowStr = new StringBuffer(str.substring(sl)).append(chars);
		
		return lowStr.toString();
	}
	
	/**
	 * An immutable pair of code and name for one organisation read by getOrgList.
	 */
	public static class UserOrg {
		private String OrgCode;
		private String OrgName;
		
		public UserOrg(String code, String name){
			this.OrgCode = code;
			this.OrgName = name;
		}
		
		public String getCode(){
			return OrgCode;
		}
		
		public String getName(){
			return OrgName;
		}
	};
}
