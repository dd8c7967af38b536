/*
 * Holds the shared server settings and the string resource ids for location modes 0 to 3, with
 * each array indexed by mode.
 */
package com.vellario.android.famy.china;

class Common {
	/* reset from the server by ApiComm.resetServerSettings */
	static ServerSettings SERVER_SETTINGS = new ServerSettings();

	/* string ids by location mode 0..3 */
	static final int[] LOCATION_MODE_ITEMS = { R.string.Common_Mode_0, R.string.Common_Mode_1, R.string.Common_Mode_2, R.string.Common_Mode_3 };
	/**
	 * Same array object as LOCATION_MODE_ITEMS, not a copy, so both names share their contents.
	 */
	static final int[] LOCATION_MODE_ITEMS_SHORT = LOCATION_MODE_ITEMS;
	static final int[] LOCATION_MODE_ITEMS_FULL = { R.string.Common_Mode_Full_0, R.string.Common_Mode_Full_1, R.string.Common_Mode_Full_2, R.string.Common_Mode_Full_3 };
	static final int[] LOCATION_MODE_ITEMS_DESC = { R.string.Common_Mode_Desc_0, R.string.Common_Mode_Desc_1, R.string.Common_Mode_Desc_2, R.string.Common_Mode_Desc_3 };
}
