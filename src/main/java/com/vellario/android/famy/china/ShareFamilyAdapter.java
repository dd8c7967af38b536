/*
 * Fills each row of the share list from a MemberInfo: photo or default icon, name, location mode
 * text, join date, and a group header shown only when IsSelect is set. Both share controls get a
 * TagData with the row position, which ShareFamilyActivity's send methods use to look the row up
 * in this adapter. The member share control is hidden on the signed-in user's own row.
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

class ShareFamilyAdapter extends ArrayAdapter<MemberInfo>{
	Context mMainCon;
	/**
	 * The same list handed to ArrayAdapter, so rows added through add() are also visible through
	 * get(pos) here.
	 */
	ArrayList<MemberInfo> mArrSrc;
	int mLayout;

	public ShareFamilyAdapter(Context context, int alayout,
			ArrayList<MemberInfo> arr) {
		super(context, alayout, arr);

		mMainCon = context;
	    mArrSrc = arr;
	    mLayout = alayout;
	}

	public View getView(final int position, View convertView, ViewGroup parent) {
	    View v = convertView;

	    final int pos = position;
	    // Reuses convertView when given; header and share-control visibility are set on both
	    // branches, so a recycled row keeps no old state.
	    if (v == null) {
	        LayoutInflater vi = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	        v = vi.inflate(mLayout, null);
	    }

	    ImageView img = (ImageView)v.findViewById(R.id.img);
	    // ImgMarker is read as a local file path; a null or empty value falls back to the default
	    // member icon.
	    if (mArrSrc.get(pos).ImgMarker != null && mArrSrc.get(pos).ImgMarker.length() > 0) {
	        img.setVisibility(View.VISIBLE);
			Uri img_Uri = Uri.fromFile(new File(mArrSrc.get(pos).ImgMarker));
			img.setImageURI(img_Uri);
	    }
	    else {
	    	img.setImageResource(R.drawable.member);
	    }

        TextView member_name = (TextView)v.findViewById(R.id.member_name);
        member_name.setText(mArrSrc.get(pos).Name);

        TextView member_mode = (TextView)v.findViewById(R.id.member_mode);
        // Mode indexes Common.LOCATION_MODE_ITEMS, which holds string resource ids.
        member_mode.setText(mMainCon.getString(Common.LOCATION_MODE_ITEMS[mArrSrc.get(pos).Mode]));

        LinearLayout familyGroup = (LinearLayout)v.findViewById(R.id.family_group);
        if (mArrSrc.get(pos).IsSelect == true) {
            familyGroup.setVisibility(View.VISIBLE);

            TextView familyName = (TextView)v.findViewById(R.id.family_name);
            familyName.setText(mArrSrc.get(pos).GroupName);
        }
        else
            familyGroup.setVisibility(View.GONE);

        // 2. 가입일자
        TextView family_reg_date = (TextView)v.findViewById(R.id.family_reg_date);
        // RegDate is text that is parsed as a long before it is formatted.
        family_reg_date.setText(CommonUtil.setDateToDisp(mMainCon, Long.valueOf(mArrSrc.get(pos).RegDate), 8));

        // 3. Share
        TextView menu_share_group = (TextView)v.findViewById(R.id.menu_share_group);

        TextView menu_share_family = (TextView)v.findViewById(R.id.menu_share_family);
        
        if (mArrSrc.get(pos).Usn == Auth.getUsn(mMainCon)) {
        	menu_share_family.setVisibility(View.GONE);
        } else {
        	menu_share_family.setVisibility(View.VISIBLE);
        }

        // One tag is shared by both controls, so either of them leads to the same row.
        TagData tag = new TagData();
        tag.position = pos;
        menu_share_group.setTag(tag);
        menu_share_family.setTag(tag);

	    return v;
	}
}
