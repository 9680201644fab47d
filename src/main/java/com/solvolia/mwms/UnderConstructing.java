/*
 * Shows a placeholder layout for menu entries that have no screen of their own.
 */
package com.solvolia.mwms;

import android.app.Activity;
import android.os.Bundle;

public class UnderConstructing extends Activity{
	public void onCreate(Bundle savedInstanceState){

		super.onCreate(savedInstanceState);
		setContentView(R.layout.mwms_underconstructing);
		
	}
}
