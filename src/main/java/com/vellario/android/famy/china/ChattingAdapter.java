/*
 * Renders each Chatting record as one chat row, choosing a left or right layout from Type and
 * filling in the date divider, text, sender photo and name, attached image and an optional map
 * link. getView reads every field from mArrSrc at the row's position. The constructor passes that
 * same list to ArrayAdapter, so items added or removed through the adapter show up here too. The
 * touch, click and long-click handlers capture the position and read the list again only when they
 * fire, so they act on whatever item sits at that index at that moment.
 */
package com.vellario.android.famy.china;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.ClipData;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.text.Html;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.io.File;
import java.util.ArrayList;

@SuppressLint("NewApi")
class ChattingAdapter extends ArrayAdapter<Chatting> {
	
	Context mMainCon;  
	ArrayList<Chatting> mArrSrc;  
	int mLayout;  
	
	String mMyImgUrl;
	
	/**
	 * Screen width read in the constructor; the field is static, so each new adapter overwrites
	 * the value shared by all instances.
	 */
	static int mWidth;
	
	/**
	 * Color.parseColor reads these as ARGB: a semi-transparent tint laid over the attachment while
	 * it is pressed, and a fully transparent one that clears the tint.
	 */
	static final String ON_BORDER_COLOR = "#78A0A0A0";
	static final String OFF_BORDER_COLOR = "#00000000";
	
	public ChattingAdapter(Context context, int layout, ArrayList<Chatting> arrSrc, String my_img_url) { 
		super(context, layout, arrSrc);
    	mMainCon = context;
    	mArrSrc  = arrSrc;
    	mLayout  = layout;
    	mMyImgUrl = my_img_url;
    	
    	WindowManager wm = (WindowManager) mMainCon.getSystemService(Context.WINDOW_SERVICE);
    	Display display = wm.getDefaultDisplay(); 
    	
    	mWidth = display.getWidth();
	}
	
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final int pos = position;
		
		// A recycled row keeps the previous item's view state, so the steps below set visibility
		// and content in both directions. A Type other than "left" or "right" skips both layout
		// branches and leaves those views as the recycled row had them.
		if (convertView == null) {
			LayoutInflater vi;
			vi = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = vi.inflate(mLayout, null);
		}
		
		LinearLayout    message = (LinearLayout) convertView.findViewById(R.id.msg_layout);
    	LinearLayout    msg_container  = (LinearLayout) convertView.findViewById(R.id.msg_container);
    	LinearLayout    dateline  = (LinearLayout) convertView.findViewById(R.id.date_line);
    	ImageView       img       = (ImageView) convertView.findViewById(R.id.img);
    	LinearLayout    left_space  = (LinearLayout) convertView.findViewById(R.id.left_space);
    	LinearLayout    right_space  = (LinearLayout) convertView.findViewById(R.id.right_space);
    	TextView        left_name  = (TextView) convertView.findViewById(R.id.left_name);
    	TextView        date_text  = (TextView) convertView.findViewById(R.id.date_text);
    	TextView        left_date  = (TextView) convertView.findViewById(R.id.left_date);
    	TextView        right_date = (TextView) convertView.findViewById(R.id.right_date);
    	
    	// ChatBg must be a drawable resource id; it is applied as given.
    	message.setBackgroundResource(mArrSrc.get(pos).ChatBg);

    	// Only a null Divider hides the date line; any non-null string, even an empty one, shows
    	// it.
    	if (mArrSrc.get(pos).Divider == null) {
    		dateline.setVisibility(View.GONE);
    		date_text.setText("");
    	} else {
    		dateline.setVisibility(View.VISIBLE);
    		date_text.setText(mArrSrc.get(pos).Divider); 
    	}
    	
    	TextView msg  = (TextView) convertView.findViewById(R.id.chat_msg);
    	// An empty message hides the text view, for example on an attachment-only row. Message
    	// must not be null here, and FontColor must be a string Color.parseColor accepts, or the
    	// call throws.
    	if (mArrSrc.get(pos).Message.equals("")) {
    		msg.setVisibility(View.GONE);	
    	} else {
    		msg.setVisibility(View.VISIBLE);	
    		msg.setTextColor(Color.parseColor(mArrSrc.get(pos).FontColor));
	    	msg.setText(mArrSrc.get(pos).Message);
    	}
    	
