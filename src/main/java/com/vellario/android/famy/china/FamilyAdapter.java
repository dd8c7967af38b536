/*
 * Renders one family member row per MemberInfo in a list. It chooses whether the divider, the "me"
 * label and the new-message badge show, the avatar, a status icon or rebuy label, and the
 * selection colors. Row views are recycled, so every visibility and color is set on each call
 * rather than only when it differs from the layout default. Touching a row gives press feedback
 * only; it changes no data.
 */
package com.vellario.android.famy.china;

import android.content.Context;
import android.graphics.Color;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.io.File;
import java.util.ArrayList;

class FamilyAdapter extends ArrayAdapter<MemberInfo> {
	
    Context mMainCon;
    ArrayList<MemberInfo> mArrSrc;
    int mLayout;

    /**
     * Keeps the same list passed to ArrayAdapter, so getView reads the adapter's backing data
     * directly by position.
     */
    public FamilyAdapter(Context context, int layout, ArrayList<MemberInfo> arrSrc) {
        super(context, layout, arrSrc);
        
        mMainCon = context;
        mArrSrc = arrSrc;
        mLayout = layout;
    }

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		int pos = position;

		// A recycled view still shows the last row's state, which is why each branch below sets
		// visibility both ways.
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
		final LinearLayout member_list = (LinearLayout)convertView.findViewById(R.id.member_list);
		final RelativeLayout h_member_list = (RelativeLayout)convertView.findViewById(R.id.h_member_list);

        // The divider is hidden only on the first row, so it separates rows without a line above
        // the list.
        if (pos > 0) {
        	h_divider.setVisibility(View.VISIBLE);
        } else {
        	h_divider.setVisibility(View.GONE);
        }
        
        // The "me" label marks the row whose Usn equals the logged-in user's.
        if (mArrSrc.get(pos).Usn == Auth.getUsn(mMainCon)) {
        	member_me.setVisibility(View.VISIBLE);
        } else {
        	member_me.setVisibility(View.GONE);
        }
        
        if (mArrSrc.get(pos).NewMessage > 0) {
        	new_message.setVisibility(View.VISIBLE);
        } else {
        	new_message.setVisibility(View.GONE);
        }
        
        // A non-empty ImgMarker is treated as a local file path. Otherwise a built-in image is
        // picked by MarkerIndex.
        if (mArrSrc.get(pos).ImgMarker != null && mArrSrc.get(pos).ImgMarker.length() > 0) {
			Uri img_Uri = Uri.fromFile(new File(mArrSrc.get(pos).ImgMarker));
			img.setImageURI(img_Uri);
		} else {
			img.setImageResource(CommonUtil.getMemberDefaultImage(mArrSrc.get(pos).MarkerIndex));
		}
		
		// ValidDate 0 shows the rebuy label instead of a status icon. Otherwise an inactive device
		// shows status_off. That check comes first, so it wins when location is also off. An
		// inactive location shows status_zzz, and both flags true hide both views.
		if (mArrSrc.get(pos).ValidDate == 0) {
        	img_status.setVisibility(View.GONE);
        	member_rebuy.setVisibility(View.VISIBLE);
        } else {
        	if (mArrSrc.get(pos).DeviceStatus != true) {
	        	img_status.setImageResource(R.drawable.status_off);
	        	img_status.setVisibility(View.VISIBLE);
	        	member_rebuy.setVisibility(View.GONE);
        	} else if (mArrSrc.get(pos).LocationStatus != true) {
        		img_status.setImageResource(R.drawable.status_zzz);
	        	img_status.setVisibility(View.VISIBLE);
	        	member_rebuy.setVisibility(View.GONE);
        	} else {
        		img_status.setVisibility(View.GONE);
        		member_rebuy.setVisibility(View.GONE);
        	}
        }
		
		member_name.setText(mArrSrc.get(pos).Name);
		
		// Unselected rows have a transparent fill and a light-blue outline with black text.
		// Selected rows get a blue fill, a darker outline and white text.
		int color_bg = Color.parseColor("#00000000");
		int color_line = Color.parseColor("#B0c4d7ff");
		
		if (mArrSrc.get(pos).IsSelect == true) {
			color_bg = Color.parseColor("#588cd9");
			color_line = Color.parseColor("#1946a1");
			
			member_name.setTextColor(Color.WHITE);
		} else {
			member_name.setTextColor(Color.BLACK);
		}
		
		h_member_list.setBackgroundColor(color_line);
		member_list.setBackgroundColor(color_bg);
		
		// Final copies let the listener restore exactly this row's colors on release.
		final int bg_color = color_bg;
		final int line_color = color_line;
		
		member_list.setOnTouchListener(new View.OnTouchListener() {
			@SuppressWarnings("deprecation")
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Keeps the parent ListView from taking over the gesture, so DOWN and UP both
				// reach this listener.
				v.getParent().requestDisallowInterceptTouchEvent(true);
				
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					// While pressed, the outer layout is darkened and the inner fill made
					// transparent so the dark shade shows through. Release restores the captured
					// colors.
					h_member_list.setBackgroundColor(Color.parseColor("#50000000"));
					member_list.setBackgroundColor(Color.parseColor("#00000000"));
				} else if (event.getAction() == MotionEvent.ACTION_UP) {
					h_member_list.setBackgroundColor(line_color);
					member_list.setBackgroundColor(bg_color);
				}
				
				return true;
			}
		});
		
		return convertView;
	}
}
