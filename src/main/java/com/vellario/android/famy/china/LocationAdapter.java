/*
 * Renders one row per LocationInfo, either as a numbered location entry with arrival and departure
 * dates or as a previous/next page arrow when the item's Action is PAGE_PREV or PAGE_NEXT. getView
 * reuses a recycled row and fills its texts from the item at that position. It then sets which
 * sub-views are visible and gives the row equal to mSelectedPosition the "on" icon. Last, it
 * attaches a touch handler that tints the row while it is pressed.
 */
package com.vellario.android.famy.china;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;

class LocationAdapter extends ArrayAdapter<LocationInfo> { 
	ArrayList<LocationInfo> mArrSrc;
	Context mMainCon;
	int mLayout;
	/**
	 * Index of the highlighted row; the default -1 matches no position, so every number starts
	 * with the "off" icon.
	 */
	int mSelectedPosition = -1;

	public LocationAdapter(Context context, int textViewResourceId,	ArrayList<LocationInfo> arr_src) { 
		super(context, textViewResourceId, arr_src);
		this.mMainCon = context;
		this.mArrSrc = arr_src;
		this.mLayout = textViewResourceId;
	} 
	public View getView(int position, View convertView, ViewGroup parent) {
		View v = convertView;
		final int pos = position;
		// A recycled row already has the whole layout inflated, so only a null convertView needs
		// inflating; every visibility and background is set again below because a reused row keeps
		// the previous item's state.
		if (v == null) {
			LayoutInflater vi = (LayoutInflater)getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE); 
			v = vi.inflate(mLayout, null); 
		}
		
		ImageView btn_page_prev = (ImageView) v.findViewById(R.id.btn_page_prev);
		ImageView btn_page_next = (ImageView) v.findViewById(R.id.btn_page_next);
		
		LinearLayout location_date = (LinearLayout) v.findViewById(R.id.location_date);
		
		TextView location_in_date = (TextView) v.findViewById(R.id.location_in_date);
		TextView location_out_date = (TextView) v.findViewById(R.id.location_out_date);
		TextView location_number = (TextView) v.findViewById(R.id.location_number);
		
		location_in_date.setText(CommonUtil.setDateToDisp(mMainCon, mArrSrc.get(pos).InDate, 9));
		location_out_date.setText(CommonUtil.setDateToDisp(mMainCon, mArrSrc.get(pos).OutDate, 9));
		location_number.setText(mArrSrc.get(pos).Number + "");

		// A stay whose in and out dates compare equal shows a single date.
		if (mArrSrc.get(pos).InDate == mArrSrc.get(pos).OutDate) {
			location_out_date.setVisibility(View.GONE);
		} else {
			location_out_date.setVisibility(View.VISIBLE);
		}
		
		if (mArrSrc.get(pos).Action.equals("PAGE_PREV")) {
			location_number.setVisibility(View.GONE);
			location_date.setVisibility(View.GONE);
			btn_page_next.setVisibility(View.GONE);
			btn_page_prev.setVisibility(View.VISIBLE);
		} else if (mArrSrc.get(pos).Action.equals("PAGE_NEXT")) {
			location_number.setVisibility(View.GONE);
			location_date.setVisibility(View.GONE);
			btn_page_prev.setVisibility(View.GONE);
			btn_page_next.setVisibility(View.VISIBLE);
		} else {
			location_number.setVisibility(View.VISIBLE);
			btn_page_prev.setVisibility(View.GONE);
			btn_page_next.setVisibility(View.GONE);
			location_date.setVisibility(View.VISIBLE);
		}
		
		if (mSelectedPosition == pos) {
			location_number.setBackgroundResource(R.drawable.icon_location_on);
		} else {
			location_number.setBackgroundResource(R.drawable.icon_location_off);
		}
		
		LinearLayout location_list = (LinearLayout) v.findViewById(R.id.location_list);
		location_list.setOnTouchListener(new View.OnTouchListener() {
			@Override
	        public boolean onTouch(View v, MotionEvent event) {
	        	// Stops the enclosing list from taking over the gesture; returning true consumes
	        	// every event, so the row's own click handling does not run.
	        	v.getParent().requestDisallowInterceptTouchEvent(true);
	        	if(event.getAction() == MotionEvent.ACTION_DOWN){
	        		v.setBackgroundColor(Color.parseColor("#ABABAB"));
	        	}else if(event.getAction() == MotionEvent.ACTION_UP){
	        		// Color.alpha(0) yields 0, which as a color int is fully transparent, clearing
	        		// the pressed tint.
	        		v.setBackgroundColor(Color.alpha(0));
	        	}
				return true;
	        }
		});

		return v;
	}
}