    	if ("left".equals(mArrSrc.get(pos).Type)) {
    		message.setPadding(0, 0, 0, 0);
			msg_container.setGravity(Gravity.LEFT);
			img.setVisibility(View.VISIBLE);
			left_name.setVisibility(View.VISIBLE);
			left_date.setVisibility(View.GONE);
			right_date.setVisibility(View.VISIBLE);
			left_space.setVisibility(View.VISIBLE);
			right_space.setVisibility(View.GONE);
			left_name.setText(mArrSrc.get(pos).Name);

			// Message type 30001 always shows the app's own name string and icon, whatever ImgName
			// holds.
			if (mArrSrc.get(pos).MessageType == 30001) {
				left_name.setText(mMainCon.getString(R.string.famy_string_0001));
			
				img.setImageResource(R.drawable.famy_icon);
			} else 
			if (mArrSrc.get(pos).ImgName.length() > 0) {
				// Only maps the remote URL to a local file name through ImageDownloader and points
				// the view at that file; no download starts here.
				String img_url = "http://api.photoshare.example/attach/" + mArrSrc.get(pos).Path + "/" + mArrSrc.get(pos).ImgName;
				ImageDownloader downloader = new ImageDownloader(img_url);
				String file_path = downloader.convertUrlToFileName(img_url);
				Uri img_Uri = Uri.fromFile(new File(file_path));
				img.setImageURI(img_Uri);
			} else {
				// With no photo, a ToUsn of 0 gets the app name and icon; any other ToUsn gets a
				// placeholder box image.
				if (mArrSrc.get(pos).ToUsn == 0) {
					left_name.setText(mMainCon.getString(R.string.famy_string_0001));
				
					img.setImageResource(R.drawable.famy_icon);
				} else {
					img.setImageResource(R.drawable.box_photo);
				}
			}
			CommonUtil.setLog("Chatting data : " + mArrSrc.get(pos).Usn + "/" + mArrSrc.get(pos).ToUsn);
			
			// The format code 2 is passed through to CommonUtil.setDateToDisp unchanged.
			right_date.setText(CommonUtil.setDateToDisp(mMainCon, mArrSrc.get(pos).RegDate, 2));
    	} else 
		if ("right".equals(mArrSrc.get(pos).Type)) {
    		message.setPadding(0, 0, 0, 0);
			msg_container.setGravity(Gravity.RIGHT);
			left_date.setVisibility(View.VISIBLE);
			right_date.setVisibility(View.GONE);
			left_space.setVisibility(View.GONE);
			right_space.setVisibility(View.VISIBLE);
			// While OnSending is true, a sending label replaces the timestamp; the timestamp
			// appears once the flag is cleared and the row is redrawn.
			if (mArrSrc.get(pos).OnSending) {
				left_date.setText(mMainCon.getString(R.string.ListAdapter_0));
			} else {
				left_date.setText(CommonUtil.setDateToDisp(mMainCon, mArrSrc.get(pos).RegDate, 2));
			}

			img.setVisibility(View.GONE);
			left_name.setVisibility(View.GONE);
    	}
    	
    	ImageView img_attach = (ImageView) convertView.findViewById(R.id.img_attach);
    	
