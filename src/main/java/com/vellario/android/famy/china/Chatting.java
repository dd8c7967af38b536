package com.vellario.android.famy.china;

/**
 * One chat row as handed to ChattingAdapter, which reads these fields directly and never writes
 * them.
 */
class Chatting {
	int MessageType;           // 메시지 구분
	String Type;               // 좌측/우측 위치
	String BgColor;            // 채팅 메시지 배경 색상
	String LineColor;          // 채팅 메시지 줄 표시 색상
	String FontColor;          // 채팅 메시지 글자 색상
	int ChatBg;                // 채팅 메시지 배경 이미지
	String Divider;            // 날짜 구분선

	int GroupSn;
	int Usn;
	int ToUsn;
	
	String Name;               // 이름
	String ImgName;            // 이미지 파일명
	String AttachName;         // 첨부 이미지 파일명
	String Path;               // 첨부이미지 폴더명

	String Message;            // 채팅 메시지
	long RegDate;              // 채팅 메시지 등록 일시
	
	boolean OnSending;         // 메시지 전송 진행 여부
	float Accuracy;            // 정확도
	double Latitude;           // 위도
	double Longitude;          // 경도
	String Address;            // 주소
	long LocationDate;         // 위치가 확인된 시간
	String Status;             // 수락 여부

	Chatting(int message_type, String type, String bgcolor, 
			 String linecolor, String fontcolor, int chat_bg, 
			 String divider,
			 int group_sn, int usn, int to_usn, 
			 String name, String img_name, String attach_name, String path,
			 String message, long reg_date,
			 boolean on_sending, float accuracy, double latitude, double longitude, 
			 String address, long location_date, String status
			) {
		MessageType = message_type;
		Type = type; 
		BgColor = bgcolor;
		LineColor = linecolor;
		FontColor = fontcolor;
		ChatBg = chat_bg;
		Divider = divider;
		
		GroupSn = group_sn;
		Usn = usn;
		ToUsn = to_usn;
				
		Name = name;
		// Only the literal text "null" becomes "", so the adapter's length() checks read it as no
		// image. A real null reference is stored as is and would throw in those checks.
		if ("null".equals(img_name)) {
			ImgName = "";
		} else {
			ImgName = img_name;
		}
		if ("null".equals(attach_name)) {
			AttachName = "";
		} else {
			AttachName = attach_name;
		}
		if ("null".equals(path)) {
			Path = "";
		} else {
			Path = path;
		}
		
		// Not normalised like the names above; the adapter calls Message.equals, so it must never
		// be null.
		Message = message;
		RegDate = reg_date;
		
		OnSending = on_sending;
		Accuracy = accuracy;      // 정확도 
		Latitude = latitude;      // 위도
		Longitude = longitude;    // 경도
		Address = address;        // 주소
		LocationDate = location_date;
		Status = status;
	}
}
