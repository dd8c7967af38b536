/*
 * Plain data holder for one family group: serial number, name, status, master details, member list
 * and items; NewMessage and ValidDate start at zero.
 */
package com.vellario.android.famy.china;

import java.util.ArrayList;

class GroupInfo {
	int                  GroupSn;
	String               GroupName;
	String               Status;
	int                  MaxMember;
	String               MasterPhone;
	String               MasterName;
	String               MasterImage;
	int					 MasterUsn;
	int					 ItemBuySn;
	int					 Mode;
	public int 			 NewMessage = 0; 
	int					 InviteUsn;
	long				 ValidDate = 0;
	ArrayList<MemberInfo> FamilyList;
	ArrayList<ItemInfo>	  MemberItem;
}
