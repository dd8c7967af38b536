package com.vellario.android.famy.china;

class ServerStatus {
    /*   서버 상태가 변경되었을 때 사용자가 참여하게되는 집단 서비스에 따라에 적용되는 상태정보로
        (신규개발 FAMY 서비스의 경우에도 추가되는 서비스구분 코드와 메시지를 입력한다.
    서버상태가 변경되었을 때 아래와 같은 값이 저장된다.
    */
    boolean Status = true;              // true = 정상운영, false = 점검중 (서비스 중지)
    String Type = "";                   // 점검구분 : FAMY-CHINA(apk 버전변경), 정기점검(서비스 중지), 긴급점검(서비스 중지)
    /**
     * Both times stay 0 until a maintenance window is stored.
     */
    long FromDate = 0l;                 // 서비스 점검 시작시간
    long ToDate = 0l;                   // 서비스 점검 종료시간
    String Message = "";                // 메시지
}
