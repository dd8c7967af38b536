package com.vellario.android.famy.china;

class ChargeInfo {
	String BillingID = "";
	int Amount = 0;
	int Bonus = 0;
	String Price = "";
	int DisplayPrice = 0;
	long RegDate = 0;		// 충전 일시 (충전 내역)
}
