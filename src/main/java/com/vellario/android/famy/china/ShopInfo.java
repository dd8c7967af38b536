/*
 * Field-only record for one shop entry, read by ShopAdapter to fill each row.
 */
package com.vellario.android.famy.china;

class ShopInfo{
	String Remarks;
	
	String ItemType;
	String GoodsType;
	
	int ItemSn;
	int GoodsSn;
	
	String ItemName;
	String ItemDesc;
	
	int Price;
	
	int ValidDay;
	
	String PackageInfo;
	
	String MyStatus;
	
	String InfoLink;
}
