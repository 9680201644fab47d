/*
 * Opens the statistics screen: it sets its layout, then configures the navigation bar through
 * CommonLayoutOperator, passing false and the title "Statistics", and keeps the returned layout.
 */
package com.solvolia.mwms.analysis;

import android.app.Activity;
import android.os.Bundle;

import com.solvolia.mwms.R;
import com.solvolia.mwms.commonlayout.CommonLayoutOperator;
import com.solvolia.mwms.commonlayout.NavigationLayout;

public class Analysis extends Activity{
	NavigationLayout naviLayout;
	@Override
	public void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mwms_analysis);
		
		naviLayout = CommonLayoutOperator.setNavilayout(Analysis.this,
				(NavigationLayout)findViewById(R.id.analysis_Navilayout) ,false, "Statistics");
	}
}
