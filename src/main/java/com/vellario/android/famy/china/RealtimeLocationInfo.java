package com.vellario.android.famy.china;

/**
 * All fields default to zero or false, so nothing is shared or scheduled until set.
 */
class RealtimeLocationInfo
{
    long RealtimeStart = 0;     // 실시간 위치 공개 시작 일시
    long RealtimeEnd = 0;       // 실시간 위치 공개 종료 일시
	boolean RealtimeSchedule = false;	// 실시간 위치공유 예약 설정 여부
	int RealtimeScheduleWeekday = 0;    // 실시간 위치공유 요일
	int RealtimeScheduleStart = 0;		// 실시간 위치 공유 S시간
	int RealtimeScheduleEnd  = 0;		// 실시간 위치 공유 E시간
    long RealtimeValidDate = 0;            // 실시간 위치 공개 등록시, 유효기간 리스트 TAG
}
