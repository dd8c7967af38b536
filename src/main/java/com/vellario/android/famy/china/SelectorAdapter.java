/*
 * Binds each SelectorList item to a row of the given layout. A checked item gets a bold name, the
 * "on" check icon and the "on" background. For type "GROUP" it can also show a purchase label.
 * When the group's ValidGroup is 0 the label opens the group-item purchase popup. Otherwise, when
 * ValidMember is 0, it opens the member-item purchase popup for that row's GroupSn. The adapter
 * keeps its own reference to the backing list, so rows read items through mArrSrc, the same list
 * that ArrayAdapter.add changes.
 */
package com.vellario.android.famy.china;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;

	class SelectorAdapter extends ArrayAdapter<SelectorList> {
	ArrayList<SelectorList> mArrSrc;
	Context mMainCon;
	int mLayout;
	String mType;
		
	public SelectorAdapter(Context context,  int layout, ArrayList<SelectorList> arrSrc, String type) {
		super(context, layout, arrSrc);
		this.mMainCon = context;
		this.mArrSrc = arrSrc;
		this.mLayout = layout;
		this.mType = type;
	 }	
		
 	 @Override
	 public View getView(final int position, View convertView, ViewGroup parent) {
	  	 final int pos = position;
		 
		 // Reuses a recycled row when one is given. For that reason every view state below is set
		 // on both branches, so values from a previous row do not carry over.
		 if (convertView == null) {
			 LayoutInflater vi;
			 vi = (LayoutInflater)getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			 convertView = vi.inflate(mLayout, null);			 
		 }
		 
   	 	 final LinearLayout selector_list = (LinearLayout) convertView.findViewById(R.id.selector_list);
   	 	 final TextView menu_name = (TextView) convertView.findViewById(R.id.menu_name);
		 final TextView menu_desc = (TextView) convertView.findViewById(R.id.menu_desc);
		 final TextView menu_rebuy = (TextView) convertView.findViewById(R.id.menu_rebuy);
		 final ImageView menu_selected = (ImageView) convertView.findViewById(R.id.menu_selected);
		 
		 // A null Desc hides the description line completely, rather than showing an empty one.
		 if ( mArrSrc.get(pos).Desc != null ){
			 menu_desc.setVisibility(View.VISIBLE);
			 menu_desc.setText(mArrSrc.get(pos).Desc);		 
		 }else{
			 menu_desc.setVisibility(View.GONE);
		 }
		 
		 if ( mArrSrc.get(pos).IsChecked) {
			 // The item text is wrapped in bold tags and parsed as HTML. Any markup already in the
			 // item text is therefore interpreted too.
			 menu_name.setText(Html.fromHtml("<b>"+mArrSrc.get(pos).Item+"</b>"));
			 menu_selected.setImageResource(R.drawable.icon_checked_on);
			 selector_list.setBackgroundResource(R.drawable.mode_famy_bar_on);
		 }else{
				 menu_name.setText(mArrSrc.get(pos).Item);
				 menu_selected.setImageResource(R.drawable.icon_checked_off);
				 selector_list.setBackgroundResource(R.drawable.mode_famy_bar);
		 }
		 
		 if ( mType.equals("GROUP") ){			 
			 
			 // ValidGroup is checked before ValidMember. A row where both are 0 gets the group
			 // purchase offer.
			 if ( mArrSrc.get(pos).ValidGroup == 0 ){
				 menu_rebuy.setText(mMainCon.getString(R.string.item_shop_48));
				 menu_rebuy.setVisibility(View.VISIBLE);
				
				 menu_rebuy.setClickable(true);
				 // The listener is set again on each bind, because the view may be recycled. It
				 // uses the captured pos, so it acts on the row shown now.
				 menu_rebuy.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View arg0) {
						PopupUtil.displayPopupBuyGroupAddItem(mMainCon, "ADD", 0);
					}
				});								 
			 }else 
			 	 if ( mArrSrc.get(pos).ValidMember == 0 ){
			 		 menu_rebuy.setText(mMainCon.getString(R.string.item_shop_49));
			 		 menu_rebuy.setVisibility(View.VISIBLE);
						
			 		 menu_rebuy.setClickable(true);
			 		 menu_rebuy.setOnClickListener(new View.OnClickListener() {
			 			@Override
			 			public void onClick(View arg0) {
			 				// GroupSn is read when the label is clicked, not when the row is
			 				// bound.
			 				PopupUtil.displayPopupBuyMemberAddItem(mMainCon, "ADD", 0, mArrSrc.get(pos).GroupSn);
			 			}
			 		 });								 
			 	 }else{ // 정상구성원
			 		 // Both values are nonzero, so no purchase is needed and the label is removed
			 		 // from the layout.
			 		 menu_rebuy.setText("");
			 		 menu_rebuy.setVisibility(View.GONE);		
			 	 }			 
		 }else{
			 // Types other than "GROUP" never show the purchase label.
			 menu_rebuy.setVisibility(View.GONE);			 
		 }
		 
	  	 return convertView;
	 }	 
}
