/*
 * Binds a list of CommonBean rows to a table-like list in which every shown column has the same
 * width. The constructor fixes how many of the ten text columns show and splits the cell_max_width
 * dimension evenly among them. getView then inflates a row or reuses a recycled one, colours it by
 * position parity, hides every column, and shows again only the first visible_cell_cnt columns,
 * filled with that row's values.
 */
package com.solvolia.mwms;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;

public class CommonListAdapter extends BaseAdapter {
	protected ArrayList<CommonBean> list;
	protected Context context;
	protected LayoutInflater inflater;
	/**
	 * visible_cell_cnt picks how many columns getView shows; cell_width is the pixel width each
	 * shown column gets.
	 */
	protected int layout, visible_cell_cnt, cell_width;
	
	public CommonListAdapter(Context context, ArrayList<CommonBean> list, int layout, int visiblecell_count){
		this.context = context;
	    this.list = list;
	    this.layout = layout;
	    this.visible_cell_cnt = visiblecell_count;
	    inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Integer division: a 600 px cell_max_width with 4 visible cells gives 150 px per column,
        // and any remainder is dropped; a count of zero throws ArithmeticException here.
        cell_width = context.getResources().getDimensionPixelSize(R.dimen.cell_max_width) / visiblecell_count;
	}
	
	@Override
	public int getCount() {
			return list.size();
	}

	@Override
	public Object getItem(int position) {
	    return list.get(position);
	}

	@Override
	public long getItemId(int position) {
	    // The id is just the row index, so it changes if the list is reordered.
	    return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A row is inflated only when the list offers no recycled one; a reused row keeps the
		// state its previous position left on it, which the steps below overwrite.
		if(convertView==null){
			convertView = inflater.inflate(layout, parent, false);
		}

		LinearLayout bg = (LinearLayout) convertView.findViewById(R.id.cellbg);
		// Tests the low bit of the index: positions 1, 3 and 5 get the odd colour, and 0, 2 and 4
		// get the even one.
		if ((position & 1) == 1) {
			bg.setBackgroundColor(convertView.getResources().getColor(R.color.listcell_odd));
		} else {
			bg.setBackgroundColor(convertView.getResources().getColor(R.color.listcell_even));
		}
		
        TextView arg10 = (TextView) convertView.findViewById(R.id.arg10);
		TextView arg9 = (TextView) convertView.findViewById(R.id.arg9);
		TextView arg8 = (TextView) convertView.findViewById(R.id.arg8);
		TextView arg7 = (TextView) convertView.findViewById(R.id.arg7);
		TextView arg6 = (TextView) convertView.findViewById(R.id.arg6);
		TextView arg5 = (TextView) convertView.findViewById(R.id.arg5);
		TextView arg4 = (TextView) convertView.findViewById(R.id.arg4);
		TextView arg3 = (TextView) convertView.findViewById(R.id.arg3);
		TextView arg2 = (TextView) convertView.findViewById(R.id.arg2);
		TextView arg1 = (TextView) convertView.findViewById(R.id.arg1);
		
		
		// Hiding all ten columns first keeps any column beyond visible_cell_cnt out of sight.
		arg10.setVisibility(View.GONE);
		arg9.setVisibility(View.GONE);
		arg8.setVisibility(View.GONE);
		arg7.setVisibility(View.GONE);
		arg6.setVisibility(View.GONE);
		arg5.setVisibility(View.GONE);
		arg4.setVisibility(View.GONE);
		arg3.setVisibility(View.GONE);
		arg2.setVisibility(View.GONE);
		arg1.setVisibility(View.GONE);
		
		// One LayoutParams object is shared by every shown column in this row, so each gets the
		// same cell_width.
		LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(cell_width, LinearLayout.LayoutParams.WRAP_CONTENT);
		
		// Cases fall through so that the first visible_cell_cnt columns are shown
		switch(this.visible_cell_cnt){
		// A count of 3 enters at case 3 and fills arg3, arg2 and arg1; a count outside 1 to 10
		// matches no case and leaves the row with no visible text.
		case 10 :
			arg10.setVisibility(View.VISIBLE);
			arg10.setText(list.get(position).getArg10());
			arg10.setSelected(true);
			arg10.setLayoutParams(param);
		case 9 :
			arg9.setVisibility(View.VISIBLE);
			arg9.setText(list.get(position).getArg9());
			arg9.setSelected(true);
			arg9.setLayoutParams(param);
		case 8 :
			arg8.setVisibility(View.VISIBLE);
			arg8.setText(list.get(position).getArg8());
			arg8.setSelected(true);
			arg8.setLayoutParams(param);
		case 7 :
			arg7.setVisibility(View.VISIBLE);
			arg7.setText(list.get(position).getArg7());
			arg7.setSelected(true);
			arg7.setLayoutParams(param);
		case 6 :
			arg6.setVisibility(View.VISIBLE);
			arg6.setText(list.get(position).getArg6());
			arg6.setSelected(true);
			arg6.setLayoutParams(param);
		case 5 :
			arg5.setVisibility(View.VISIBLE);
			arg5.setText(list.get(position).getArg5());
			arg5.setSelected(true);
			arg5.setLayoutParams(param);
		case 4 :
			arg4.setVisibility(View.VISIBLE);
			arg4.setText(list.get(position).getArg4());
			arg4.setSelected(true);
			arg4.setLayoutParams(param);
		case 3 :
			arg3.setVisibility(View.VISIBLE);
			arg3.setText(list.get(position).getArg3());
			arg3.setSelected(true);
			arg3.setLayoutParams(param);
		case 2 :
			arg2.setVisibility(View.VISIBLE);
			arg2.setText(list.get(position).getArg2());
			arg2.setSelected(true);
			arg2.setLayoutParams(param);
		case 1 :
			arg1.setVisibility(View.VISIBLE);
			arg1.setText(list.get(position).getArg1());
			arg1.setSelected(true);
			arg1.setLayoutParams(param);
		}
		
		return convertView;
	}

}
