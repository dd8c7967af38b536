/*
 * Carries the parameters of one item purchase or extension request. Strings other than ItemName
 * default to empty, and BuyCount defaults to 1.
 */
package com.vellario.android.famy.china;

import android.content.Context;

class ItemBuyInfo {
	String Action = "";
	int GroupSn = 0;
	String GroupName = "";
	int GroupUsn = 0;
	String MemberName = "";
	int GoodsSn = 0;
	int BuySn = 0;
	String ItemName;
	int BuyCount = 1;
	int Price = 0;
	boolean IsOn = false;
	String AutoRebuy = "";
	Context MainCon;
	String Message = "";
	String ExtraVar1 = "";
	String ExtraVar2 = "";
	String ExtraVar3 = "";
	String ExtraVar4 = "";
	String ExtraVar5 = "";
	String ExtraVar6 = "";
}
