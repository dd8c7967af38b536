/*
 * Plain data for one contact-list row. The constructor copies each argument into the field of the
 * same name; there is no other logic.
 */
package com.vellario.android.famy.china;

class ContactInfo 
{
	int Usn;
	int GroupSn;
	String Name;
	String Phone;
	long RegDate;
	boolean IsMember;
	String ImgName;
	String Status;
	/**
	 * Initial and IsInitialDivider are overwritten by ContactActivity before a row is added to the
	 * list.
	 */
	String Initial;
	boolean IsInitialDivider;
	boolean IsContents;
	
	ContactInfo(int usn, int group_sn, String name, String phone, long reg_date, boolean is_member
				, String img_name, String status, String initial, boolean is_initial_divider, boolean is_contents)
	{
		this.Usn = usn;
		this.GroupSn = group_sn;
		this.Name = name;
		this.Phone = phone;
		this.RegDate = reg_date;
		this.IsMember = is_member;
		this.ImgName = img_name;
		this.Status = status;
		this.Initial = initial;
		this.IsInitialDivider =is_initial_divider;
		this.IsContents = is_contents;
	}
}
