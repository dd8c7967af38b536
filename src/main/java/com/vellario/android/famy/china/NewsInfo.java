/*
 * Holds news counters and version numbers; NoticeActivity resets NoticeCnt to zero.
 */
package com.vellario.android.famy.china;

class NewsInfo {
	int LoginPopupCnt;
	int NoticeCnt;
	int EventCnt;
	int HelpCnt;
	int LastVersion;
	int MinimalVersion;
}
