/*
 * Holds one decoded menu entry: its title, its menu number and whether it opens a submenu;
 * getBtnSoap fills it and MainMenu builds a button from it.
 */
package com.solvolia.mwms;

public class btnProp {
	String Titletext;
	int menuNumber;
	boolean hasChild;
	public String getTitleText() {
		return Titletext;
	}
	public void setTitleText(String Titletext) {
		this.Titletext = Titletext;
	}
	public int getMenuNumber() {
		return menuNumber;
	}
	public void setMenuNumber(int menuNumber) {
		this.menuNumber = menuNumber;
	}
	public boolean isHasChild() {
		return hasChild;
	}
	public void setHasChild(boolean hasChild) {
		this.hasChild = hasChild;
	}	
}
