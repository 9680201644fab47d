/*
 * Holds one list row as ten string values, arg1 to arg10, filled through the ten-argument
 * constructor or the setters and read back through the getters. List screens build a "no data" row
 * by putting a message in arg1 and empty strings in the rest. When a row is tapped, they read its
 * leading values and hand them on to the next screen.
 */
package com.solvolia.mwms;

/**
 * One row of a service list: up to ten values, shown by CommonListAdapter from arg1 on.
 */
public class CommonBean {
	private String arg1;
	private String arg2;
	private String arg3;
	private String arg4;
	private String arg5;
	private String arg6;
	private String arg7;
	private String arg8;
	private String arg9;
	private String arg10;

	/**
	 * Leaves all ten values null until they are set.
	 */
	public CommonBean() {
	}

	/**
	 * Arguments map to arg1 through arg10 in order; callers such as the no-data rows pass empty
	 * strings, not null, for unused columns.
	 */
	public CommonBean(String arg1, String arg2, String arg3, String arg4, String arg5, String arg6, String arg7, String arg8, String arg9, String arg10) {
		this.arg1 = arg1;
		this.arg2 = arg2;
		this.arg3 = arg3;
		this.arg4 = arg4;
		this.arg5 = arg5;
		this.arg6 = arg6;
		this.arg7 = arg7;
		this.arg8 = arg8;
		this.arg9 = arg9;
		this.arg10 = arg10;
	}

	public String getArg1() {
		return arg1;
	}
	public void setArg1(String arg1) {
		this.arg1 = arg1;
	}
	public String getArg2() {
		return arg2;
	}
	public void setArg2(String arg2) {
		this.arg2 = arg2;
	}
	public String getArg3() {
		return arg3;
	}
	public void setArg3(String arg3) {
		this.arg3 = arg3;
	}
	public String getArg4() {
		return arg4;
	}
	public void setArg4(String arg4) {
		this.arg4 = arg4;
	}
	public String getArg5() {
		return arg5;
	}
	public void setArg5(String arg5) {
		this.arg5 = arg5;
	}
	public String getArg6() {
		return arg6;
	}
	public void setArg6(String arg6) {
		this.arg6 = arg6;
	}
	public String getArg7() {
		return arg7;
	}
	public void setArg7(String arg7) {
		this.arg7 = arg7;
	}
	public String getArg8() {
		return arg8;
	}
	public void setArg8(String arg8) {
		this.arg8 = arg8;
	}
	public String getArg9() {
		return arg9;
	}
	public void setArg9(String arg9) {
		this.arg9 = arg9;
	}
	public String getArg10() {
		return arg10;
	}
	public void setArg10(String arg10) {
		this.arg10 = arg10;
	}
}