    	// The constructor turns the literal string "null" into "", so this length check covers
    	// that case as well. A real null AttachName would throw here.
    	if (mArrSrc.get(pos).AttachName.length() > 0) {
    		img_attach.setVisibility(View.VISIBLE);
    		
    		// A file with the same name in the app's private files directory is used first;
    		// otherwise ImageRepository loads the image from the remote attach path into the view.
    		String image_path = mMainCon.getFilesDir() + "/" + mArrSrc.get(pos).AttachName;
        	File bitmap_file = new File(image_path);
    		if (CommonUtil.isFile(bitmap_file)) {
	    		Drawable drawable = Drawable.createFromPath(image_path);
	    		img_attach.setImageDrawable(drawable);
    		} else {
    			String img_url;
    			if (mArrSrc.get(pos).Type.equals("right")) {
    				img_url = "http://api.photoshare.example/attach/" + mArrSrc.get(pos).Path + "/" + mArrSrc.get(pos).AttachName;
    			} else {
    				img_url = "http://api.photoshare.example/attach/" + mArrSrc.get(pos).Path + "/" + mArrSrc.get(pos).AttachName;
    			}
    			ImageRepository.INSTANCE.setImageBitmap(img_url, img_attach);
    		}
    		
    		// ACTION_DOWN tints the image, ACTION_UP clears the tint and opens the viewer,
    		// ACTION_MOVE keeps the tint, and any other action, such as cancel, clears it.
    		// Returning true consumes every event, so no click listener on this view would fire.
    		img_attach.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                	// Stops the parent list from taking over the gesture, so the UP event still
                	// reaches this listener while the finger moves.
                	v.getParent().requestDisallowInterceptTouchEvent(true); // 부모 뷰가 터치를 가로채지 않도록 
                	if (event.getAction() == MotionEvent.ACTION_MOVE) {
                		                	
    				} else if (event.getAction() == MotionEvent.ACTION_DOWN) {
    					((ImageView) v).setColorFilter(Color.parseColor(ON_BORDER_COLOR));
    				} else if (event.getAction() == MotionEvent.ACTION_UP) {
    					((ImageView) v).setColorFilter(Color.parseColor(OFF_BORDER_COLOR));
    					Intent intent = new Intent(mMainCon, ImageViewActivity.class);
    					
			    		// The viewer gets Usn for a right-hand row and ToUsn for any other row.
			    		if (mArrSrc.get(pos).Type.equals("right")) {
			    			intent.putExtra("Usn", mArrSrc.get(pos).Usn);
			    		} else {
			    			intent.putExtra("Usn", mArrSrc.get(pos).ToUsn);
			    		}
			    		
			    		CommonUtil.setLog("attach_image path : " + mArrSrc.get(pos).Path);
			    		
			    		intent.putExtra("Path", mArrSrc.get(pos).Path);
			    		intent.putExtra("AttachName", mArrSrc.get(pos).AttachName);

						mMainCon.startActivity(intent);
					} else {
						((ImageView) v).setColorFilter(Color.parseColor(OFF_BORDER_COLOR)); 
					}
                	
                	return true;
                }
            });
    		
    	} else {
    		// Clears the bitmap so a recycled row does not keep showing the previous item's
    		// attachment.
    		img_attach.setImageBitmap(null);
    		img_attach.setVisibility(View.GONE);
    	}
    	
    	TextView chat_view_map  = (TextView) convertView.findViewById(R.id.chat_view_map);
    	
    	// Short-circuit evaluation means Status is read only for message type 50002, so Status may
    	// be null on other types.
    	if (mArrSrc.get(pos).MessageType == 50002 && mArrSrc.get(pos).Status.equals("C")) {
    		// 위치 확인 메시지
    		chat_view_map.setVisibility(View.VISIBLE);
    		chat_view_map.setClickable(true);
    		chat_view_map.setText(Html.fromHtml("<u><b><font color='blue'>" + mMainCon.getString(R.string.item_shop_114) + "</font></b><u>")); 
    		chat_view_map.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Passes the group, ToUsn, timestamp and the coordinates, accuracy and address
					// stored on the row to the map screen.
					Intent intent = new Intent(mMainCon, PlaceViewActivity.class);
					intent.putExtra("GROUP_SN", mArrSrc.get(pos).GroupSn);
					intent.putExtra("USN", mArrSrc.get(pos).ToUsn);
					intent.putExtra("LOCATION_DATE", mArrSrc.get(pos).RegDate);
					intent.putExtra("ACCURACY", mArrSrc.get(pos).Accuracy);
					intent.putExtra("LATITUDE", mArrSrc.get(pos).Latitude);
					intent.putExtra("LONGITUDE", mArrSrc.get(pos).Longitude);
					intent.putExtra("ADDRESS", mArrSrc.get(pos).Address);
					
					// CLEAR_TOP with SINGLE_TOP reuses an existing PlaceViewActivity instance in
					// the task instead of stacking a new one.
					intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP|Intent.FLAG_ACTIVITY_SINGLE_TOP);
				
					mMainCon.startActivity(intent);
					
				}
			});
    	} else {
    		chat_view_map.setVisibility(View.GONE);
    	}
    	
    	msg.setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				// Below API 11 only the older text ClipboardManager exists; newer versions use
				// ClipData.
				if (Build.VERSION.SDK_INT < 11) {
					android.text.ClipboardManager clipboard = (android.text.ClipboardManager) mMainCon.getSystemService(Context.CLIPBOARD_SERVICE);
					clipboard.setText(mArrSrc.get(pos).Message);
				} else {
					android.content.ClipboardManager clipboard = (android.content.ClipboardManager) mMainCon.getSystemService(Context.CLIPBOARD_SERVICE);
					ClipData clip = ClipData.newPlainText("text label", mArrSrc.get(pos).Message);
					clipboard.setPrimaryClip(clip);
				}
				
				// The dialog only confirms the copy; its OK handler does nothing beyond the
				// default dismiss.
				new AlertDialog.Builder(mMainCon)
					.setTitle(mMainCon.getString(R.string.Common_Alert))
					.setMessage(mMainCon.getString(R.string.ListAdapter_1))
					.setPositiveButton(mMainCon.getString(R.string.Common_OK), new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int whichButton) {
							}
					}).show();
				
				// Returning true consumes the long press, so no click is sent after it.
				return true;
			}
		});
		
		return convertView;
	}
}
