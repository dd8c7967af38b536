/*
 * Binds each MemberInfo row of a family list to one of four row shapes, chosen by MenuType: a
 * group header, a member-slot row, an add-group row or a member row. getView inflates or reuses
 * the row view and shows or hides its sections and action labels from the row's GroupStatus,
 * Status, ValidDate and GroupValidDate. It then attaches a click handler to every action view on
 * each bind, whatever the row type. Each handler reads mArrSrc.get(pos) when it fires, not when
 * the row was bound. Those handlers open PopupUtil popups, start the invite activities, or call
 * CommonMember and ApiComm. Leaving or cancelling a membership goes through a confirm dialog and
 * then runs ApiComm.requestFamilyOut on an AsyncTask behind a progress dialog.
 */
package com.vellario.android.famy.china;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.io.File;
import java.util.ArrayList;

/**
 * mArrSrc is the same list handed to the ArrayAdapter superclass, so position indexes from the
 * adapter address it directly.
 */
class FamilyAdminAdapter extends ArrayAdapter<MemberInfo> {
	/**
	 * Static, so one value is shared by every instance of this adapter.
	 */
	static SQLiteDatabase mDB = null;
	static InnerDBHelper mHelper = null;
	/**
	 * Static and reassigned by each constructor call, so the most recently created adapter's
	 * activity replaces it for all instances.
	 */
	static Activity mActivity;
	/**
	 * Context used for string lookup, dialogs, popups and starting activities in the bind and
	 * click code.
	 */
	Context mMainCon;
	ArrayList<MemberInfo> mArrSrc;
    /**
     * Layout resource inflated for new rows; it must contain every view id looked up in getView,
     * because those lookups are used without null checks.
     */
    int mLayout;
	
	/**
	 * Stores the activity, context, layout and list; the list is both the adapter data and the
	 * source the click handlers read from.
	 */
	public FamilyAdminAdapter(Activity activity, Context context, int alayout, ArrayList<MemberInfo> arrMyList){
		super(context, alayout, arrMyList);   
		
		mActivity = activity;
		mMainCon = context;
		mArrSrc = arrMyList;
        this.mLayout = alayout;
	}
	 
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// The anonymous listeners below capture this position and look the row up again through it
		// when clicked.
		final int pos = position;
        ImageView img;
     	
