/*
 * Runs an SOS countdown screen that shows a five-second timer and a Baidu map. Once the map loads,
 * a background task finds the user, the target family group and the help phone number, draws the
 * user's last known location and starts a chain of one-second tick tasks. Each tick lowers mTimer;
 * at 3 it saves a map snapshot to external storage, and at 0 it hands the snapshot, user and group
 * data to AsyncSosThread. That thread posts a message_send request, records a successful send in
 * the local message table, then, whatever the outcome, calls the help number if one is set and
 * finishes the activity. The static fields mOnPause and mSosPhone are shared by the UI, the
 * phone-editing result and the tick tasks.
 */
package com.vellario.android.famy.china;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.location.Location;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.FragmentActivity;
import android.telephony.PhoneNumberUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.mapapi.SDKInitializer;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.model.LatLng;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Date;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.protocol.HTTP;
import org.json.JSONObject;

public class SOSActivity extends FragmentActivity {
	
	/**
	 * Group serial read from the GROUP_SN intent extra; 0 means none was passed, so the
	 * last-selected family group is used instead.
	 */
	int mGroupSn;
	GroupInfo mGroupInfo;
	ProgressDialog mProgressDialog;
	/**
	 * Helper and database are opened only after the server accepts the SOS message, and only to
	 * insert one row.
	 */
	static InnerDBHelper mHelper;
	static SQLiteDatabase mDB;
	static SharedPreferences mPref;
	static MapInfo mMapInfo;
	/**
	 * True while SOSPhoneActivity is open; ticks that see it true reschedule themselves without
	 * counting down, which holds the countdown.
	 */
	static boolean mOnPause;
	/**
	 * Empty string means no help number has been chosen yet; the AsyncSosThread constructor copies
	 * whatever it holds at that moment into ToPhone.
	 */
	static String mSosPhone;
	
	/**
	 * Always the most recent tick task, replaced on every tick, so cancel() in the stop handler
	 * and onDestroy reaches the pending one.
	 */
	SOSAsyncTask mAsyncTask;
	TextView mTextTimer;
	/**
	 * Seconds left before the SOS is sent; starts at 5 and is decremented only by unpaused ticks.
	 */
	int mTimer;

