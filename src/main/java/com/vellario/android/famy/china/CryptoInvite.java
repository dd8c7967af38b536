/*
 * Plain data holder with Usn, invite time, group number and type.
 */
package com.vellario.android.famy.china;

class CryptoInvite
{
	int Usn;
	long InviteDate;
	int GroupSn;
	String Type;
}
