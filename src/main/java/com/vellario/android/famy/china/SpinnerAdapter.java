/*
 * Shows SpinnerList entries in a Spinner. The closed spinner shows an entry's Item in the layout
 * given by the caller. Each drop-down row shows the Item, an optional Desc and a mark on the
 * position the Spinner currently has selected. The same list handed to ArrayAdapter is read
 * directly by position, and the Spinner is kept so its current selection can be checked.
 */
package com.vellario.android.famy.china;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import java.util.ArrayList;

class SpinnerAdapter extends ArrayAdapter<SpinnerList>{
	Context mMainCon;
	ArrayList<SpinnerList> mArrSrc;
	int mLayout;
	Spinner mSpinner;
	
	public SpinnerAdapter(Context context, int layout, ArrayList<SpinnerList> arrSrc, Spinner spinner){
		super(context, layout, arrSrc);
		
		this.mMainCon = context;
		this.mArrSrc = arrSrc;
		this.mLayout = layout;
		mSpinner = spinner;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent){
		View row = convertView;
		// A recycled row is reused as it is; a new row is inflated only when none is passed in.
		if ( row == null ) {
			LayoutInflater inflator  = (LayoutInflater) mMainCon.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			row = inflator.inflate(mLayout, null);
		}
		
		SpinnerList spinner = mArrSrc.get(position);
		if(spinner!=null){
			TextView spinner_target = (TextView) row.findViewById(R.id.spinner_target);
			spinner_target.setText(mArrSrc.get(position).Item);
		}
		
		return row;
	}
	
	@Override
	public View getDropDownView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
            LayoutInflater vi = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = vi.inflate(R.layout.dropdown_spinner_text, null);
        }
		
        TextView menu_name = (TextView)convertView.findViewById(R.id.menu_name);
        menu_name.setText(mArrSrc.get(position).Item);
        
        TextView menu_desc = (TextView)convertView.findViewById(R.id.menu_desc);
        // Visibility is set on both branches because recycled rows can come from an entry with a
        // different Desc state.
        if(mArrSrc.get(position).Desc==null){
        	menu_desc.setVisibility(View.GONE);
        }
        else{
        	menu_desc.setVisibility(View.VISIBLE);
        	menu_desc.setText(mArrSrc.get(position).Desc);
        }

        ImageView menu_selected = (ImageView)convertView.findViewById(R.id.menu_selected);
        // The mark follows the Spinner's current selection. INVISIBLE keeps the row's space, so
        // unselected rows line up.
        if(position==mSpinner.getSelectedItemPosition()){
        	menu_selected.setVisibility(View.VISIBLE);
        }
        else{
        	menu_selected.setVisibility(View.INVISIBLE);
        }
        
        return convertView;
    }
}
