/*
 * A plain holder for one member's account, device, group and last-known-location fields, with no
 * behaviour and every field public and mutable. ValidDate, GlobalNumber, IsAction and SosPhone
 * start with explicit defaults. The other fields keep Java's defaults of 0, false or null until
 * set.
 */
package com.vellario.android.famy.china;

class MemberInfo
{	
	public int Usn;
	public String Name;
	public String Phone;
	public String PhoneGlobal;
	public String UserID;
	public String Password;
	public long	RegDate;
	public long ValidDate = 0;
	public String	RegId;
	public String ImgName;
	public String ImgMarker;
	public String	Status;
	public int Mode;
	public int	PremiumRemain;
	public String Version;
	public String GlobalNumber = "";
	public boolean DeviceStatus;
	public boolean LocationStatus;
	public double LastLatitude;
	public double LastLongitude;
	public float LastAccuracy;
	public long LastLocationInDate;
	public long LastLocationOutDate;
	public String PinCode;
	public String Profile;
	public String Path;
	public boolean LocationRealtime;
	public int LocationDays;
	public boolean IsAction = false;
	public String SosPhone = "";

	public int LocationHistoryDays;
	public boolean IsSelect;
	public String MenuType;

	public int GroupSn;
	public String GroupName;
	public String GroupStatus;
	public long GroupValidDate;
	public int ItemBuySn;
	
	public int VersionCode;
	
	public int NewMessage;
	public int LostStatus;
	
	public int MarkerIndex;
}
