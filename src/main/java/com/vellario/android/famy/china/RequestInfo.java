package com.vellario.android.famy.china;

/**
 * Plain holder; strings stay null and numbers zero until assigned.
 */
class RequestInfo
{
	int ID;
	int GroupSn;			// 그룹 아이디
	int Usn;				// 유저 아이디
	long RegDate;			// 가입신청 시간
	String Name;			// 닉네임
	String GroupName;		// 그룹 이름
	String Path;			// 이미지 경로
	String ImgName;			// 이미지 파일 이름
	String Status;			// 상태 정보
}
