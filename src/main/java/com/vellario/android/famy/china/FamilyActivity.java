/*
 * Hosts the family screen: a tab host with one tab whose content is FamilyAdminActivity, opened
 * with the group serial copied from MainActivity. onCreate builds the tab and wires three touch
 * buttons: the tab icon, the add-family button and the home button. It also sets a default result
 * of ACTION FAMILY, NEXT NONE for the caller. The tab host, tab icon and count label are static.
 * The static setMenuOn and FamilyAdminActivity use them without an instance, so both depend on
 * this onCreate having run first.
 */
package com.vellario.android.famy.china;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.TabActivity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TabHost;
import android.widget.TextView;

import java.util.ArrayList;

@SuppressLint("NewApi") 
public class FamilyActivity extends TabActivity {
	
	/**
	 * Static so the static setMenuOn can switch tabs. It is assigned only in onCreate.
	 */
	static TabHost mTabHost;
	
	static SharedPreferences mPref;
	
	/**
	 * Shows the "[valid/max]" group count. FamilyAdminActivity writes it directly, so that
	 * activity must start after this onCreate has found the view.
	 */
	static TextView mFamyCount;

	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        CommonUtil.setStrictMode();
        
        Window win = getWindow();
        // requestFeature must precede setContentView; Android throws if features are requested
        // after content is added.
        win.requestFeature(Window.FEATURE_NO_TITLE);
        this.setContentView(R.layout.family);
        
        mFamyCount = (TextView)findViewById(R.id.txt_famy_count);
        
        mPref = getSharedPreferences("mypref", Activity.MODE_PRIVATE);
        
        // The group serial comes from MainActivity's static field and reaches the tab content only
        // through the GROUP_SN extra below.
        mGroupSn = MainActivity.mGroupSn;
        mOnExec = true;
        
        mAction = "NONE";
        
        mTabHost = getTabHost();
		
		// The tab content runs FamilyAdminActivity embedded in this TabActivity. Its setResult and
		// finish are separate from this activity's.
		mTabHost.addTab(mTabHost.newTabSpec("TAB_1")
                				.setIndicator((RelativeLayout)View.inflate(this, R.layout.family_tab_1, null))
                				.setContent(new Intent(this, FamilyAdminActivity.class).putExtra("GROUP_SN", mGroupSn).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)));
        
		mMenu1 = (ImageView)findViewById(R.id.tab_img_1);
		mMenu1.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				
				// Press darkens the icon with a half-transparent black filter, and release clears
				// it and selects the tab. Returning true consumes every event, so no click
				// listener on the icon would fire.
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					((ImageView)v).setColorFilter(Color.parseColor("#50000000"));
				} else if (event.getAction() == MotionEvent.ACTION_UP) {
					((ImageView)v).setColorFilter(Color.parseColor("#00000000"));
					
					setMenuOn("TAB_1");
				}
				
				return true;
			}
		});
		
		RelativeLayout btn_add_famy = (RelativeLayout)findViewById(R.id.btn_add_famy);
		btn_add_famy.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				final ImageView btn_bg = (ImageView)findViewById(R.id.btn_add_famy_bg);
				
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					btn_bg.setColorFilter(Color.parseColor("#30000000"));
				} else if (event.getAction() == MotionEvent.ACTION_UP) {
					btn_bg.setColorFilter(Color.parseColor("#00000000"));
					
					// Nothing happens if the group list or the item info is null. Otherwise the
					// current group count is compared with FamyAddItem. With FamyAddItem 3 and 3
					// groups, the shop popup shows the limit. With 2 groups, the add-family popup
					// opens.
					ArrayList<GroupInfo> family_group = ApiComm.getFamilyGroup(FamilyActivity.this);
					if (family_group != null) {
						if (Auth.getMyItem(FamilyActivity.this) != null) {
							if (family_group.size() >= Auth.getMyItem(FamilyActivity.this).FamyAddItem) {
								PopupUtil.displayPopupGoShop(FamilyActivity.this, FamilyActivity.this.getString(R.string.FamilyActivity_0, Auth.getMyItem(FamilyActivity.this).FamyAddItem));
							} else {
								PopupUtil.displayAddFamily(FamilyActivity.this);
							}
						}
					}
				}
				
				return true;
			}
		});
		
		ImageView btn_home = (ImageView)findViewById(R.id.btn_home);
		btn_home.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					((ImageView)v).setColorFilter(Color.parseColor("#30000000"));
				} else if (event.getAction() == MotionEvent.ACTION_UP) {
					((ImageView)v).setColorFilter(Color.parseColor("#00000000"));
					
					// Overrides the default result from onCreate with NEXT FINISH, so the caller
					// can tell a home press from a back press.
					Intent resultIntent = new Intent();
					resultIntent.putExtra("ACTION", "FAMILY");
					resultIntent.putExtra("NEXT", "FINISH");
					setResult(Activity.RESULT_OK, resultIntent);
					
					FamilyActivity.this.finish();
				}
				
				return true;
			}
		});
		
		// Must come after mMenu1 and mTabHost are assigned, because setMenuOn dereferences both.
		setMenuOn("TAB_1");	
		
		// Default result, so backing out still returns ACTION FAMILY with NEXT NONE.
		Intent resultIntent = new Intent();
		resultIntent.putExtra("ACTION", "FAMILY");
		resultIntent.putExtra("NEXT", "NONE");
		setResult(Activity.RESULT_OK, resultIntent);
	}
	
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    	super.onActivityResult(requestCode, resultCode, data);
    	
    	// Only request 2011 with RESULT_OK is handled. data must then carry an ACTION extra, since
    	// equals is called on it.
    	if (requestCode == 2011) {
    		if (resultCode == Activity.RESULT_OK) {
    			String stAction = data.getStringExtra("ACTION");
    			
    			// An APPLICATION_EXIT from the child is passed upward with the same action, then
    			// this activity finishes.
    			if (stAction.equals("APPLICATION_EXIT")) {
    				Intent resultIntent = new Intent();
    				resultIntent.putExtra("ACTION", "APPLICATION_EXIT");
    				setResult(Activity.RESULT_OK, resultIntent);
    				
    				FamilyActivity.this.finish();
    			}
    		}
    	}
    }
	
	static String mMenu;
	static ImageView mMenu1 = null;
	
	/**
	 * Resets the icon to its off image, then switches it on and shows tab 0 when the name is
	 * TAB_1. Any other name leaves the icon off and the tab unchanged.
	 */
	public static void setMenuOn(String stMenu) {
		mMenu = stMenu;
		
		mMenu1.setImageResource(R.drawable.family_off);
		
		for (int i=0; i<5; i++) {
			if (stMenu.equals("TAB_1")) {
				mMenu1.setImageResource(R.drawable.family_on);
				mTabHost.setCurrentTab(0);
			}
		}
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		
		// Cleared here and set in onCreate, so the flag tells whether this screen is alive.
		mOnExec = false;
	}
	
	static int mGroupSn = 0;
	static boolean mOnExec = false;
	static String mAction = "NONE";
}
