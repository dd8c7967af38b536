/*
 * One spinner entry: display text plus an optional description.
 */
package com.vellario.android.famy.china;

class SpinnerList{
	public String Item;
	public String Desc;
	
	SpinnerList(String item, String desc){
		this.Item = item;
		this.Desc = desc;
	}
}
