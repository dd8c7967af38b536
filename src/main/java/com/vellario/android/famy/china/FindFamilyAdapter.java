/*
 * Binds ContactInfo rows for the find-family list into one recycled layout that can show a section
 * divider, a contact block, or both. A divider row shows its Initial text and, when it carries a
 * GroupSn above 0, an invite button that opens SnsInviteActivity. A contact row shows its name and
 * formatted phone, plus a status label, nothing, or an add button, chosen by Status and IsMember.
 * FindFamilyActivity creates a new adapter on each list rebuild and fills it through add().
 */
package com.vellario.android.famy.china;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;

class FindFamilyAdapter extends ArrayAdapter<ContactInfo> {
	Context mMainCon;
	static Activity mActivity;
	
	int		mLayout;
	
	/**
	 * The same list is passed to the ArrayAdapter constructor, which uses it as its backing list,
	 * so rows added with add() are read here at the same positions.
	 */
	ArrayList<ContactInfo> mArrSrc;
	
	GroupInfo mGroupInfo;

	static InnerDBHelper	mHelper;
	static SQLiteDatabase 	mDB = null;

	public FindFamilyAdapter(Activity activity, Context context, int alayout, ArrayList<ContactInfo> arrMyList, GroupInfo group_info) {
		super(context, alayout, arrMyList);
		
		mActivity = activity;
		mMainCon  = context;
		mArrSrc	  = arrMyList;
		mLayout   = alayout;
		mGroupInfo = group_info;
	}
	
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final int pos = position;
		// A reused view keeps the last row's visibility, so each branch below sets every view it
		// touches.
		if (convertView == null) {
			 LayoutInflater vi = (LayoutInflater)getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			 convertView = vi.inflate(mLayout, null);
		}
		
		RelativeLayout	divider			= (RelativeLayout) convertView.findViewById(R.id.divider);
		LinearLayout	contents		= (LinearLayout)   convertView.findViewById(R.id.contents);
		
		Button				menu_invite		= (Button)     convertView.findViewById(R.id.menu_invite);
		
		ImageView			img				= (ImageView)  convertView.findViewById(R.id.img);
        TextView            name			= (TextView)   convertView.findViewById(R.id.name);
        TextView            phone			= (TextView)   convertView.findViewById(R.id.phone);

        Button				menu_add		= (Button)     convertView.findViewById(R.id.menu_add);       
		TextView			menu_status		= (TextView)   convertView.findViewById(R.id.menu_status);
		
        TextView            char_divider	= (TextView)   convertView.findViewById(R.id.char_divider);
        
        // A divider row gets the invite button only when it carries a GroupSn above 0.
        if(mArrSrc.get(pos).IsInitialDivider) {
        	divider.setVisibility(View.VISIBLE);
        	char_divider.setText(mArrSrc.get(pos).Initial);
        	
        	if(mArrSrc.get(pos).GroupSn > 0) {
        		menu_invite.setVisibility(View.VISIBLE);
        		menu_invite.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
			        	// Sends this row's GroupSn and Name; CLEAR_TOP with SINGLE_TOP reuses an
			        	// SnsInviteActivity already on the task stack instead of stacking another.
			        	Intent intent = new Intent(mMainCon, SnsInviteActivity.class);
						intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
						intent.putExtra("GROUP_SN", mArrSrc.get(pos).GroupSn);
						intent.putExtra("GROUP_NAME", mArrSrc.get(pos).Name);
						mMainCon.startActivity(intent);
					}
        		});
        	}
        	else {
        		menu_invite.setVisibility(View.GONE);	
        	}
        }
        else {
        	divider.setVisibility(View.GONE);
        	menu_invite.setVisibility(View.GONE);
        	char_divider.setText("");
        }
        
        // Rows without IsContents show only the divider part, if any.
        if(mArrSrc.get(pos).IsContents) {
   		 	contents.setVisibility(View.VISIBLE);
        	
	        // image set
	        img.setImageResource(R.drawable.member);
	
	        // name set
	        name.setText(mArrSrc.get(pos).Name);
	
	        // phone number set
	        phone.setText(CommonUtil.setPhoneNumberFormat(CommonUtil.setPhoneNumber(mArrSrc.get(pos).Phone)));
	        
	        // Status M hides both controls; Y, R, N and X each show a fixed status string; any
	        // other value falls through to the IsMember check.
	        if(mArrSrc.get(pos).Status.equals("M")) {
	        	menu_add.setVisibility(View.GONE);
	        	menu_status.setVisibility(View.GONE);
	        }
	        else if(mArrSrc.get(pos).Status.equals("Y")) {
	        	menu_add.setVisibility(View.GONE);
	        	menu_status.setVisibility(View.VISIBLE);
	        	menu_status.setText(mMainCon.getString(R.string.ListAdapter_13));
	        }
	        else if(mArrSrc.get(pos).Status.equals("R")) {
	        	menu_add.setVisibility(View.GONE);
	        	menu_status.setVisibility(View.VISIBLE);
	        	menu_status.setText(mMainCon.getString(R.string.ListAdapter_14));
	        }
	        else if(mArrSrc.get(pos).Status.equals("N")) {
	        	menu_add.setVisibility(View.GONE);
	        	menu_status.setVisibility(View.VISIBLE);
	        	menu_status.setText(mMainCon.getString(R.string.ListAdapter_15));
	        }
	        else if(mArrSrc.get(pos).Status.equals("X")) {
	        	menu_add.setVisibility(View.GONE);
	        	menu_status.setVisibility(View.VISIBLE);
	        	menu_status.setText(mMainCon.getString(R.string.ListAdapter_16));
	        }
	        else {
	        	// Unflagged contacts who are already members show nothing; the rest get an add
	        	// button.
	        	if(mArrSrc.get(pos).IsMember) {
	        		menu_status.setVisibility(View.GONE);
	        		menu_add.setVisibility(View.GONE);
	        	}
	        	else {
		        	menu_status.setVisibility(View.GONE);
		        	menu_add.setVisibility(View.VISIBLE);
		            menu_add.setOnClickListener(new View.OnClickListener() {
		               	@Override
		               	public void onClick(View v) {
		            		// Groups are fetched when the button is clicked, so a group created
		            		// after the row was bound still counts.
		            		ArrayList<GroupInfo> family_group = ApiComm.getFamilyGroup(mMainCon);
		            		
		            		// check family group count
		                	if(family_group.size() == 0) {
		                		// With no family group to add to, only an alert shows, and its OK
		                		// button just closes it.
		                		new AlertDialog.Builder(mMainCon)
		           	            .setTitle(mMainCon.getString(R.string.Common_Alert))
		           	            .setMessage(mMainCon.getString(R.string.ListAdapter_17))
		           	            .setPositiveButton(mMainCon.getString(R.string.Common_OK), new DialogInterface.OnClickListener() {
		           	            		public void onClick(DialogInterface dialog, int whichButton) {
		           	            	}
		           	            }).show();
		                	} 
		                	else {
		                		// add list    		 		
		                		Intent intent = new Intent(mMainCon, AddFamilyMemberActivity.class);
		                		// INDEX is the adapter position, which also counts the invite and
		                		// recommend rows ahead of the contacts.
		                		intent.putExtra("INDEX", pos);
		                		mMainCon.startActivity(intent);
		                	}
		               	}
		            });
	        	}
	        }
        }
        else {
        	// Rows that are only dividers hide the contact block.
        	contents.setVisibility(View.GONE);
        }
        return convertView;
    }
}
