/*
 * Renders SelectorList entries as chat room rows, showing Item as the name and Desc as the member
 * count. The icon comes from the GroupSn/Usn pair: both 0 is the entry for all rooms, a positive
 * GroupSn with Usn 0 is a group room, and both positive is a one-to-one room.
 */
package com.vellario.android.famy.china;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

class ChattingRoomAdapter extends ArrayAdapter<SelectorList> {
	
	Context mMainCon;  
	ArrayList<SelectorList> mArrSrc;  
	int mLayout;  
	String mType;  
	
	public ChattingRoomAdapter(Context context, int layout, ArrayList<SelectorList> arrSrc, String type) { 
		super(context, layout, arrSrc);
		mMainCon = context;
    	mArrSrc  = arrSrc;
    	mLayout  = layout;
    	mType = type;
	}
	
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final int pos = position;
		
		if (convertView == null) {
			LayoutInflater vi;
			vi = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = vi.inflate(mLayout, null);
		}
		
		ImageView room_icon = (ImageView) convertView.findViewById(R.id.room_icon);
		TextView room_name  = (TextView) convertView.findViewById(R.id.room_name);
		TextView room_member_count  = (TextView) convertView.findViewById(R.id.room_member_count);
		
		// Any other pair, for example GroupSn 0 with a positive Usn, sets no icon, so a recycled
		// row keeps the previous item's icon.
		if (mArrSrc.get(pos).GroupSn == 0 && mArrSrc.get(pos).Usn == 0) {
			room_icon.setImageResource(R.drawable.chat_list_new);
		} else 
		if (mArrSrc.get(pos).GroupSn > 0 && mArrSrc.get(pos).Usn == 0) {
			room_icon.setImageResource(R.drawable.chat_list_group);
		} else 
		if (mArrSrc.get(pos).GroupSn > 0 && mArrSrc.get(pos).Usn > 0) {
			room_icon.setImageResource(R.drawable.chat_list_1vs1);
		}
		
		room_name.setText(mArrSrc.get(pos).Item);
		room_member_count.setText(mArrSrc.get(pos).Desc);
		
		return convertView;
	} 
}
