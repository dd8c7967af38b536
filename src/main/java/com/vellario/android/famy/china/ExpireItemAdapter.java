/*
 * Shows one row per ItemInfo with the item's name and its valid date. getView reuses convertView
 * when possible. The date is converted with Long.valueOf and formatted by CommonUtil.setDateToDisp
 * with format argument 8.
 */
package com.vellario.android.famy.china;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.ArrayList;

class ExpireItemAdapter extends ArrayAdapter<ItemInfo> {
	
	ArrayList<ItemInfo> mArrSrc;
	int mLayout;
	int mSelectedPosition = -1;
	Context mMainCon;

	public ExpireItemAdapter(Context context, int layout, ArrayList<ItemInfo> data) {
		super(context, layout, data);
		mMainCon = context;
		mArrSrc = data;
		mLayout = layout;
	}
	
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		View v = convertView;
		final int pos = position;
		
		if (v == null) {
			LayoutInflater vi = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			v = vi.inflate(mLayout, null);
		}
		
		TextView txt_item_name = (TextView) v.findViewById(R.id.txt_item_name);
		TextView txt_valid_date = (TextView) v.findViewById(R.id.txt_valid_date);
		
		txt_item_name.setText(mArrSrc.get(pos).ItemName);
		txt_valid_date.setText(CommonUtil.setDateToDisp(mMainCon, Long.valueOf(mArrSrc.get(pos).ValidDate), 8));
		

		return v;
	}
}
