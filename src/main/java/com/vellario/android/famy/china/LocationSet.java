package com.vellario.android.famy.china;

import android.content.Context;

class LocationSet { 
	Context MainCon;		//메인 콘텍스트
	boolean LocationForce;	//업로드 
	boolean LocationRetry;	//로케이션 재시도
	long WaitTime;				//다시 시도될 시간
	String LocationType;	//알람 타입
}
