package com.vellario.android.famy.china;

import android.app.Activity;
import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import java.util.ArrayList;

/**
기    능 : 흔듬 센서 관련 클래스
 */
public class SensorActivity extends Activity implements SensorEventListener {
    /* 기기를 흔든것으로 판단할 맥스 속도 */
    private static final int SHAKE_THRESHOLD = 100;
    /**
     * Indices into event.values for the accelerometer's x, y and z axes.
     */
    private static final int DATA_X = 0;
    private static final int DATA_Y = 1;
    private static final int DATA_Z = 2;
    
    /* 센서 및 값 */
    private SensorManager mSensorManager;	// 센서 매니저
    private Sensor mAccelerormeterSensor;	// 가속도 센서
    /**
     * Starts at 0, so the first event's gap is the full current clock value and always passes the
     * 100 ms check.
     */
    private long mSensorLastTime;			// 가장 최근 흔듬 시간 체크
    private float mSensorX;					// 측정된 x 값
    private float mSensorY;					// 측정된 y 값
    private float mSensorZ;					// 측전된 z 값
    private float mSensorLastX;				// 지금 센서값의 이전값
    private float mSensorLastY;				// 지금 센서값의 이전값
    private float mSensorLastZ;				// 지금 센서값의 이전값    
    private float mSensorSpeed;				// 현재 측정 속도
    
    /* 리스트 */
    static ListView mListView;				// 메인화면 리스트 표시
    ArrayAdapter<String> mListAdapter;		// 리스트를 구성하기 위한 아답다
    ArrayList<String> mListItem;			// 리스트 내용 저장
    /**
     * Running count of detected shakes, shown as the prefix of each row.
     */
    int EventIndex = 0;						// 리스트 인덱스
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        CommonUtil.setStrictMode();
        
		Window win = getWindow();
		win.requestFeature(Window.FEATURE_NO_TITLE);
		
		/* 화면을 표시 */
        setContentView(R.layout.sensor);
        
        /* 리스트 뷰 구성 및 셋팅 */
        mListView = (ListView)this.findViewById(R.id.sensor_event_list);
        mListItem = new ArrayList<String>();
        mListAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1);
        mListView.setAdapter(mListAdapter);
        /* 리스트뷰에 표시되는 항목의 수가 많을 경우 스크롤 생기도록 */
        mListView.setStackFromBottom(true);
        mListView.setTranscriptMode(ListView.TRANSCRIPT_MODE_NORMAL);
        
        /* 센서 매니저 객체를 가져옴*/
        mSensorManager = (SensorManager)getSystemService(Context.SENSOR_SERVICE);
        /* 가속도 센서를 가져옴 */
        mAccelerormeterSensor = mSensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER); 
		
    }

    /* 액티비티 활성화 되었을때 가속도 센서를 등록 */
    public void onStart() {
		super.onStart();
		if (mAccelerormeterSensor != null) {
			// SENSOR_DELAY_GAME delivers events faster than the 100 ms spacing used in
			// onSensorChanged, so most events are dropped there.
			mSensorManager.registerListener(this, mAccelerormeterSensor, SensorManager.SENSOR_DELAY_GAME); 
		}
	}

	/* 액티비티가 멈추었을때 가속도 센서 등록 해제*/
	public void onStop() {
		super.onStop();
		if (mSensorManager != null) {
			// Pairs with the registration in onStart so no readings arrive while the activity is
			// stopped.
			mSensorManager.unregisterListener(this);
		}
	}
	
	/* 센서 셋팅값 변경시 호출 */
	public void onAccuracyChanged(Sensor sensor, int accuracy) {
	}

	/* 변경된 센서값 */
	public void onSensorChanged(SensorEvent event) {
		if(event.sensor.getType() == Sensor.TYPE_ACCELEROMETER){
			/* 변경된 결과값 시간 체크 한다 */
			long currentTime = System.currentTimeMillis();
			/* 센서가 처음 가동되면 X, Y, Z 모두 0.0 임으로 최초 한번은 무시되는 효과가 있다. */
			long gabOfTime = (currentTime - mSensorLastTime);
			// Only samples more than 100 ms apart are measured. For example, an axis sum change of
			// 2.0 over 150 ms gives 2.0 / 150 * 10000 ≈ 133, which is above SHAKE_THRESHOLD.
			// Opposite changes on different axes cancel in the sum.
			if (gabOfTime > 100) {
				
				/* 현재 체크한 시간을 저장, 다음 이벤트 시간과 비교하여 속도 체크에 활용 */
				mSensorLastTime = currentTime;
				
				/* 센서 값 저장 */
				mSensorX = event.values[DATA_X];
				mSensorY = event.values[DATA_Y];
				mSensorZ = event.values[DATA_Z];
				
				/* 흔듬 측정 */
				/* 최초 측정은 무시 되므로 흔듬 측정이 늦는 효과가 있을 수 있음 */
				mSensorSpeed = Math.abs(mSensorX+mSensorY+mSensorZ-mSensorLastX-mSensorLastY-mSensorLastZ)/gabOfTime * 10000;

				/* 흔듬의 기준이 되는 진동 스피드 정의 */
				if (mSensorSpeed > SHAKE_THRESHOLD) {
					EventIndex++;
					
					/* 리스트로 구분에 대해 리스트 구성 */
					mListAdapter.add("["+EventIndex+"] 흔들림 감지\n - speed : "+mSensorSpeed+"\n - value : "+mSensorX+"/"+mSensorY+"/"+mSensorZ
						+"\n - last value : "+mSensorLastX+"/"+mSensorLastY+"/"+mSensorLastZ);
					mListAdapter.notifyDataSetChanged();
					
					/* 1이동 했다가 다시 제자리로 옵니다 */
					mListView.scrollBy(0, 1);
					mListView.scrollBy(0, -1);
				}
				
				/* 최종 변경값을 저장 */
				mSensorLastX = event.values[DATA_X];
				mSensorLastY = event.values[DATA_Y];
				mSensorLastZ = event.values[DATA_Z];
			}
		}
	}
}