		final LayoutInflater viewInflate = ((LayoutInflater)getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE));
		// A recycled row keeps the visibility, text and listeners set for its previous item, which
		// is why each branch below sets the visibility of the sections it depends on.
		if(convertView == null) {
			// Inflated without a parent, so the ListView applies its own layout params when the
			// row is attached.
			convertView = viewInflate.inflate(mLayout, null);
		}
		
		// All views of all four row shapes live in one layout; the MenuType branches only toggle
		// which of them are visible.
		LinearLayout family_list = (LinearLayout)convertView.findViewById(R.id.family_list);
		LinearLayout family_group = (LinearLayout)convertView.findViewById(R.id.family_group);
		LinearLayout family_group_spacer = (LinearLayout)convertView.findViewById(R.id.family_group_spacer);
		LinearLayout family_member = (LinearLayout)convertView.findViewById(R.id.family_member);
		LinearLayout family_member_add = (LinearLayout)convertView.findViewById(R.id.family_member_add);
		LinearLayout family_member_invite = (LinearLayout)convertView.findViewById(R.id.family_member_invite);
		LinearLayout family_group_add = (LinearLayout)convertView.findViewById(R.id.family_group_add);
		ImageView menu_location_history  = (ImageView)convertView.findViewById(R.id.menu_location_history);
		ImageView menu_notify_location  = (ImageView)convertView.findViewById(R.id.menu_notify_location);
		TextView menu_family_valid_date_empty = (TextView)convertView.findViewById(R.id.menu_family_valid_date_empty);
		TextView menu_family_valid_date = (TextView)convertView.findViewById(R.id.menu_family_valid_date);
		TextView menu_group_valid_date = (TextView)convertView.findViewById(R.id.menu_group_valid_date);
		TextView menu_rebuy_group = (TextView)convertView.findViewById(R.id.menu_rebuy_group);
		TextView menu_rebuy_member = (TextView)convertView.findViewById(R.id.menu_rebuy_member);
		TextView menu_modify_name = (TextView)convertView.findViewById(R.id.menu_modify_name);
		TextView menu_invite = (TextView)convertView.findViewById(R.id.menu_invite);
		TextView menu_family_confirm = (TextView)convertView.findViewById(R.id.menu_family_confirm);
		TextView menu_family_out = (TextView)convertView.findViewById(R.id.menu_family_out);
		TextView menu_family_cancel = (TextView)convertView.findViewById(R.id.menu_family_cancel);
		TextView menu_family_add = (TextView)convertView.findViewById(R.id.menu_family_add);
        TextView menu_family_move = (TextView)convertView.findViewById(R.id.menu_family_move);
        TextView family_status = (TextView)convertView.findViewById(R.id.family_status);

        // Hidden by default on every bind; only the MEMBER branch with neither status "R" can show
        // them again.
        menu_location_history.setVisibility(View.GONE);
        menu_notify_location.setVisibility(View.GONE);

        // Group header row, with the dark background colour and only the group section visible.
        if(mArrSrc.get(pos).MenuType.equals("GROUP")) {
        	family_list.setBackgroundColor(Color.parseColor("#515151"));
        	family_group.setVisibility(View.VISIBLE);
        	family_member.setVisibility(View.GONE);
        	family_member_add.setVisibility(View.GONE);
        	family_group_add.setVisibility(View.GONE);
        	
        	// With GroupStatus "R" the header offers confirm and leave, and hides invite, rebuy
        	// and the group validity label.
        	if(mArrSrc.get(pos).GroupStatus.equals("R")) {
        		family_group_spacer.setVisibility(View.VISIBLE);
				menu_invite.setVisibility(View.GONE);
				menu_family_confirm.setVisibility(View.VISIBLE);
				menu_family_out.setVisibility(View.VISIBLE);
				menu_rebuy_group.setVisibility(View.GONE);
				menu_group_valid_date.setVisibility(View.GONE);
        		menu_rebuy_member.setVisibility(View.GONE);
        		menu_family_valid_date.setVisibility(View.VISIBLE);
            	menu_rebuy_group.setVisibility(View.GONE);
        	}
        	else if(mArrSrc.get(pos).GroupStatus.equals("C")) {
        		menu_invite.setVisibility(View.VISIBLE);
				menu_family_confirm.setVisibility(View.GONE);
				menu_family_out.setVisibility(View.GONE);
            	
            	// Three-way split on GroupValidDate: 0 shows the rebuy label, a positive value
            	// shows it formatted through CommonUtil.setDateToDisp with format code 8, and a
            	// negative value such as -1 falls to the last branch and shows the item_shop_37
            	// text.
            	if(mArrSrc.get(pos).GroupValidDate == 0) {
            		menu_rebuy_group.setVisibility(View.VISIBLE);
            		menu_group_valid_date.setVisibility(View.GONE);
            		family_group_spacer.setVisibility(View.VISIBLE);
            		menu_rebuy_group.setText(mMainCon.getString(R.string.item_shop_35));
            	}
            	else if(mArrSrc.get(pos).GroupValidDate > 0) {
            		menu_rebuy_group.setVisibility(View.GONE);
            		menu_group_valid_date.setVisibility(View.VISIBLE);
            		menu_group_valid_date.setText(mMainCon.getString(R.string.item_shop_36, CommonUtil.setDateToDisp(mMainCon, mArrSrc.get(pos).GroupValidDate, 8)));
            		family_group_spacer.setVisibility(View.GONE);
            	}
            	else {
            		menu_rebuy_group.setVisibility(View.GONE);
            		menu_group_valid_date.setVisibility(View.VISIBLE);
            		menu_group_valid_date.setText(mMainCon.getString(R.string.item_shop_37));
            		family_group_spacer.setVisibility(View.GONE);
            	}
        	}
        	
        	// The group name is set as the rename label's text for every group status, including
        	// ones other than "R" and "C".
        	menu_modify_name.setText(mArrSrc.get(pos).GroupName);
        }
        else if(mArrSrc.get(pos).MenuType.equals("MEMBER_ADD")) {
        	family_list.setBackgroundResource(R.drawable.family_list_bar_ext);
        	family_group.setVisibility(View.GONE);
        	family_member.setVisibility(View.GONE);
        	family_member_add.setVisibility(View.VISIBLE);
        	family_group_add.setVisibility(View.GONE);
        	
        	// A negative ValidDate shows the item_shop_37 text without the move action, 0 hides
        	// both, and a positive value shows the move action plus the formatted date.
        	if(mArrSrc.get(pos).ValidDate < 0) {
                menu_family_move.setVisibility(View.GONE);
                menu_family_valid_date_empty.setText(mMainCon.getString(R.string.item_shop_37));
                menu_family_valid_date_empty.setVisibility(View.VISIBLE);
            }
            else if(mArrSrc.get(pos).ValidDate == 0) {
                menu_family_move.setVisibility(View.GONE);
                menu_family_valid_date_empty.setText("");
                menu_family_valid_date_empty.setVisibility(View.GONE);
            }
            else {
                menu_family_move.setVisibility(View.VISIBLE);
                menu_family_valid_date_empty.setText(mMainCon.getString(R.string.item_shop_66, CommonUtil.setDateToDisp(mMainCon, mArrSrc.get(pos).ValidDate, 8)));
                menu_family_valid_date_empty.setVisibility(View.VISIBLE);
            }
        }
        else if(mArrSrc.get(pos).MenuType.equals("GROUP_ADD")) {
        	family_list.setBackgroundResource(R.drawable.family_list_bar_ext);
        	family_group.setVisibility(View.GONE);
        	family_member.setVisibility(View.GONE);
        	family_member_add.setVisibility(View.GONE);
        	family_group_add.setVisibility(View.VISIBLE);
        }
        else if(mArrSrc.get(pos).MenuType.equals("MEMBER")) {
            if(Auth.getUsn(mMainCon) == mArrSrc.get(pos).Usn)
                family_list.setBackgroundResource(R.drawable.family_list_bar_my);
            else
                family_list.setBackgroundResource(R.drawable.family_list_bar);
        	
        	family_group.setVisibility(View.GONE);
        	family_member.setVisibility(View.VISIBLE);
        	family_member_add.setVisibility(View.GONE);
        	family_group_add.setVisibility(View.GONE);
        	// The avatar view is looked up only for member rows.
        	img = (ImageView)convertView.findViewById(R.id.img);
        	
    		// A null or empty ImgMarker path falls back to the default member drawable; otherwise
    		// the image is loaded from that local file path as a file URI.
    		if(mArrSrc.get(pos).ImgMarker == null || mArrSrc.get(pos).ImgMarker.length() <= 0) {
                img.setImageResource(R.drawable.member);
    		}
        	else {
                img.setVisibility(View.VISIBLE);
        		Uri img_Uri = Uri.fromFile(new File(mArrSrc.get(pos).ImgMarker));
        		img.setImageURI(img_Uri);
        	}
        	
        	TextView member_name = (TextView)convertView.findViewById(R.id.member_name);
        	TextView member_mode = (TextView)convertView.findViewById(R.id.member_mode);
        	member_name.setText(mArrSrc.get(pos).Name);
        	// Mode indexes Common.LOCATION_MODE_ITEMS directly, so it must lie within that array's
        	// bounds.
        	member_mode.setText(mMainCon.getString(Common.LOCATION_MODE_ITEMS[mArrSrc.get(pos).Mode]));
        	
        	// GroupStatus "R" is checked before the member's own Status, so it wins; the date
        	// shown comes from RegDate, and the status label picks ListAdapter_14 when Status is
        	// "R" and ListAdapter_13 otherwise.
        	if(mArrSrc.get(pos).GroupStatus.equals("R")) {
				menu_rebuy_member.setVisibility(View.GONE);
				menu_family_cancel.setVisibility(View.GONE);
				family_status.setVisibility(View.VISIBLE);
				menu_family_valid_date.setVisibility(View.VISIBLE);
				menu_family_valid_date.setText(mMainCon.getString(R.string.item_shop_39, CommonUtil.setDateToDisp(mMainCon, mArrSrc.get(pos).RegDate, 8)));
				
				if(mArrSrc.get(pos).Status.equals("R"))
					family_status.setText(mMainCon.getString(R.string.ListAdapter_14));
				else
					family_status.setText(mMainCon.getString(R.string.ListAdapter_13));
        	}
			else if(mArrSrc.get(pos).Status.equals("R")) {
				menu_rebuy_member.setVisibility(View.GONE);
				menu_family_valid_date.setVisibility(View.VISIBLE);
				menu_family_valid_date.setText(mMainCon.getString(R.string.item_shop_39, CommonUtil.setDateToDisp(mMainCon, mArrSrc.get(pos).RegDate, 8)));
				menu_family_cancel.setText(mMainCon.getString(R.string.ListAdapter_29));
				menu_family_cancel.setVisibility(View.VISIBLE);
				family_status.setText("");
				family_status.setVisibility(View.GONE);
			}
			else {
                // Strict comparison: if the server default were 3, LocationDays 3 keeps the
                // history icon hidden and 4 shows it.
                if(mArrSrc.get(pos).LocationDays > Common.SERVER_SETTINGS.LOCATION_DAYS_DEFAULT)
                    menu_location_history.setVisibility(View.VISIBLE);
                else
                    menu_location_history.setVisibility(View.GONE);

                // Same three-way ValidDate split as the slot row, except that 0 shows the
                // rebuy-member label instead of hiding everything.
                if(mArrSrc.get(pos).ValidDate < 0) {
                    menu_family_valid_date.setText(mMainCon.getString(R.string.item_shop_37));
                    menu_rebuy_member.setVisibility(View.GONE);
                    menu_family_valid_date.setVisibility(View.VISIBLE);
                }
                else if(mArrSrc.get(pos).ValidDate == 0) {
                    menu_family_valid_date.setText("");
                    menu_rebuy_member.setVisibility(View.VISIBLE);
                    menu_family_valid_date.setVisibility(View.GONE);
                }
                else {
                    menu_family_valid_date.setText(mMainCon.getString(R.string.item_shop_36, CommonUtil.setDateToDisp(mMainCon, mArrSrc.get(pos).ValidDate, 8)));
                    menu_rebuy_member.setVisibility(View.GONE);
                    menu_family_valid_date.setVisibility(View.VISIBLE);
                }

                /** 지정위치 도착 알림 표시 **/
                final InventoryInfo inventory = ApiComm.getInventoryInfo(mMainCon, "FUNC_AUTO_NOTIFY_LOCATION", mArrSrc.get(pos).GroupSn, mArrSrc.get(pos).Usn);

                if(inventory != null) {
                    menu_notify_location.setVisibility(View.VISIBLE);

                    // Returning true consumes every touch event, so the icon never produces a
                    // click; the popup opens on ACTION_DOWN and the tint is cleared on ACTION_UP.
                    menu_notify_location.setOnTouchListener(new View.OnTouchListener() {
                        @Override
                        public boolean onTouch(View v, MotionEvent event) {
                            // Stops the list from intercepting the gesture, so the icon keeps
                            // receiving the events after ACTION_DOWN.
                            v.getParent().requestDisallowInterceptTouchEvent(true);
                            if(event.getAction() == MotionEvent.ACTION_MOVE);
                            else if(event.getAction() == MotionEvent.ACTION_DOWN) {
                                ((ImageView)v).setColorFilter(Color.parseColor("#30000000"));
                                PopupUtil.displayPopupNotifyLocationItemModify(mMainCon, inventory.BuySn, inventory.GroupSn, inventory.GroupUsn);
                            }
                            else if(event.getAction() == MotionEvent.ACTION_UP)
                                ((ImageView)v).setColorFilter(Color.parseColor("#00000000"));

                            return true;
                        }
                    });
                }
				
				// Active members get the cancel action labelled ListAdapter_18, and the same click
				// handler then takes its non-"R" path.
				menu_family_cancel.setText(mMainCon.getString(R.string.ListAdapter_18));
				menu_family_cancel.setVisibility(View.VISIBLE);
				family_status.setText("");
				family_status.setVisibility(View.GONE);
			}
        }


    	// Listeners from here on are set for every row type on each bind, replacing any from the
    	// recycled row's previous item; views left GONE above receive no clicks.
    	menu_rebuy_member.setClickable(true);
    	menu_rebuy_member.setOnClickListener(new View.OnClickListener(){
			public void onClick(View arg0) {
				// Opens the buy popup in "ADD" mode with buy serial 0 for this row's group.
				PopupUtil.displayPopupBuyMemberAddItem(mMainCon, "ADD", 0, mArrSrc.get(pos).GroupSn);
			}
		});
       	
    	menu_family_valid_date.setClickable(true);
    	menu_family_valid_date.setOnClickListener(new View.OnClickListener(){
			public void onClick(View arg0) {
				// Extending needs an existing purchase, so the click does nothing unless ValidDate
				// is positive.
				if(mArrSrc.get(pos).ValidDate > 0) {
					PopupUtil.displayPopupBuyMemberAddItem(mMainCon, "EXTEND", mArrSrc.get(pos).ItemBuySn, mArrSrc.get(pos).GroupSn);
				}
			}
		});
    	
    	menu_rebuy_group.setClickable(true);
    	menu_rebuy_group.setOnClickListener(new View.OnClickListener(){
			public void onClick(View arg0) {
				// Opens the group buy popup in "ADD" mode with buy serial 0.
				PopupUtil.displayPopupBuyGroupAddItem(mMainCon, "ADD", 0);
			}
		});
    	
    	menu_group_valid_date.setClickable(true);
    	menu_group_valid_date.setOnClickListener(new View.OnClickListener(){
			public void onClick(View arg0) {
				// Only a positive GroupValidDate opens the "EXTEND" popup, using this row's
				// ItemBuySn.
				if(mArrSrc.get(pos).GroupValidDate > 0) {
					PopupUtil.displayPopupBuyGroupAddItem(mMainCon, "EXTEND", mArrSrc.get(pos).ItemBuySn);
				}
			}
		});
    	
    	menu_modify_name.setClickable(true);
    	menu_modify_name.setOnClickListener(new View.OnClickListener(){
			public void onClick(View arg0) {
				// The list position is passed along with the group serial and current name so the
				// popup can refer back to this row.
				PopupUtil.displayPopupModifyFamilyName(mMainCon, pos, mArrSrc.get(pos).GroupSn, mArrSrc.get(pos).GroupName);
			}
		});
       	
    	menu_invite.setClickable(true);
    	menu_invite.setOnClickListener(new View.OnClickListener(){
			public void onClick(View arg0) {
				// CLEAR_TOP with SINGLE_TOP reuses an existing PinInviteActivity in the task:
				// activities above it are cleared and it receives the intent in onNewIntent
				// instead of being recreated.
				Intent intent = new Intent(mMainCon, PinInviteActivity.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
				intent.putExtra("ACTION", "INVITE");
				intent.putExtra("GROUP_SN", mArrSrc.get(pos).GroupSn);
				intent.putExtra("GROUP_NAME", mArrSrc.get(pos).GroupName);
				mMainCon.startActivity(intent);
			}
		});
    	
    	menu_family_confirm.setClickable(true);
    	menu_family_confirm.setOnClickListener(new View.OnClickListener(){
			public void onClick(View arg0) {
				// The request info is fetched at click time; if it is null the click shows
				// nothing.
				final GroupInfo info = ApiComm.getRequestGroupInfo(mArrSrc.get(pos).GroupSn);
				
				if(info != null) {
					new AlertDialog.Builder(mMainCon)
			    		.setTitle(mMainCon.getString(R.string.Common_Alert))
			    		.setMessage(mMainCon.getString(R.string.ListAdapter_23, info.GroupName))
			    		.setPositiveButton(mMainCon.getString(R.string.ListAdapter_21),
			    		new DialogInterface.OnClickListener() {
			    			public void onClick(DialogInterface dialog, int whichButton) {
			    				// Accepting passes the group serial from the fetched info rather
			    				// than from the row, with zero for the remaining two arguments.
			    				CommonMember.setGroupMemberAccept(mMainCon, info.GroupSn, 0L, 0);
			    			}
			    		})
			    		.setNegativeButton(mMainCon.getString(R.string.Common_Cancel),
			    		new DialogInterface.OnClickListener() {
			    			public void onClick(DialogInterface dialog, int whichButton) {
			    			}
			    		}).show();
				}
			}
		});
    	
    	menu_family_out.setClickable(true);
    	menu_family_out.setOnClickListener(new View.OnClickListener(){
			public void onClick(View arg0) {
				final GroupInfo info;
				
				// Status "R" groups are looked up through the request info call and others through
				// the regular group info call; a null result makes the click a no-op.
				if(mArrSrc.get(pos).GroupStatus.equals("R"))
					info = ApiComm.getRequestGroupInfo(mArrSrc.get(pos).GroupSn);
				else
					info = ApiComm.getGroupInfo(mArrSrc.get(pos).GroupSn);
				
				if(info != null) {
					CommonMember.setGroupMemberOut(mMainCon, info);
				}
			}
		});

        menu_family_cancel.setClickable(true);
        menu_family_cancel.setOnClickListener(new View.OnClickListener(){
			public void onClick(View arg0) {
                // Assigned on every path that reaches a dialog below; the blocked path returns
                // before the message is used.
                String message;
                
                // Status "R" path: the signed-in user's own row gets ListAdapter_24 with the group
                // name, and anyone else's row gets ListAdapter_28.
                if(mArrSrc.get(pos).Status.equals("R")) {
                	if(Auth.getUsn(mMainCon) == mArrSrc.get(pos).Usn)
                		message = mMainCon.getString(R.string.ListAdapter_24, mArrSrc.get(pos).GroupName);
                	else
                		message = mMainCon.getString(R.string.ListAdapter_28);

                	new AlertDialog.Builder(mMainCon)
                		.setTitle(mMainCon.getString(R.string.Common_Alert))
                		.setMessage(message)
                		.setPositiveButton(mMainCon.getString(R.string.ListAdapter_29),
                		new DialogInterface.OnClickListener() {
                			public void onClick(DialogInterface dialog, int whichButton) {
                				// Cancelable, so the user can dismiss the wait dialog while the
                				// background request keeps running.
                				final ProgressDialog progressDialog = ProgressDialog.show(mMainCon, mMainCon.getString(R.string.Common_Alert), mMainCon.getString(R.string.Common_Wait));
                				progressDialog.setCancelable(true);
                				
                				// Local task whose doInBackground reads mArrSrc.get(pos) on a
                				// worker thread when it runs, not when the dialog was shown.
                				class doAsyncTask extends AsyncTask<Void, Void, String[]> {
                    				@Override
                    				protected String[] doInBackground(Void... params) {
                    					ApiComm.requestFamilyOut(mMainCon, 
                    										mArrSrc.get(pos).GroupSn, 
                    										mArrSrc.get(pos).GroupName, 
                    										mArrSrc.get(pos).Usn, 
                    										mArrSrc.get(pos).Name, 
                    										mArrSrc.get(pos).Status, 
                    										mArrSrc.get(pos).Phone,
                    										mArrSrc.get(pos).UserID);
                    					
							             // The result is always null and onPostExecute does not
							             // use it.
							             return null;
							        }
							        
                		            /**
                		             * Runs on the UI thread after the request returns and closes
                		             * the wait dialog.
                		             */
                		            protected void onPostExecute(String[] result) {
                		            	super.onPostExecute(result); 
                		            	if(progressDialog != null)
                        					progressDialog.dismiss();
                		            }
                				}
                			
                				// From HONEYCOMB on, execute() uses a serial executor, so the
                				// thread pool executor is chosen to avoid queuing behind other
                				// AsyncTasks; older versions use plain execute().
                				doAsyncTask mTask = new doAsyncTask();
                	            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
                	            	mTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]);
                	            else
                	            	mTask.execute(new Void[0]);
                			}
                		})
                		.setNegativeButton(mMainCon.getString(R.string.Common_Cancel),
                		new DialogInterface.OnClickListener() {
                			public void onClick(DialogInterface dialog, int whichButton) {
                			}
                		}).show();
                }
                else {
                	// The signed-in user may leave only when more than one valid member remains or
                	// the group's max count is at most the default size; for example, with a
                	// default of 5, a max of 6 and 1 valid member, the item_shop_78 alert is shown
                	// and the handler returns.
                	if(Auth.getUsn(mMainCon) == mArrSrc.get(pos).Usn) {
                    	if(ApiComm.getMemberVaildCount(mArrSrc.get(pos).GroupSn) > 1
                                || ApiComm.getMemberMaxCount(mArrSrc.get(pos).GroupSn) <= Common.SERVER_SETTINGS.DEFAULT_FAMILY_MEMBER_SIZE) {
                            message = mMainCon.getString(R.string.ListAdapter_26, mArrSrc.get(pos).GroupName);
                        }
                        else {
                            new AlertDialog.Builder(mMainCon)
                                    .setTitle(mMainCon.getString(R.string.Common_Alert))
                                    .setMessage(mMainCon.getString(R.string.item_shop_78))
                                    .setPositiveButton(mMainCon.getString(R.string.Common_OK),
                                    new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int whichButton) {

                                        }
                                    }).show();

                            return;
                        }
                	}
                	else
                		message = mMainCon.getString(R.string.ListAdapter_38, mArrSrc.get(pos).GroupName, mArrSrc.get(pos).Name);
                	
                	new AlertDialog.Builder(mMainCon)
                		.setTitle(mMainCon.getString(R.string.Common_Alert))
                		.setMessage(message)
                		.setPositiveButton(mMainCon.getString(R.string.ListAdapter_18),
                		new DialogInterface.OnClickListener() {
                			public void onClick(DialogInterface dialog, int whichButton) {
                				// Same background leave request and progress handling as the
                				// Status "R" path above.
                				final ProgressDialog progressDialog = ProgressDialog.show(mMainCon, mMainCon.getString(R.string.Common_Alert), mMainCon.getString(R.string.Common_Wait));
                				progressDialog.setCancelable(true);
                				
                				class doAsyncTask extends AsyncTask<Void, Void, String[]> {
                    				@Override
                    				protected String[] doInBackground(Void... params) {
                    					ApiComm.requestFamilyOut(mMainCon, 
                    										mArrSrc.get(pos).GroupSn, 
                    										mArrSrc.get(pos).GroupName, 
                    										mArrSrc.get(pos).Usn, 
                    										mArrSrc.get(pos).Name, 
                    										mArrSrc.get(pos).Status, 
                    										mArrSrc.get(pos).Phone,
                                                            mArrSrc.get(pos).UserID);
                    					
							             return null;
							        }
							        
                		            protected void onPostExecute(String[] result) {
                		            	super.onPostExecute(result); 
                		            	if(progressDialog != null)
                        					progressDialog.dismiss();
                		            }
                				}
                			
                				doAsyncTask mTask = new doAsyncTask();
                	            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
                	            	mTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]);
                	            else
                	            	mTask.execute(new Void[0]);
                			}
                		})
                		.setNegativeButton(mMainCon.getString(R.string.Common_Cancel),
                		new DialogInterface.OnClickListener() {
                			public void onClick(DialogInterface dialog, int whichButton) {
                			}
                		}).show();
                }
			}
		});
    	
    	family_member_invite.setClickable(true);
    	family_member_invite.setOnClickListener(new View.OnClickListener(){
			public void onClick(View arg0) {
                // Same task flags and extras as the group invite, but this one opens
                // SnsInviteActivity from the slot row's invite section.
                Intent intent = new Intent(mMainCon, SnsInviteActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                intent.putExtra("ACTION", "INVITE");
                intent.putExtra("GROUP_SN", mArrSrc.get(pos).GroupSn);
                intent.putExtra("GROUP_NAME", mArrSrc.get(pos).GroupName);
                mMainCon.startActivity(intent);
			}
		});
		   	
    	menu_family_move.setClickable(true);
    	menu_family_move.setOnClickListener(new View.OnClickListener(){
			public void onClick(View arg0) {
				// The move popup receives the slot's purchase serial and group serial; this action
				// is shown only when ValidDate is positive.
				PopupUtil.displayPopupMemberAddItemMove(mMainCon, mArrSrc.get(pos).ItemBuySn, mArrSrc.get(pos).GroupSn);
			}
		});
    	
    	menu_family_add.setClickable(true);
    	menu_family_add.setOnClickListener(new View.OnClickListener(){
			public void onClick(View arg0) {
				// Same "ADD" buy popup as the rebuy-member action, opened from the add label.
				PopupUtil.displayPopupBuyMemberAddItem(mMainCon, "ADD", 0, mArrSrc.get(pos).GroupSn);
			}
		});    	

		// The reused or newly inflated row is returned with its visibility and listeners set for
		// this position.
		return convertView;
	}
}
