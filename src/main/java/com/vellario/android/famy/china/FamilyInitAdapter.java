/*
 * Renders simplified member rows from a list of MemberInfo. The new-message badge, status icon and
 * rebuy label are always hidden. Only the first row gets the "me" label and no divider. Avatars
 * come from a file path when one is set, otherwise from a default image chosen by row position.
 * Views are recycled, so each visibility is set on every call.
 */
package com.vellario.android.famy.china;

import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.io.File;
import java.util.ArrayList;

class FamilyInitAdapter extends ArrayAdapter<MemberInfo> {
	
    Context mMainCon;
    ArrayList<MemberInfo> mArrSrc;
    int mLayout;

    /**
     * Keeps the list that backs the adapter, so getView reads rows by position directly.
     */
    public FamilyInitAdapter(Context context, int layout, ArrayList<MemberInfo> arrSrc) {
        super(context, layout, arrSrc);
        
        mMainCon = context;
        mArrSrc = arrSrc;
        mLayout = layout;
    }

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		int pos = position;

		if ( convertView == null ) {
			
            LayoutInflater vi = (LayoutInflater)getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = vi.inflate(mLayout, null);
		}
		
		final ImageView img = (ImageView)convertView.findViewById(R.id.h_member_img);
		final ImageView img_status = (ImageView)convertView.findViewById(R.id.h_member_status);
		final ImageView new_message = (ImageView)convertView.findViewById(R.id.new_message);
		final TextView member_rebuy = (TextView)convertView.findViewById(R.id.h_member_rebuy);
		final TextView member_name = (TextView)convertView.findViewById(R.id.h_member_name);
		final TextView member_me = (TextView)convertView.findViewById(R.id.h_member_me);
		final LinearLayout h_divider = (LinearLayout)convertView.findViewById(R.id.h_divider);

		// These three views are hidden on every call, so recycled views never show a badge, status
		// or rebuy label.
		new_message.setVisibility(View.GONE);
		
		img_status.setVisibility(View.GONE);
		member_rebuy.setVisibility(View.GONE);
		
        if (pos > 0) {
        	h_divider.setVisibility(View.VISIBLE);
        } else {
        	h_divider.setVisibility(View.GONE);
        }
        
        // The first row is assumed to be the user's own, unlike FamilyAdapter, which compares Usn.
        if (pos == 0) {
        	member_me.setVisibility(View.VISIBLE);
        } else {
        	member_me.setVisibility(View.GONE);
        }
        
        if (mArrSrc.get(pos).ImgMarker != null && mArrSrc.get(pos).ImgMarker.length() > 0) {
			Uri img_Uri = Uri.fromFile(new File(mArrSrc.get(pos).ImgMarker));
			img.setImageURI(img_Uri);
		} else {
			// The default image is chosen by row position, not by MarkerIndex.
			img.setImageResource(CommonUtil.getMemberDefaultImage(pos));
		}
        
		member_name.setText(mArrSrc.get(pos).Name);
		
		return convertView;
	}
}
