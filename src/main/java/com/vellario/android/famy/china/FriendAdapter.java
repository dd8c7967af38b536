/*
 * Binds MemberInfo items into a recycled row layout that shows a picture and a name.
 */
package com.vellario.android.famy.china;

import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.File;
import java.util.ArrayList;

class FriendAdapter extends ArrayAdapter<MemberInfo> {
	int mLayout;
	
	ArrayList<MemberInfo> mArrSrc;
	
	Context mMainCon;	
	
	public FriendAdapter(Context context, int alayout, ArrayList<MemberInfo> aarSrc) {
		super(context, alayout, aarSrc);
		
		mMainCon  = context;
		mArrSrc	  = aarSrc;
		mLayout   = alayout;
	}
	
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		int pos = position;
		// Inflates only when the list has no view to recycle.
		if (convertView == null) {
			 LayoutInflater vi = (LayoutInflater)getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			 convertView = vi.inflate(mLayout, null);
		}
		
		// image
		ImageView img	= (ImageView) convertView.findViewById(R.id.img);
		
		// ImgMarker is a local file path; a non-empty path loads as a file URI, while null or
		// empty shows the default member drawable.
		if(mArrSrc.get(pos).ImgMarker != null && mArrSrc.get(pos).ImgMarker.length() > 0) {
			img.setVisibility(View.VISIBLE);
			Uri img_Uri = Uri.fromFile(new File(mArrSrc.get(pos).ImgMarker));
			img.setImageURI(img_Uri);
		}
		else {
			// image set
			img.setImageResource(R.drawable.member);
		}

        // name set
        TextView friend_name = (TextView) convertView.findViewById(R.id.friend_name);
        friend_name.setText(mArrSrc.get(pos).Name);
		
        return convertView;
	}
}
