/*
 * Pairs a member number with one phone string, both set by the constructor.
 */
package com.vellario.android.famy.china;

class MemberPhone
{
	public int Usn;
	public String Phone;
	
	MemberPhone (int usn, String phone)
	{
		this.Usn = usn;
		this.Phone = phone;
	}

}
