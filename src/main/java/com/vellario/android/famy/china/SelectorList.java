/*
 * One selector row: a label, an optional description, a checked flag, and the group serial and
 * validity values that decide whether a "GROUP" row shows a purchase label or can be selected.
 */
package com.vellario.android.famy.china;

class SelectorList {
	public int GroupSn;
	public int Usn;
	public String Desc;
	public String Item;
	public boolean IsChecked; 
	public long ValidGroup;
	public long ValidMember;
	
	SelectorList (int group_sn, int usn, String item, String desc, boolean isChecked, long valid_group, long valid_member){
		this.GroupSn = group_sn;
		this.Usn = usn;
		this.Item = item;
		this.Desc = desc;
		this.IsChecked = isChecked;		
		this.ValidGroup = valid_group;
		this.ValidMember = valid_member;		
	}
}