	@Override
  public void onCreate(Bundle savedInstanceState) {
  	super.onCreate(savedInstanceState);
  	
  	CommonUtil.setStrictMode();
  	
  	//Remove Title Bar
    Window win = getWindow();
    // Window features must be requested before setContentView, otherwise Android throws.
    win.requestFeature(win.FEATURE_NO_TITLE);
    
  	//Baidu SDK 초기화(액티비티 작성에 앞서서 실행)
    SDKInitializer.initialize(getApplicationContext());    
    
  	setContentView(R.layout.sos);
  	
  	//환경설정 초기화
  	mPref = getSharedPreferences("mypref",0);
  	
  	mTimer = 5;
  	mTextTimer = (TextView)findViewById(R.id.sos_timer);
  	mTextTimer.setText(mTimer + "");
  	// These fields are static and outlive earlier instances of this screen, so each new screen
  	// resets them before any task reads them.
  	mSosPhone = "";
  	mOnPause = false;
  	
  	//Map 정보를 설정합니다.
  	mMapInfo = new MapInfo();
  	MapView map_sos = (MapView)findViewById(R.id.map_sos);
  	// The map handle is kept in a static MapInfo so the load callback, the drawing helpers and the
  	// snapshot tick all reach the same map.
  	mMapInfo.BAIDU_MAP = map_sos.getMap();
  	
		CommonUtil.setLog("MapInfo : " + mMapInfo.BAIDU_MAP); 
		
		//Map을 초기화합니다.
		MapSystem.initMap(this, mMapInfo);
		
	  //만약 Map이 Load 되면 사용자의 위치를 셋팅합니다.
	  mMapInfo.BAIDU_MAP.setOnMapLoadedCallback(new BaiduMap.OnMapLoadedCallback() {
	  	@Override
	  	public void onMapLoaded() {
	  		CommonUtil.setLog("Baidu Map is Loaded...");
	  		final SOSActivity activity = SOSActivity.this;
	    	// doInBackground does the network lookups off the UI thread; onPostExecute then checks
	    	// the results and touches views and dialogs.
	    	class InitAsyncTask extends AsyncTask<Void, Void, String[]> { 	    		      
	  	     	
	  				@Override
	  	    	protected String[] doInBackground(Void... params) {
	  					
	  					//서버에서 내 정보를 읽어온다.
	  					if (Auth.getMyInfo(activity) == null) { 
	  						// With no cached user info the session is refreshed first, because the
	  						// phone choice below reads Auth.getMyInfo again.
	  						Auth.RefreshSession(activity, "UPDATE");
	  					}
	  					
	  					//부모창에서 받은 정보를 세팅한다.
	  					Intent intent = getIntent();
	  					
	  					//GroupSn 존재유무를 체크한다.
	  					mGroupSn = intent.getIntExtra("GROUP_SN", 0);
	  					if (mGroupSn == 0) {
	  						ApiComm.setMyFamilyGroup(activity);
	  						// The stored index picks a position in the refreshed family group
	  						// list, e.g. a stored 2 selects the third group.
	  						int last_group_select = mPref.getInt("SETTING_GROUP_SELECT", 0);
	  						mGroupInfo = ApiComm.getFamilyGroup(activity).get(last_group_select);
	  						mGroupSn = mGroupInfo.GroupSn;
	  					} else {
	  						mGroupInfo = ApiComm.getGroupInfo(mGroupSn);
	  					}
	  					
	  					//도움 요청 번호 지정하기
	  					if (Auth.getMyInfo(activity).SosPhone.equals("")) {
	  						//앱에 기록된 전화번호가 없으면 연결된 가족 중 유효한 첫 번호를 사용한다.
		  					for (int i = 0; i < mGroupInfo.FamilyList.size(); i++) {
		  						// Takes the first connected ("C") member other than the user whose
		  						// phone is valid; the empty check on mSosPhone stops later
		  						// matches, e.g. members [self, A invalid, B valid, C valid] give
		  						// B.
		  						if (mGroupInfo.FamilyList.get(i).Usn != Auth.getUsn(activity)) {
		  							if (mGroupInfo.FamilyList.get(i).Status.equals("C") && mSosPhone.equals("")) {
		  								if (CommonUtil.isValidPhoneNumber(mGroupInfo.FamilyList.get(i).Phone))
		  								mSosPhone = mGroupInfo.FamilyList.get(i).Phone;
		  							}
		  						}
		  					}
	  					} else {
	  						//앱에 직접 기록한 전화번호를 사용한다.
	  						mSosPhone = Auth.getMyInfo(activity).SosPhone;
	  					}
	  					
	  		  		return null;
	  	    	}
	  	    	
	  				protected void onPostExecute(String[] result) {  					
	  					super.onPostExecute(result);
	  					// The screen may have been closed while the background step ran; showing
	  					// dialogs on a finishing activity is skipped.
	  					if (activity.isFinishing()) return;
	  					//Session Check
	  			  	if (Auth.getUsn(activity) <= 0) {
	  			  		//Session이 존재하지 않습니다.
	  			  		//App Closed 하기
	  			  		new AlertDialog.Builder(activity)
	  			  		.setTitle(activity.getString(R.string.Common_Alert))
	  			  		.setMessage(activity.getString(R.string.MainActivity_43))
	  			  		.setPositiveButton(activity.getString(R.string.Common_OK),new DialogInterface.OnClickListener() {
	  							public void onClick(DialogInterface dialog, int whichButton) {
	  								activity.finish();
	  							}
	  			  		})
	  			  		.show();
	  			  	} else {
	  			  		//GroupInfo를 가져오지 못했을때
	  			  		if (mGroupInfo == null) {
	  			  			//에러를 발생시킵니다.
	  			  			new AlertDialog.Builder(activity)
	  			  			.setTitle(activity.getString(R.string.Common_Alert))
	  			  			.setMessage(activity.getString(R.string.MainActivity_43))
	  			  			.setPositiveButton(activity.getString(R.string.Common_OK),new DialogInterface.OnClickListener() {
	  										public void onClick(DialogInterface dialog, int whichButton) {
	  											activity.finish();
	  										}
	  							})
	  			  			.show();
	  			  			return;
	  			    	} else if (mGroupInfo.FamilyList.size() <= 1) {
	  			    		//GroupInfo에 가족 구성원이 1명인 경우 어떤 그룹이든 가족이 2명이상있어야 합니다.
	  			    		mGroupInfo = null;
	  			    		ArrayList<GroupInfo> family_group = ApiComm.getFamilyGroup(activity);
	  			    		// Every group is scanned and each match overwrites the last, so the
	  			    		// last group with more than one member wins, e.g. sizes [1, 3, 2] pick
	  			    		// the third group.
	  			    		for (int i = 0; i < family_group.size(); i++) {
	  			    			if (family_group.get(i).FamilyList.size() > 1) {
	  			    				mGroupInfo = family_group.get(i);
	  			    			}
	  			    		}
	  			    		
	  			    		//에러를 발생시킵니다.
	  			    		if (mGroupInfo == null) {
		  			  			new AlertDialog.Builder(activity)
		  			  			.setTitle(activity.getString(R.string.Common_Alert))
		  			  			.setMessage(activity.getString(R.string.MainActivity_44))
		  			  			.setPositiveButton(activity.getString(R.string.Common_OK),new DialogInterface.OnClickListener() {
		  										public void onClick(DialogInterface dialog, int whichButton) {
		  											activity.finish();
		  										}
		  							})
		  			  			.show();
		  			  			return;
	  			    		}
	  			    		// The number is searched again in the replacement group only if
	  			    		// neither the stored number nor the first group gave one.
	  			    		if (mSosPhone.equals("")) {
	  			    			for (int i = 0; i < mGroupInfo.FamilyList.size(); i++) {
	  			    				if (mGroupInfo.FamilyList.get(i).Usn != Auth.getUsn(activity) && mGroupInfo.FamilyList.get(i).Status.equals("C") && mSosPhone.equals("")) {
	  			    					if (CommonUtil.isValidPhoneNumber(mGroupInfo.FamilyList.get(i).Phone))
	  			    					mSosPhone = mGroupInfo.FamilyList.get(i).Phone;
	  			    				}
	  			    			}
	  			    		}
	  			    	}
	  			    	
	  			    	//나의 위치를 지도에 표시합니다.
									Location location = CommonUtil.getMyLastLocation(activity);
									// The device's last fix is preferred; the server's last stored
									// location is used only when the system has none.
									if (location == null) {
										//안드로이드 시스템에 위치 정보가 없으면 서버에서 읽어와서 지도에 표시합니다.
										LocationInfo last_location = ApiComm.getMyLocation(activity, Auth.getUsn(activity));
										if (last_location != null) {
											String title = Auth.getMyInfo(activity).Name + "(V" + Auth.getMyInfo(activity).Version + ")";
					  			  	String snippet = MapSystem.getInfoWindowSnippet(activity, 1, last_location.OutDate, last_location.OutDate, Auth.getMyInfo(activity).Profile,
					  			  			"", Auth.getMyInfo(activity).DeviceStatus, Auth.getMyInfo(activity).LocationStatus, last_location.Accuracy, last_location.Latitude, last_location.Longtitude);
		  			  			LatLng latLng = new LatLng(last_location.Latitude, last_location.Longtitude);  			  			
		  			  			// The circle radius is the reported accuracy, so it shows how far
		  			  			// the true position may be from the marker.
		  			  			MapSystem.addCircle(mMapInfo, latLng, last_location.Accuracy);
											MapSystem.moveThere(activity, mMapInfo, last_location.Latitude, last_location.Longtitude,
											last_location.Accuracy, Auth.getMyInfo(activity).ImgMarker, title, snippet, true, false, true, Auth.getMyInfo(activity).MarkerIndex);
										}
									} else {
										String title = Auth.getMyInfo(activity).Name + "(V" + Auth.getMyInfo(activity).Version + ")";
		  			  	  	String snippet = MapSystem.getInfoWindowSnippet(activity, 1, location.getTime(), location.getTime(), Auth.getMyInfo(activity).Profile,
		  			  	  			"", Auth.getMyInfo(activity).DeviceStatus, Auth.getMyInfo(activity).LocationStatus, location.getAccuracy(), location.getLatitude(), location.getLongitude());
		  			  			LatLng latLng = new LatLng(location.getLatitude(), location.getLongitude());
		  			  			MapSystem.addCircle(mMapInfo, latLng, location.getAccuracy());
		  			  			MapSystem.moveThere(activity, mMapInfo, location.getLatitude(), location.getLongitude(),
		  			  			location.getAccuracy(), Auth.getMyInfo(activity).ImgMarker, title, snippet, true, false, true, Auth.getMyInfo(activity).MarkerIndex);
									}									

									final TextView sos_notifiy = (TextView)findViewById(R.id.sos_notifiy);
									final TextView sos_desc = (TextView)findViewById(R.id.sos_desc);
			  			  final TextView sos_phone_number = (TextView)findViewById(R.id.sos_phone_number);
									
									sos_notifiy.setText(activity.getString(R.string.SOSActivity_0, mGroupInfo.GroupName)); 
									sos_desc.setText(activity.getString(R.string.SOSActivity_1));
									sos_phone_number.setText(mSosPhone);
									
									// The countdown starts only here, after the group and phone
									// number are resolved, so AsyncSosThread later finds
									// mGroupInfo set.
									mAsyncTask = new SOSAsyncTask();
					  			mAsyncTask.execute();
	  			  	}
	  		     }
	    	}
	    	
	    	InitAsyncTask init_task = new InitAsyncTask();
	    	init_task.execute();
	  	}
	  });
	  
	  /**
	   * 전화번호 수정 폼 만들기
	   */
  	TextView sos_phone_set = (TextView)findViewById(R.id.sos_phone_set);
  	sos_phone_set.setClickable(true);
  	sos_phone_set.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Setting the pause before opening the editor keeps the countdown from reaching
				// zero while the user types a number.
				mOnPause = true;
				Intent intent = new Intent(SOSActivity.this, SOSPhoneActivity.class);
				intent.putExtra("PHONE_NUMBER", mSosPhone);
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
				// Request code 4003 is the one onActivityResult matches to read the edited number
				// back.
				startActivityForResult(intent, 4003);
			}
  	});
  	
  	/**
  	 * 중지하기
  	 */
  	ImageView sos_stop = (ImageView)findViewById(R.id.sos_stop);
  	sos_stop.setOnTouchListener(new View.OnTouchListener() {
  		@Override
  		public boolean onTouch(View v, MotionEvent event) {
  			// The image is darkened on press and cleared on release; only the release stops the
  			// SOS.
  			if (event.getAction() == MotionEvent.ACTION_DOWN) {    				
  				((ImageView)v).setColorFilter(Color.parseColor("#30000000"));
  			}
  			else if (event.getAction() == MotionEvent.ACTION_UP) {
  				((ImageView)v).setColorFilter(Color.parseColor("#00000000"));
  				// The pending tick is cancelled so the chain stops, then the screen closes without
  				// sending anything.
  				if (mAsyncTask != null) {
  					mAsyncTask.cancel(true);
  				}
  				finish();
  			}
  			// Returning true consumes the press, which is needed for the matching ACTION_UP to
  			// reach this listener.
  			return true;
  		}
  	});
 }
	
	protected void setMyMarker() {		
		
	}
  
 /**
  * 다른 액티비티 수행 결과
  * 4003 : 도움 전화번호 지정한 후 실행
  */
 protected void onActivityResult(int requestCode, int resultCode, Intent data) { 
 	// Only request 4003 is handled. Any result other than RESULT_OK leaves mOnPause true and keeps
 	// the old number, so the ticks go on waiting.
 	switch(requestCode) {
 		case(4003) : {
 			if (resultCode == RESULT_OK) {
 				mOnPause = false;
 				mSosPhone = data.getStringExtra("PHONE_NUMBER");
 	  		final TextView sos_phone_number = (TextView)findViewById(R.id.sos_phone_number);
 	  		sos_phone_number.setText(mSosPhone);
 			}
 		  break;
 	  }
 	} 	
 }
 
 /**
  * One tick of the countdown: it sleeps about a second in the background, and its onPostExecute
  * schedules the next instance, forming a chain.
  */
 class SOSAsyncTask extends AsyncTask<Void, Void, String[]> {
		@Override
  	protected String[] doInBackground(Void... params) {
			try {
				// cancel(true) interrupts this sleep; the interruption is swallowed and the task
				// simply ends early.
				Thread.sleep(1000);
			} catch (InterruptedException e) {
			}
			
  		return null;
  	}
  	
  	protected void onPostExecute(String[] result) {
  		// While paused, a new tick is queued without touching mTimer, so the countdown resumes
  		// from the same value.
  		if (mOnPause) {
  			mAsyncTask = new SOSAsyncTask();
  			mAsyncTask.execute();
  		} else {
				mTimer--;
				mTextTimer.setText(mTimer + "");
				// The snapshot is taken at 3 so the asynchronous callback has about two more ticks
				// to write the file before the upload reads it at 0.
				if (mTimer == 3) {
					CommonUtil.setLog("start snapshot...");
					BaiduMap.SnapshotReadyCallback callback = new BaiduMap.SnapshotReadyCallback() {
		        Bitmap bitmap;
		         
		        @Override
		        public void onSnapshotReady(Bitmap snapshot) {
		            bitmap = snapshot;
		            try {
		                CommonUtil.makeDirectory(Environment.getExternalStorageDirectory()+"/famy");
		                // The fixed file name is overwritten by each SOS; the upload step looks
		                // for this same path.
		                FileOutputStream out = new FileOutputStream(Environment.getExternalStorageDirectory()+"/famy/MapScreenShot.jpg");
		                bitmap.compress(Bitmap.CompressFormat.PNG, 90, out);
		                out.close();
		                CommonUtil.setLog("end snapshot...");
		            } catch (Exception e) {
		                e.printStackTrace();
		            }
		        }
		    	};
		    	// snapshot() returns at once; the bitmap arrives later in onSnapshotReady above.
		    	mMapInfo.BAIDU_MAP.snapshot(callback);
				}
				// From 5 the timer reaches 0 after five unpaused ticks; until then each tick
				// queues the next.
				if (mTimer > 0) {
					mAsyncTask = new SOSAsyncTask();
	  			mAsyncTask.execute();
				} else {
						String sdPath = Environment.getExternalStorageDirectory()+"/famy";
		  			File file_location = new File(sdPath, "MapScreenShot.jpg");
		  			ImageSelector imageSelector = new ImageSelector(SOSActivity.this); 
		 				// The image step runs only if the snapshot file exists; the thumb and
		 				// origin files read below come from imageSelector after this call.
		 				if (CommonUtil.isFile(file_location)) {
		 					Uri img_Uri = Uri.fromFile(file_location);
		 					String mImagePath = img_Uri.getPath();
		 					imageSelector.setImageResource(mImagePath, Auth.getUsn(SOSActivity.this), "PROFILE");
		 				}

			        File mAttachThumb = imageSelector.mAttachThumb;
			        File mAttachOrigin = imageSelector.mAttachOrigin;
			      	int usn = Auth.getUsn(SOSActivity.this);
			  	    String name = Auth.getName(SOSActivity.this);
	    		    String message = "HELP ME!";
	    		    
	    		    // The message text is fixed; the help number and recipients are taken from the
	    		    // shared fields when the thread is built.
	    		    AsyncSosThread async = new AsyncSosThread(mAttachThumb, mAttachOrigin, usn, name, message);
	    		    // The upload runs on its own thread. Its toasts, call and finish() go back to
	    		    // the UI thread.
	    		    async.start();
				}
  		}
  	}
  }
 
 @Override
 protected void onDestroy() {
 	super.onDestroy();
 	// Cancelling here stops a pending tick from running on a destroyed screen and starting an
 	// upload.
 	if (mAsyncTask != null) {
		mAsyncTask.cancel(true);
	}
 }
 
 /**
  * Sends the SOS as a multipart POST on its own thread, stores the accepted message locally, then
  * goes back to the UI thread to call, show a toast and close.
  */
 @SuppressLint("SimpleDateFormat")
	public class AsyncSosThread extends Thread {
 	
  	File AttachThumb;
    File AttachOrigin;
    int Usn;
    String Name;
    /**
     * Comma-separated user serials of the connected members, sent as to_usn.
     */
    String ToUsnGroup;
    String ToPhone = "";
    String Message;
    int ToUsn;
    int GroupSn;
    int MessageType;
    long RegDate;
    /**
     * Endpoint that receives the multipart POST.
     */
    String Address = "https://api.sos-service.example/api.php";

	public AsyncSosThread(File thumb, File origin, int usn, String name, String message) {
  		super();
  		AttachThumb = thumb;
  		AttachOrigin = origin;
  		Usn = usn;
  		Name = name;
  		Message = message;
  		// Milliseconds since the epoch, used both as reg_date in the request and in the local row.
  		RegDate = new Date().getTime();
  		
  		// Sent as message_type and also written to the local row.
  		MessageType = 18002;
  		
  		//전화번호
  		ToPhone = mSosPhone;
  		
  		//메세지 전송 대상자 설정하기
  		int index = 0;
  		// Each connected member other than the user is prepended, e.g. serials 11, 22, 33 give
  		// "33, 22, 11".
  		for (int i = 0; i < mGroupInfo.FamilyList.size(); i++) {
				if (mGroupInfo.FamilyList.get(i).Usn != Auth.getUsn(SOSActivity.this)) {
						if (mGroupInfo.FamilyList.get(i).Status.equals("C")) {
							if (index == 0) {
								ToUsnGroup = mGroupInfo.FamilyList.get(i).Usn + "";
							} else {
								ToUsnGroup = mGroupInfo.FamilyList.get(i).Usn + ", " + ToUsnGroup;
							}
							index++;
						}
					}
				}
  		
  		//개인번호 전달
  		ToUsn = 0;
    }
  	
	public void run() {
		// The client's connection manager is shut down in the finally block whether the request
		// succeeds or fails.
		DefaultHttpClient httpclient = new DefaultHttpClient();
		// Stays empty when there is no thumb, and that empty name is what the local row stores.
		String file_name = "";
		try
			{
			/**
			 * 웹서버 접속하기 
			 */
			String url = Address;
        	
			HttpPost httppost = new HttpPost(url);
				
			//데이터 설정하기
			MultipartEntity reqEntity = new MultipartEntity();
					        		
			//데이터 input 가공하기
			if (AttachThumb != null) {
				reqEntity.addPart("attach_thumb", new FileBody(AttachThumb));
				file_name = AttachThumb.getName();
			}
			
			if (AttachOrigin != null) {
			  reqEntity.addPart("attach_origin", new FileBody(AttachOrigin));
			}
			
        	// Session key, platform and app info are sent with every request for the server's
        	// account check.
        	reqEntity.addPart("session", new StringBody(Auth.getSessionKey(SOSActivity.this), Charset.forName(HTTP.UTF_8)));	//Account Check
         	reqEntity.addPart("platform", new StringBody(Auth.getPlatform(SOSActivity.this), Charset.forName(HTTP.UTF_8)));		//Platform 구분
         	reqEntity.addPart("app_info", new StringBody(Auth.getAppInfo(SOSActivity.this), Charset.forName(HTTP.UTF_8)));		//App 정보

        	reqEntity.addPart("api", new StringBody("message_send", Charset.forName(HTTP.UTF_8)));							//API 명령
        	reqEntity.addPart("message_type", new StringBody(MessageType + "", Charset.forName(HTTP.UTF_8)));
        	reqEntity.addPart("group_sn", new StringBody(mGroupInfo.GroupSn + "", Charset.forName(HTTP.UTF_8)));
        	reqEntity.addPart("group_name", new StringBody(mGroupInfo.GroupName + "", Charset.forName(HTTP.UTF_8)));
        	reqEntity.addPart("usn", new StringBody(Usn + "", Charset.forName(HTTP.UTF_8)));
        	reqEntity.addPart("name", new StringBody(Name, Charset.forName(HTTP.UTF_8)));
        	reqEntity.addPart("to_usn", new StringBody(ToUsnGroup, Charset.forName(HTTP.UTF_8)));
        	reqEntity.addPart("to_phone", new StringBody(ToPhone, Charset.forName(HTTP.UTF_8)));
        	reqEntity.addPart("message", new StringBody(Message, Charset.forName(HTTP.UTF_8)));
        	reqEntity.addPart("reg_date", new StringBody(RegDate + "", Charset.forName(HTTP.UTF_8)));
        	
        	//Post 방식 전송하기
        	httppost.setEntity(reqEntity);
        	// This call blocks until the server answers, which is why it runs on this worker
        	// thread rather than the UI thread.
        	HttpResponse responsePOST = httpclient.execute(httppost);  
            HttpEntity resEntity = responsePOST.getEntity();  
            if (resEntity != null) {
            	InputStreamReader inputStream = new InputStreamReader(resEntity.getContent(), "UTF-8");            	
        		BufferedReader bufferReader = new BufferedReader(inputStream);            		
        		StringBuilder builder = new StringBuilder();        			
    			String line;
    			// The whole response body is read line by line and joined with newlines before
    			// JSON parsing.
    			while ((line = bufferReader.readLine()) != null) {
    				builder.append(line + "\n");
    			}        			
    			String data = builder.toString();
    			
    			JSONObject json = new JSONObject(data);
    			// getString throws when "result" is missing, which is handled by the generic catch
    			// below.
    			String result = json.getString("result");
    			
    			// Only a result of exactly "OK" writes the local message row; any other value
    			// skips the insert.
    			if (result.equals("OK")) {
    					/**
    					 * SQLITE 저장하기
    					 */
	    			mHelper = new InnerDBHelper(SOSActivity.this);
	    			mDB = mHelper.getWritableDatabase();
	    			        			
	    			StringBuilder sql = new StringBuilder();
	    			// Numbers are placed straight into the SQL text, while the two text values are
	    			// bound to the ? placeholders in order: file_name first, then Message.
	    			sql.append("INSERT INTO message VALUES (null, ")
	    			.append(mGroupInfo.GroupSn)
	    			.append(", ")
	    			.append(Usn)
	    			.append(", ")
	    			.append(ToUsn)
	    			.append(", ")
	    			.append(MessageType)
	    			.append(", ")
	    			.append(20001)
	    			.append(", '', ?, ?, ")
	    			.append(RegDate)
	    			.append(" )");
	    					
    				mDB.execSQL(sql.toString(), new Object[] { file_name, Message });
    				mDB.close();           			
    			}
            }
		} catch (ConnectTimeoutException e) {
			//네트워크 에러
    		CommonUtil.setLog("1 : " + e.toString());
    		showToast(getString(R.string.Common_Error_0));
		} catch (Exception e) {
        		//네트워크 에러
    			CommonUtil.setLog("2 : " + e.toString());
    			showToast(getString(R.string.Common_Error_1));
    	} finally {
        // Runs after success and failure alike, so the call attempt and the closing of the screen
        // always happen.
        httpclient.getConnectionManager().shutdown();
        CommonUtil.setLog("SOS send : " + ToUsnGroup + "/" + ToPhone);
        // Toasts, the call and finish() must run on the UI thread, so they are posted from this
        // worker thread.
        runOnUiThread(new Runnable() {
        	public void run() {
        		//메세지 전송후 전화걸기
        		if (ToPhone != null && !ToPhone.equals("")) {
        			ApiComm.execSilentCall(SOSActivity.this, PhoneNumberUtils.formatNumber(ToPhone));
        		}
        		CommonUtil.setToastMessage(SOSActivity.this, getString(R.string.MainActivity_62));
        
        		SOSActivity.this.finish();
        	}
        });
    	}
    }

	/**
	 * Lets the worker thread show an error toast by posting it to the UI thread.
	 */
	private void showToast(final String message) {
		runOnUiThread(new Runnable() {
			public void run() {
				CommonUtil.setToastMessage(SOSActivity.this, message);
			}
		});
	}
 }
}
