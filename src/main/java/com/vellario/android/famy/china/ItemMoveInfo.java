package com.vellario.android.famy.china;

import android.content.Context;

class ItemMoveInfo {
	Context MainCon;
	int BuySn = 0;
	int MoveGroupSn = 0;
	int MoveMemberUsn = 0;
}
