package com.vellario.android.famy.china;

/**
 * Plain mutable fields holding defaults. The `l` suffix on the time values makes each product a
 * long, counted in milliseconds.
 */
class ServerSettings {
    public boolean IS_RESET = false;
    public String LOCATION_ENGINE_1ST = "CLIENT";
    public String LOCATION_ENGINE_2ND = "MANAGER";
    /**
     * 40 * 1000l = 40,000 ms, so 40 seconds.
     */
    public long LOCATION_UPDATE_TIME = 40 * 1000l;      /* 서버 위치정보를 업데이트한다 */
    public float LOCATION_MIN_DISTANCE = 50.f;          /* 위치정보업데이트 최소 거리(시간과 *OR*조건) (단위 : m) */
    public float LOCATION_MIN_DISTANCE_REALTIME = 20.f; /* 실시간 위치정보업데이트 최소 거리(시간과 *OR*조건과) (단위 : m) */
    public float LOCATION_RETRY_DISTANCE = 500.f;       /* 저정밀도 위치정보 확인 거리 - If 강제 위치정보업데이트 거리 (단위 : m) */
    public float LOCATION_MAX_SPEED = 30.f;             /* 이동 속도 관련 최대 속도 (단위 : Km/h) */
    public float LOCATION_MIN_ACCURACY = 50.f;          /* 위치정보업데이트 최대 정확도 (정확도와 시간 *OR*조건) (단위 : m) */
    /**
     * 600 * 1000l = 600,000 ms, so 10 minutes.
     */
    public long LOCATION_MIN_TIME = 600 * 1000l;        /* 위치정보업데이트 최소 시간(거리와 *OR*조건) (단위 : msec) */
    public long LOCATION_MIN_REALTIME = 60 * 1000l;     /* 실시간 위치정보업데이트 최소 시간(거리와 *OR*조건) (단위 : msec) */
    public long STATUS_MIN_TIME = 900 * 1000l;          /* 정지 후 상태정보 업데이트 최소 시간 (단위 : msec) */
    public long LOCATION_UPDATE_ALERT_MIN_TIME = 7200 * 1000l;  /* 위치정보가 업데이트 되지 않는 경우 delay(사용자 메시지 전송 최소시간 간격) */
    public long LOCATION_UPDATE_ERROR_MIN_TIME = 1800 * 1000l;  /* 위치정보 에러 delay(사용자 메시지 전송 최소시간 간격) */
    public long LOCATION_FAMLIY_REQUEST_MIN_TIME = 1800 * 1000l;  /* Family Request delay(팝업 메시지 전송 최소시간 간격) */
    /**
     * The first three factors are int (5 * 24 * 3600 = 432,000). The trailing 1000l makes the
     * result long: 432,000,000 ms, or five days.
     */
    public long ITEM_REBUY_ALERT_TIME = 5 * 24 * 3600 * 1000l;  /* 아이템 구매 후 알림이 발생되지 않는 시간 (단위 : msec) */
    public int DEFAULT_FAMILY_SIZE = 1;
    public int DEFAULT_FAMILY_MEMBER_SIZE = 3;
    public int MAX_FAMILY_SIZE = 10;
    public int MAX_FAMILY_MEMBER_SIZE = 10;
    /**
     * The default of 10 lies within LOCATION_DAYS_MIN..LOCATION_DAYS_MAX (3..10).
     */
    public int LOCATION_DAYS_DEFAULT = 10;
    public int LOCATION_DAYS_MIN = 3;
    public int LOCATION_DAYS_MAX = 10;
    /**
     * Shop item codes. Each must stay distinct so the items can be told apart.
     */
    public int SHOP_FAMY_ADD_ITEM = 1;
    public int SHOP_FAMY_MEMBER_ADD_ITEM = 2;
    public int SHOP_NOTIFY_LOCATION_ITEM = 3;
    public int SHOP_PROTECT_DEVICE_LOST_ITEM = 4;
    public int SHOP_EXPAND_LOCATION_HISTORY_ITEM = 5;
    public int SHOP_REALTIME_LOCATION_ITEM = 6;
    public int SHOP_PACKAGE_ITEM = 13;
    public int MINIMAL_VERSION = 101;
    public long MEMBER_INFO_REFRESH_MIN_TIME = 600 * 1000l;

    public boolean IS_APP_INFO = false;
    public String MAIN_EVENT_POPUP = "";
    // 위치 조작 앱 패키지 목록
    public String[] FAKE_LOCATION_APP_INFO = new String[]{
        "kr.woot0pia.gps",
        "com.tistory.maxxgreen.app.virtuallocation",
        "com.lexa.fakegps",
        "com.incorporateapps.fakegps.fre",
        "com.gpslocation.prankapp",
        "com.ocd.dev.gpsforger",
        "in.andro.locationforgerfornoroot",
        "com.fakegps.mock",
        "com.my.fake.location"
    };

    public int DEFAULT_SELECTED_CHARGE = 100;

    public ServerStatus SERVER_STATUS = new ServerStatus();
}
