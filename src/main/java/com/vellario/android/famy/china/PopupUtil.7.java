package com.vellario.android.famy.china;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.text.Html;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import java.util.ArrayList;

@SuppressLint("NewApi")
public final class PopupUtil 
{
	/**
	 * Holds the most recently built popup. Each call replaces it, and both button handlers dismiss
	 * whatever dialog this field holds when they are clicked.
	 */
	static Dialog  mDialog;
	
	/**
	 * Builds and shows the purchase popup for the real-time location item. It fills group and
	 * member choices from the family group list. When group_sn is positive and inventory info
	 * exists, it restores the saved auto-time schedule; otherwise it uses the defaults.
	 */
	public static void displayPopupBuyRealtimeLocationItemConfirm(final Context context, final String action, final int buy_sn, final int group_sn, final int group_usn) 
	{ 
		ShopInfo shop_info=new ShopInfo();
		ArrayList<ShopInfo> arr_shop_info=ApiComm.getGoodsList(context, Common.SERVER_SETTINGS.SHOP_REALTIME_LOCATION_ITEM, "SHOP");
		InventoryInfo inventory=ApiComm.getInventoryInfo(context,buy_sn,group_sn,group_usn);
		
		// When the server returns no goods, shop_info keeps the default built above, so it is
		// never null from here on.
		if(arr_shop_info.size()>0) shop_info=arr_shop_info.get(0);
		
		// A low balance only shows a toast; the dialog still opens.
		if(Auth.getBalance(context)<shop_info.Price)
		{
			CommonUtil.setToastMessage(context,context.getString(R.string.item_shop_58));
		}	
		
		mDialog = new Dialog(context,R.style.FullDialog);
		mDialog.setContentView(R.layout.popup_buy_realtime_location_item);
		mDialog.setCanceledOnTouchOutside(false);    
		
		final LinearLayout layout_time_desc=(LinearLayout)mDialog.findViewById(R.id.layout_time_desc);
		final LinearLayout layout_time_setting=(LinearLayout)mDialog.findViewById(R.id.layout_time_setting);
		TextView menu_buy=(TextView)mDialog.findViewById(R.id.menu_buy);
		TextView menu_cancel=(TextView)mDialog.findViewById(R.id.menu_cancel);
		TextView txt_title=(TextView)mDialog.findViewById(R.id.txt_title);
		final TextView txt_price=(TextView)mDialog.findViewById(R.id.txt_price);
		TextView txt_heart=(TextView)mDialog.findViewById(R.id.txt_heart);
		final TextView txt_valid_day=(TextView)mDialog.findViewById(R.id.txt_valid_day);
		final CheckBox check_auto_rebuy=(CheckBox)mDialog.findViewById(R.id.check_auto_rebuy);
		final CheckBox check_auto_time=(CheckBox)mDialog.findViewById(R.id.check_auto_time);
		final Spinner spinner_valid_day=(Spinner)mDialog.findViewById(R.id.spinner_valid_day);
		final Spinner spinner_group=(Spinner)mDialog.findViewById(R.id.spinner_group);
		final Spinner spinner_member=(Spinner)mDialog.findViewById(R.id.spinner_member);
		final Spinner spinner_time_start=(Spinner)mDialog.findViewById(R.id.spinner_time_start);
		final Spinner spinner_time_end=(Spinner)mDialog.findViewById(R.id.spinner_time_end);
		final Spinner spinner_weekday=(Spinner)mDialog.findViewById(R.id.spinner_weekday);
		
		txt_heart.setText(Html.fromHtml(context.getString(R.string.item_shop_81) +" <b><font color='blue'>"+context.getString(R.string.item_shop_82,Auth.getBalance(context))+"</font></b>"));
		
		final String[] text_valid_days=context.getResources().getStringArray(R.array.valid_days);			
		ArrayAdapter<String> adapter_valid_day = new ArrayAdapter<String>(context, R.layout.spinner_item,text_valid_days);
		adapter_valid_day.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
	    spinner_valid_day.setAdapter(adapter_valid_day);
	    
	    
	    if(shop_info!=null)
		{
		    // Any action other than "ADD" is shown as a repeat of an existing item, and group and
		    // member are locked so the target cannot change.
		    if(action.equals("ADD"))
		    {
		        menu_buy.setText(context.getString(R.string.item_shop_52));
                txt_title.setText(shop_info.ItemDesc);
		    }
		    else
		    {
		        menu_buy.setText(context.getString(R.string.item_shop_73));
                txt_title.setText(shop_info.ItemDesc +" - "+context.getString(R.string.item_shop_73));
                spinner_group.setEnabled(false);
                spinner_member.setEnabled(false);
		    }
		
		    txt_price.setText(Html.fromHtml(context.getString(R.string.item_shop_56) +" <b><font color='blue'>"+context.getString(R.string.item_shop_64,shop_info.Price)+"</font></b>"));
		    txt_valid_day.setText(context.getString(R.string.item_shop_57));
		    check_auto_rebuy.setText(Html.fromHtml("<u>"+context.getString(R.string.item_shop_54)+"<u>"));
		
		}
		
		// Every popup starts with auto-rebuy on and the first validity option selected.
		check_auto_rebuy.setChecked(true);
		spinner_valid_day.setSelection(0);	  
		
        //가족 그룹
        final ArrayList<GroupInfo> family_group = ApiComm.getFamilyGroup(context);

        if(family_group.size() > 0)
        {            
            final String[] arr_group = new String[family_group.size()];
        	
            for(int i=0; i < family_group.size(); i++)
            {
                arr_group[i] = family_group.get(i).GroupName;
            }

            ArrayAdapter<String> adapter_group = new ArrayAdapter<String>(context, R.layout.spinner_item,arr_group);
            adapter_group.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            spinner_group.setAdapter(adapter_group);
            
            // A positive group_sn means an existing item, so its group is preselected; otherwise
            // the first group is.
            if(group_sn>0)
            {
                spinner_group.setSelection(ApiComm.getGroupIndex(group_sn));
            }
            else
            {
                spinner_group.setSelection(0);
            }
        }
        
        // For an existing item, auto-time is on only when ExtraVar1 is exactly "Y"; the schedule
        // spinners are enabled to match.
        if(group_sn>0 && inventory!=null)
        {
            if(inventory.ExtraVar1.equals("Y"))
            {
                check_auto_time.setChecked(true);               
                spinner_weekday.setEnabled(true);
                spinner_time_start.setEnabled(true);
                spinner_time_end.setEnabled(true);
            }
            else
            {
                check_auto_time.setChecked(false);              
                spinner_weekday.setEnabled(false);
                spinner_time_start.setEnabled(false);
                spinner_time_end.setEnabled(false);
            }
        }
        else
        {
            check_auto_time.setChecked(false);            
            spinner_weekday.setEnabled(false);
            spinner_time_start.setEnabled(false);
            spinner_time_end.setEnabled(false);
        }
        
        final String[] arr_weekday = new String[3];
        arr_weekday[0] = context.getString(R.string.item_shop_97);
        arr_weekday[1] = context.getString(R.string.item_shop_98);
        arr_weekday[2] = context.getString(R.string.item_shop_99);

        ArrayAdapter<String> adapter_weekday = new ArrayAdapter<String>(context, R.layout.spinner_item,arr_weekday);
        adapter_weekday.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner_weekday.setAdapter(adapter_weekday);
        
        if(group_sn>0 && inventory!=null)
        {
            // ExtraVar2 must parse as an integer, or parseInt throws NumberFormatException. It is
            // used as a position in arr_weekday, which holds 0 to 2.
            spinner_weekday.setSelection(Integer.parseInt(inventory.ExtraVar2));
        }
        else
        {
            spinner_weekday.setSelection(1);
        }
        
        final String[] arr_time_start = new String[24];
        arr_time_start[0] = "00";
        arr_time_start[1] = "01";
        arr_time_start[2] = "02";
        arr_time_start[3] = "03";   
        arr_time_start[4] = "04";
        arr_time_start[5] = "05";
        arr_time_start[6] = "06";
        arr_time_start[7] = "07";   
        arr_time_start[8] = "08";
        arr_time_start[9] = "09";
        arr_time_start[10] = "10";
        arr_time_start[11] = "11";  
        arr_time_start[12] = "12";
        arr_time_start[13] = "13";
        arr_time_start[14] = "14";
        arr_time_start[15] = "15";  
        arr_time_start[16] = "16";
        arr_time_start[17] = "17";
        arr_time_start[18] = "18";
        arr_time_start[19] = "19";  
        arr_time_start[20] = "20";
        arr_time_start[21] = "21";
        arr_time_start[22] = "22";
        arr_time_start[23] = "23";    
       

        ArrayAdapter<String> adapter_time_start = new ArrayAdapter<String>(context, R.layout.spinner_item,arr_time_start);
        adapter_time_start.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner_time_start.setAdapter(adapter_time_start);
        
        if(group_sn>0 && inventory!=null)
        {
            // ExtraVar3 is read as a position in arr_time_start, which holds hours 0 to 23.
            spinner_time_start.setSelection(Integer.parseInt(inventory.ExtraVar3));
        }
        else
        {
            spinner_time_start.setSelection(9);
        }
        
        // The end list has 25 entries so that "24" can close a window at the end of the day.
        final String[] arr_time_end = new String[25];
        arr_time_end[0] = "00";
        arr_time_end[1] = "01";
        arr_time_end[2] = "02";
        arr_time_end[3] = "03";   
        arr_time_end[4] = "04";
        arr_time_end[5] = "05";
        arr_time_end[6] = "06";
        arr_time_end[7] = "07";   
        arr_time_end[8] = "08";
        arr_time_end[9] = "09";
        arr_time_end[10] = "10";
        arr_time_end[11] = "11";  
        arr_time_end[12] = "12";
        arr_time_end[13] = "13";
        arr_time_end[14] = "14";
        arr_time_end[15] = "15";  
        arr_time_end[16] = "16";
        arr_time_end[17] = "17";
        arr_time_end[18] = "18";
        arr_time_end[19] = "19";  
        arr_time_end[20] = "20";
        arr_time_end[21] = "21";
        arr_time_end[22] = "22";
        arr_time_end[23] = "23";    
        arr_time_end[24] = "24";

        ArrayAdapter<String> adapter_time_end = new ArrayAdapter<String>(context, R.layout.spinner_item,arr_time_end);
        adapter_time_end.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner_time_end.setAdapter(adapter_time_end);
        
        if(group_sn>0 && inventory!=null)
        {
            // ExtraVar4 is read as a position in arr_time_end, which holds 0 to 24.
            spinner_time_end.setSelection(Integer.parseInt(inventory.ExtraVar4));
        }
        else
        {
            // The default window runs from position 9 ("09") to position 10 ("10"), one hour. The
            // uncheck handler below resets to these same positions.
            spinner_time_end.setSelection(10);
        }
       
			    
	    mDialog.getWindow().setGravity(Gravity.CENTER_VERTICAL);
        mDialog.show();

        // These are final copies for the listeners below. They come from the default ShopInfo when
        // the goods list was empty.
        final int item_price = shop_info.Price;
	    final String item_name = shop_info.ItemName;
        final String item_type = shop_info.ItemType;
	    
	    spinner_valid_day.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener()
        {           
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) 
            {
                // Spinner positions start at 0, so position 0 buys one unit. For example, a price
                // of 30 at position 2 shows 90.
                int buy_count=position+1;
               
                txt_price.setText(Html.fromHtml(context.getString(R.string.item_shop_56) +" <b><font color='blue'>"+context.getString(R.string.item_shop_64,(item_price*buy_count))+"</font></b>"));
            }

            public void onNothingSelected(AdapterView<?> arg0) 
            {
            }
        });
	    
	    spinner_group.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener()
        {           
            @SuppressWarnings("unchecked")
			@Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) 
            {
                // 그룹 변경시 GROUP_SN 임시저장          
                int cur_group_sn = ApiComm.getGroupSn(position);                        
                // The position indexes family_group directly. This relies on the group spinner's
                // adapter being built from this same list, in the same order.
                String[] usn_list = new String[family_group.get(position).FamilyList.size()];           
                
                int sel_pos=0;
                int group_cnt=0;
                
                // group_cnt always advances with i, so usn_list is filled in full and its entries
                // line up with FamilyList positions.
                for(int i=0; i < family_group.get(position).FamilyList.size(); i++)
                {
                    usn_list[group_cnt] = family_group.get(position).FamilyList.get(i).Name;
                    
                    // With no target member (group_usn 0), the signed-in user is preselected;
                    // otherwise the member whose Usn equals group_usn is. If the list's GroupSn
                    // differs from cur_group_sn, nothing matches and sel_pos stays 0.
                    if(group_usn==0)
                    {
	                    if(family_group.get(position).GroupSn == cur_group_sn && family_group.get(position).FamilyList.get(i).Usn == Auth.getUsn(context))
	                    {
	                    	sel_pos=group_cnt;
	                    }
                    }
                    else
                    {
                    	if(family_group.get(position).GroupSn == cur_group_sn && family_group.get(position).FamilyList.get(i).Usn == group_usn)
	                    {
	                    	sel_pos=group_cnt;
	                    }
                    }
                    
                    group_cnt++;
                }
                
                ArrayAdapter<String> adapter_member = new ArrayAdapter<String>(context, R.layout.spinner_item,usn_list);
                adapter_member.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                spinner_member.setAdapter(adapter_member);
                
                // An empty member list leaves the member spinner with nothing selected.
                if(group_cnt>0)
                {
                    spinner_member.setSelection(sel_pos);
                }
            }

            public void onNothingSelected(AdapterView<?> arg0) 
            {
            }
        });
	    
	    spinner_member.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener()
        {           
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) 
            {
                // Picking any member hides the description and shows the time settings.
                layout_time_desc.setVisibility(View.GONE);
                layout_time_setting.setVisibility(View.VISIBLE);
            }

            public void onNothingSelected(AdapterView<?> arg0) 
            {
            }
        });
	    
	    check_auto_time.setOnCheckedChangeListener(new CheckBox.OnCheckedChangeListener() 
	    {   
	        @Override
	        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) 
	        {
	            if(isChecked)
	            {   
	                
	                spinner_weekday.setEnabled(true);
	                spinner_time_start.setEnabled(true);
	                spinner_time_end.setEnabled(true);
	            }
	            else
	            {
	                // Resets to the new-purchase defaults before disabling, so the greyed-out
	                // spinners show the default window rather than the last edit.
	                spinner_weekday.setSelection(1);
	                spinner_time_start.setSelection(9);
	                spinner_time_end.setSelection(10);
	                
                  
	                spinner_weekday.setEnabled(false);
	                spinner_time_start.setEnabled(false);
	                spinner_time_end.setEnabled(false);
	            }
	        }
	    }); 
	   
	    spinner_weekday.setEnabled(false);
	    
        menu_cancel.setClickable(true);                                        
        menu_cancel.setOnClickListener(new View.OnClickListener() 
        {
            @Override
            public void onClick(View v) 
            {                                  
                mDialog.dismiss();
            }
        });
        
        menu_buy.setClickable(true);                                     
        menu_buy.setOnClickListener(new View.OnClickListener() 
        {
            @Override
            public void onClick(View v) 
            {                                  
            	mDialog.dismiss();
            } 
        });
       
	}
}
