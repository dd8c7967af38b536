package com.vellario.android.famy.china;

/**
 * One notice row; IsNew, IsView and IsLink drive NoticeAdapter's display.
 */
class NoticeList {
	int NoticeId;
	String SystemType;
	String Type;
	String Subject;
	long RegDate;
	int Version;
	String LinkUrl;
	boolean IsNew;
	boolean IsView;
	boolean IsLink;
}
