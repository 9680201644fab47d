/*
 * Custom LinearLayout showing up to four label and edit-field pairs taken from two parallel string
 * lists. The caller first hands the lists to setFields and then calls initMasterdataLayout. That
 * method inflates the rows into this view, validates the lists, fills the pairs from the top and
 * hides the unused lower rows.
 */
package com.solvolia.mwms.commonlayout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solvolia.mwms.R;

import java.util.List;

/**
 * MasterData를 위한 소스
 */
public class MasterdataLayout extends LinearLayout{

	Context context;
	TextView arg1Tv;
	TextView arg2Tv;
	TextView arg3Tv;
	TextView arg4Tv;


	EditText arg1Et;
	EditText arg2Et;
	EditText arg3Et;
	EditText arg4Et;


	/**
	 * Parallel lists: entry i of tvList labels the field whose starting text is entry i of etList.
	 */
	List<String> tvList;
	List<String> etList;

    public MasterdataLayout(Context context) {
        super(context);
        this.context = context;
    }

    public MasterdataLayout(Context context,  AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }


    public void setFields(List<String> tvList, List<String> etList){
    	this.tvList = tvList;
    	this.etList = etList;
    }


    public boolean initMasterdataLayout(){
		LayoutInflater inflater = (LayoutInflater)getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Inflation runs before validation, so the rows are attached to this view even when false
		// is returned.
		inflater.inflate(R.layout.mwms_masterdatalayout, this, true);

		// Both lists must hold 1 to 4 entries and be the same size; otherwise no text is set and
		// false reports the rejection. For example, 3 labels with 2 values fail.
		if(tvList.size() == 0 || etList.size() ==0 || tvList.size() > 4 || etList.size()>4 || (tvList.size() != etList.size())){
			return false;
		}

		arg1Tv = (TextView) findViewById(R.id.masterdatalayout_arg1Text);
		arg2Tv = (TextView) findViewById(R.id.masterdatalayout_arg2Text);
		arg3Tv = (TextView) findViewById(R.id.masterdatalayout_arg3Text);
		arg4Tv = (TextView) findViewById(R.id.masterdatalayout_arg4Text);

		arg1Et = (EditText) findViewById(R.id.masterdatalayout_arg1Edit);
		arg2Et = (EditText) findViewById(R.id.masterdatalayout_arg2Edit);
		arg3Et = (EditText) findViewById(R.id.masterdatalayout_arg3Edit);
		arg4Et = (EditText) findViewById(R.id.masterdatalayout_arg4Edit);


		// Row n is filled from index n-1. Rows beyond the list size are set INVISIBLE, which keeps
		// their space so the filled rows stay in place. With 2 entries, rows 1 and 2 get text and
		// rows 3 and 4 are hidden.
		switch(tvList.size()){
			case 4 : {
						arg4Tv.setText(tvList.get(3));
						arg4Et.setText(etList.get(3));

						arg3Tv.setText(tvList.get(2));
						arg3Et.setText(etList.get(2));

						arg2Tv.setText(tvList.get(1));
						arg2Et.setText(etList.get(1));

						arg1Tv.setText(tvList.get(0));
						arg1Et.setText(etList.get(0));

							}
						break;
			case 3 : {
						arg4Tv.setVisibility(View.INVISIBLE);
						arg4Et.setVisibility(View.INVISIBLE);
						arg3Tv.setText(tvList.get(2));
						arg3Et.setText(etList.get(2));

						arg2Tv.setText(tvList.get(1));
						arg2Et.setText(etList.get(1));

						arg1Tv.setText(tvList.get(0));
						arg1Et.setText(etList.get(0));

							}
						break;
			case 2 : {
						arg4Tv.setVisibility(View.INVISIBLE);
						arg4Et.setVisibility(View.INVISIBLE);
						arg3Tv.setVisibility(View.INVISIBLE);
						arg3Et.setVisibility(View.INVISIBLE);
						arg2Tv.setText(tvList.get(1));
						arg2Et.setText(etList.get(1));

						arg1Tv.setText(tvList.get(0));
						arg1Et.setText(etList.get(0));
							}
						break;

			case 1 : {
						arg4Tv.setVisibility(View.INVISIBLE);
						arg4Et.setVisibility(View.INVISIBLE);
						arg3Tv.setVisibility(View.INVISIBLE);
						arg3Et.setVisibility(View.INVISIBLE);
						arg2Tv.setVisibility(View.INVISIBLE);
						arg2Et.setVisibility(View.INVISIBLE);

						arg1Tv.setText(tvList.get(0));
						arg1Et.setText(etList.get(0));
							}
						break;

			default  :  break;
		}
		return true;
    }

}
