/*
 * Holds a member's session fields as public, mutable values with no behaviour.
 */
package com.vellario.android.famy.china;

class MemberSession
{
	public int Usn;
	public String Name;
	public String Phone;
	public long	RegDate;
	public long ValidDate;
	public String	RegId;
	public String ImgName;
	public String	Status;
}
