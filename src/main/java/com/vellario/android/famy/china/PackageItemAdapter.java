/*
 * Renders each ItemBuyInfo in a purchase list as a row with a delete button. Each row shows the
 * item name, an optional group or group-member suffix, and a price-times-count line. Deleting goes
 * through the static adapter held by PackageItemActivity rather than this instance, then
 * recomputes totals through PackageItemActivity.setItemBuyInfo with the stored context.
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
import android.widget.TextView;

import java.util.ArrayList;

//	===============================
//	Package Item List Adapter Class
//	===============================
class PackageItemAdapter extends ArrayAdapter<ItemBuyInfo> {
	Context mMainCon;
	ArrayList<ItemBuyInfo> mArrSrc;
	int mLayout;

	public PackageItemAdapter(Context context, int layout, ArrayList<ItemBuyInfo> src) {
		super(context, layout, src);

		mMainCon = context;
		mArrSrc = src;
		mLayout = layout;
	}

	public View getView(final int pos, View convertView, ViewGroup parent) {
		// A recycled row is reused when provided; the layout is inflated only when there is none.
		if (convertView == null) {
			LayoutInflater vi = (LayoutInflater)getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = vi.inflate(mLayout, null);
		}

		ImageView btn_delete = (ImageView)convertView.findViewById(R.id.btn_delete);

		TextView item_name = (TextView)convertView.findViewById(R.id.item_name);
		TextView item_desc = (TextView)convertView.findViewById(R.id.item_desc);

		String item_info = mArrSrc.get(pos).ItemName;
		// With ItemName A, GroupName G and MemberName M, the row shows A(G-M) when GroupUsn is
		// positive, A(G) when only GroupSn is positive, and plain A otherwise.
		if(mArrSrc.get(pos).GroupSn > 0){
			if(mArrSrc.get(pos).GroupUsn > 0)
				item_info += "(" +mArrSrc.get(pos).GroupName+"-"+mArrSrc.get(pos).MemberName + ")";
			else
				item_info += "(" +mArrSrc.get(pos).GroupName + ")";
		}
		
		item_name.setText(item_info);
		// Price 300 with BuyCount 2 shows 300*2 = 600.
		item_desc.setText(mArrSrc.get(pos).Price + "*" +mArrSrc.get(pos).BuyCount +" = "+mArrSrc.get(pos).Price * mArrSrc.get(pos).BuyCount);
		
		btn_delete.setClickable(true);
		// A new listener is attached on every bind, so it captures the position of the row
		// currently shown.
		btn_delete.setOnTouchListener(new View.OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				if(event.getAction() == MotionEvent.ACTION_DOWN){
					((ImageView)v).setColorFilter(Color.parseColor("#30000000"));
				}else if(event.getAction() == MotionEvent.ACTION_UP){
					((ImageView)v).setColorFilter(Color.parseColor("#00000000"));

					PackageItemActivity.mAdapterItemList.remove(mArrSrc.get(pos));
					PackageItemActivity.mAdapterItemList.notifyDataSetChanged();
					
					PackageItemActivity.setItemBuyInfo(mMainCon);
				}
				// Returning false lets the view's own touch handling run as well, and because the
				// button was made clickable it still receives the later ACTION_UP.
				return false;
			}
		});
		
		return convertView;
	}
}
