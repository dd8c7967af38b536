package com.vellario.android.famy.china;

class ServerSettings_ {
    /**
     * These are primitive copies taken at construction. Later changes to the shared settings do
     * not reach them.
     */
    long LocationMinTime = Common.SERVER_SETTINGS.LOCATION_MIN_TIME;   /* 위치정보업데이트 최소 시간(거리와 OR조건) (단위 : msec) */
    long StatusMinTime = Common.SERVER_SETTINGS.STATUS_MIN_TIME;        /* 정지 후 상태정보 업데이트 최소 시간 (단위 : msec) */
}
