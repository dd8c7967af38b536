/*
 * Groups a message type, group and user serials, a count and a last date, all set by the
 * constructor.
 */
package com.vellario.android.famy.china;

class NewMessageInfo {
	public int MessageType;
	public int GroupSn;
	public int Usn;
	public int Count;
	public long LastDate;
	
	NewMessageInfo(int msg_type, int group_sn, int usn, int count, long last_date) {
		MessageType = msg_type;
		GroupSn = group_sn;
		Usn = usn;
		Count = count;
		LastDate = last_date;
	}
}
