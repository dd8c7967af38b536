/*
 * An Android screen for editing the user's profile name and text, choosing a profile picture from
 * the gallery or camera, copying or reissuing a PIN, and leaving the service. onCreate fills the
 * fields from the saved instance state or from Auth, then wires each button to confirmation
 * dialogs. Picture selection runs setImageSelect, then startActivityForResult with request 1001 or
 * 1002, then onActivityResult, which passes the file path to ImageSelector and shows its
 * thumbnail. Saving runs AsyncFileThread.run inside an AsyncTask: it posts a multipart form with
 * the ImageSelector's attached files, broadcasts the server's message, and calls OnCompleteUpload
 * to clear the attachments and finish. mImageCaptureName links the camera launch to its result and
 * is kept across recreation through onSaveInstanceState.
 */
package com.vellario.android.famy.china;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.ClipboardManager;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.nio.charset.Charset;
import java.text.SimpleDateFormat;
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
import org.json.JSONObject;

@SuppressLint({ "SimpleDateFormat", "NewApi" })
public class ProfileUpdate extends Activity {

	
	// DB Helper
	static InnerDBHelper mHelper;
	static SQLiteDatabase mDB;
	
	// Shown while the save upload runs and dismissed in that task's onPostExecute.
	ProgressDialog mProgressDialog = null;

	// The "mypref" preferences hold the per-day reissue counters. The leave-service flow clears
	// every key in them.
	static SharedPreferences mPref;
	// Shows the current or newly chosen profile picture. Its touch listener also opens the
	// picture-source popup.
	static ImageView mUpImage;

	static File mAttachThumb = null;
	static File mAttachOrigin = null;
	
	static Bitmap mBitmapThumb = null;
	static Bitmap mBitmapOrigin = null;
	
	ImageSelector mImageSelector;
	protected static final int GALLERY_PIC_REQUEST = 0;
	protected static final int CAMERA_PIC_REQUEST = 1337;
	// File name under external storage "/famy" that the camera writes into. It is set just before
	// the camera starts and read again when request 1002 returns. It is saved in
	// onSaveInstanceState because the activity can be recreated while the camera app is in front.
	String mImageCaptureName;

	static int mUsn;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		CommonUtil.setStrictMode();
		
		//  화면 타이틀 없애기
		Window win = getWindow();
		// requestFeature has to run before setContentView, or the framework rejects the request.
		win.requestFeature(Window.FEATURE_NO_TITLE);

		setContentView(R.layout.profile_update);

		mPref = getSharedPreferences("mypref", MODE_PRIVATE);

		final EditText name = (EditText) findViewById(R.id.name);
		final EditText profile = (EditText) findViewById(R.id.profile);
		mUpImage = (ImageView) findViewById(R.id.img_profile);

		mImageSelector = new ImageSelector(this);

		// After recreation, only the typed name, the profile text and the capture name are
		// restored, so unsaved edits survive. The picture is not reloaded from Auth in this
		// branch. If Auth reports usn 0, the session is refreshed before the text is set.
		if (savedInstanceState != null) {
		  	 
			if (Auth.getUsn(this) == 0) Auth.RefreshSession(this, "UPDATE");
			
			name.setText(savedInstanceState.getString("name"));
			profile.setText(savedInstanceState.getString("profile"));
			mImageCaptureName = savedInstanceState.getString("capture_name");

		} else
		{
			name.setText(Auth.getName(this));
			profile.setText(Auth.getMyInfo(this).Profile);
	
			// A null or empty marker path falls back to a default drawable chosen by MarkerIndex.
			// Otherwise the image is loaded from that file path.
			if (Auth.getMyInfo(this).ImgMarker == null || Auth.getMyInfo(this).ImgMarker.length() <= 0) {
				
				mUpImage.setImageResource(CommonUtil.getMemberDefaultImage(Auth.getMyInfo(this).MarkerIndex));
	
			} else {
	
				Uri img_Uri = Uri.fromFile(new File(Auth.getMyInfo(this).ImgMarker));
	
				mUpImage.setImageURI(img_Uri);
			}
		}
		
		TextView text_pin_code = (TextView)findViewById(R.id.text_pin_code);
		text_pin_code.setText("PIN : " + Auth.getPinCode());
		
		Button btn_pin_copy = (Button)findViewById(R.id.btn_pin_copy);
		btn_pin_copy.setOnClickListener(new OnClickListener() {
			@Override
			@SuppressLint("NewApi")
			public void onClick(View v) {
				// The clipboard API differs by SDK level: below 11 the text-based manager takes
				// the PIN directly, and from 11 the PIN is wrapped in a plain-text ClipData.
				if(Build.VERSION.SDK_INT < 11){
				    ClipboardManager clipboard = (ClipboardManager)getSystemService(Context.CLIPBOARD_SERVICE); 
				    clipboard.setText(Auth.getPinCode()); 
				} else {
				    android.content.ClipboardManager clipboard = (android.content.ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE); 
				    android.content.ClipData clip = android.content.ClipData.newPlainText("text label", Auth.getPinCode());
				    clipboard.setPrimaryClip(clip);
				}
				CommonUtil.setToastMessage(ProfileUpdate.this, getString(R.string.pin_invite_9));
			}
		});
		
		Button btn_pin_reissue = (Button)findViewById(R.id.btn_pin_reissue);
		btn_pin_reissue.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				
				// The counter key is "REISSUE_COUNT_" plus the first eight characters of
				// CommonUtil.setDateToDisp for the current time. The count stored under that exact
				// key decides whether a reissue is allowed.
				String str_date = CommonUtil.setDateToDisp(ProfileUpdate.this, new Date().getTime()).substring(0,8);
				final int reissue_count = mPref.getInt("REISSUE_COUNT_" + str_date, 0);

				// Stored counts 0, 1 and 2 lead to the confirm dialog. At 3 or more, only the
				// limit alert is shown and nothing is sent.
				if(reissue_count >= 3)
				{
					new AlertDialog.Builder(ProfileUpdate.this)
					.setTitle(getString(R.string.Common_Alert))
					.setMessage(getString(R.string.pin_invite_5))
					.setPositiveButton(getString(R.string.Common_OK), new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int whichButton)
						{
							
						}
					}).show();
					
					return;
				}
				else
				{
					new AlertDialog.Builder(ProfileUpdate.this)
					.setTitle(getString(R.string.Common_Alert))
					.setMessage(getString(R.string.pin_invite_3))
					.setPositiveButton(getString(R.string.Common_OK), new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int whichButton)
						{
							final ProgressDialog progressDialog = ProgressDialog.show(ProfileUpdate.this, getString(R.string.Common_Alert), getString(R.string.Common_Wait));
							progressDialog.setCancelable(true);
							
				    		// The reissue request runs in doInBackground. ret is assigned there
				    		// and read in onPostExecute, which runs after it.
				    		class doAsyncTask extends AsyncTask<Void, Void, String[]> {
								
				    			ApiResult ret;
				    			
								@Override
								protected String[] doInBackground(Void... params) {
									
									
									ret = ApiComm.setReissuePinCode(ProfileUpdate.this, Auth.getUsn(ProfileUpdate.this));
									
									// The counter goes up only when the server accepts the
									// reissue, so failed attempts do not use up the daily limit.
									// Refreshing the session next is what makes Auth.getPinCode
									// return the new PIN for onPostExecute to display.
									if(ret.IsOk)
									{
										Editor edit = mPref.edit();
										edit.putInt("REISSUE_COUNT_" + str_date, reissue_count + 1);
										
										edit.commit();
										
										Auth.RefreshSession(ProfileUpdate.this, "UPDATE");
									}

									return null;
								}
								
								@Override
								protected void onPostExecute(String[] result) {
									super.onPostExecute(result);
									
									if(progressDialog != null)
										progressDialog.dismiss();
									
									if(ret.IsOk)
									{
										TextView text_pin_code = (TextView)findViewById(R.id.text_pin_code);
										text_pin_code.setText("PIN : " + Auth.getPinCode());
										
										CommonUtil.setToastMessage(ProfileUpdate.this, getString(R.string.pin_invite_4));
									}
									else
										CommonUtil.setToastMessage(ProfileUpdate.this, getString(R.string.Common_Error_1));
															
								}
							}
				    		
				    		doAsyncTask task = new doAsyncTask();
				    		
				    		// From SDK 11 the task goes to the thread pool, so it can run
				    		// alongside other AsyncTasks instead of queueing behind them. Older
				    		// versions use plain execute.
				    		if (Build.VERSION.SDK_INT >= 11)
				    			task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
				    		else task.execute();
						}
					})
					.setNegativeButton(getString(R.string.Common_Cancel), new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int whichButton)
						{
							
						}
					}).show();						
				}
				
			}
		});
		

		TextView btn_save = (TextView) findViewById(R.id.btn_save);
		btn_save.setClickable(true);
		btn_save.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {

				new AlertDialog.Builder(ProfileUpdate.this) 
						.setTitle(getString(R.string.Common_Alert))
						.setMessage(getString(R.string.ProfileUpdate_0))
						.setPositiveButton(getString(R.string.ProfileUpdate_1), new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int whichButton) {

								EditText name_text = (EditText) findViewById(R.id.name);
								EditText profile_text = (EditText) findViewById(R.id.profile);
								// Straight apostrophes become a prime character in both fields.
								// The name also loses every space, so "a b'c" is sent as "ab′c"
								// while the profile keeps its spaces.
								String name = name_text.getText().toString().replace("'", "′").replace(" ","");
								String profile = profile_text.getText().toString().replace("'", "′");

								// 이름은 필수 사항임
								if (name.length() > 0) {

									mProgressDialog = ProgressDialog.show(ProfileUpdate.this, getString(R.string.Common_Alert), getString(R.string.Common_Wait));
									mProgressDialog.setCancelable(true);

						    		class doAsyncTask extends AsyncTask<Void, Void, String[]> {
										
										@Override
										protected String[] doInBackground(Void... params) {

											// run is called directly instead of start, so the
											// whole upload executes synchronously on the
											// AsyncTask's worker thread. That is why onPostExecute
											// dismisses the progress dialog only after the request
											// has ended. The attachments come from the
											// ImageSelector as set by the last picture selection,
											// and may be null when no picture was chosen.
											AsyncFileThread async = new AsyncFileThread(mImageSelector.mAttachThumb, mImageSelector.mAttachOrigin, Auth.getUsn(ProfileUpdate.this), name, profile);
											async.run();
											
											return null;
										}
										
										@Override
										protected void onPostExecute(String[] result) {
											super.onPostExecute(result);
											
											if(mProgressDialog != null)
												mProgressDialog.dismiss();
															
										}
									}
						    		
						    		doAsyncTask task = new doAsyncTask();
						    		
						    		if (Build.VERSION.SDK_INT >= 11)
						    			task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
						    		else task.execute();

								} else {

									// This branch is reached only with an empty name, so msg
									// always ends up as the required-name text.
									String msg = "";

									if (name.length() == 0) {
										msg = getString(R.string.ProfileUpdate_2);
									}

									new AlertDialog.Builder(ProfileUpdate.this).setTitle(getString(R.string.Common_Alert))
											.setMessage(msg)
											.setPositiveButton(getString(R.string.Common_OK), new DialogInterface.OnClickListener() {
												public void onClick(DialogInterface dialog, int whichButton) {
												}
											}).show();
								}
							}
						}).setNegativeButton(getString(R.string.Common_Cancel), new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int whichButton) {

							}
						}).show();
			}
		});

		TextView btn_out = (TextView) findViewById(R.id.btn_out);
		btn_out.setClickable(true);
		btn_out.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				new AlertDialog.Builder(ProfileUpdate.this)
						.setTitle(getString(R.string.Common_Alert))
						.setMessage(getString(R.string.ProfileUpdate_3))
						.setPositiveButton(getString(R.string.ProfileUpdate_8), new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int whichButton) {
								// The leave-service request is made directly inside the dialog
								// click handler, and its result picks the follow-up alert.
								ApiResult result = ApiComm.outService(ProfileUpdate.this, Auth.getUsn(ProfileUpdate.this));

								if (result.IsOk) {

									new AlertDialog.Builder(ProfileUpdate.this).setTitle(getString(R.string.Common_Alert))
											.setMessage(getString(R.string.ProfileUpdate_4))
											.setPositiveButton(getString(R.string.Common_OK), new DialogInterface.OnClickListener() {
												public void onClick(DialogInterface dialog, int whichButton) {

													// On success, preferences are cleared first, then
													// the internal database is opened and dropped, and
													// only then is the app exited, so no stored data
													// remains afterwards.
													Editor edit = mPref.edit();
													edit.clear();
													edit.commit();

													// 내부 디비 데이터 클리어
													mHelper = new InnerDBHelper(ProfileUpdate.this);
													mDB = mHelper.getWritableDatabase();

													InnerDBHelper.dropDB(mDB);

													CommonUtil.ApplicationExit(ProfileUpdate.this);

												}
											}).show();

								} else {

									new AlertDialog.Builder(ProfileUpdate.this)
											.setTitle(getString(R.string.Common_Alert))
											.setMessage(getString(R.string.ProfileUpdate_5))
											.setPositiveButton(getString(R.string.Common_OK), new DialogInterface.OnClickListener() {
												public void onClick(DialogInterface dialog, int whichButton) {

													// On failure, the task is sent to the back and the
													// process is killed, so the user leaves the app
													// either way.
													moveTaskToBack(true);
													android.os.Process.killProcess(android.os.Process.myPid());

												}
											}).show();
								}
							}
						}).setNegativeButton(getString(R.string.Common_Cancel), new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int whichButton) {

							}
						}).show();
			}
		});

		// Press and release change the background colour, and release also opens the
		// picture-source popup. Any other action, such as a cancel, restores the normal colour.
		// Returning true consumes every event, so selection starts only through this listener.
		mUpImage.setOnTouchListener(new View.OnTouchListener() {
			String OnColor = "#e89e0f";
			String OffColor = "#d0c6af";

			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == event.ACTION_DOWN) {
					// 배경색 변경(클릭시변화)
					v.setBackgroundColor(Color.parseColor(OnColor));
				} else if (event.getAction() == event.ACTION_UP) {
					// 배경색 변경(클릭끝날시 원래 변경할 색으로 설정)
					v.setBackgroundColor(Color.parseColor(OffColor));
        			setImageSelect();
				} else {
					// 배경색 변경(평소)
					v.setBackgroundColor(Color.parseColor(OffColor));
				}
				return true;
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{

		// Request 1001 is the gallery pick. The returned content URI is queried for its MediaStore
		// DATA column to get a file path.
		if (requestCode == 1001){

				if (resultCode == RESULT_OK) {

		          Uri img_Uri = data.getData();
		          String filePath = null;

		          Cursor cursor = getContentResolver().query(Uri.parse(img_Uri.toString()), null, null, null, null);
		          cursor.moveToNext();
		          int dataIndex = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
		          
		          // A missing DATA column or a null value means there is no usable file path. The
		          // cursor is closed and the method returns with a toast, leaving the previous
		          // picture in place.
		          if(dataIndex < 0 || cursor.isNull(dataIndex)){

		              cursor.close();
		              CommonUtil.setToastMessage(this, "등록할수 없는 사진입니다. 다른 사진을 선택해 주세요.");
		      	      return;

		          } else filePath = cursor.getString(dataIndex);
		          cursor.close();
		          
		  		  // ImageSelector prepares the thumbnail and original for this usn under the
		  		  // "PROFILE" tag. The save button later reads its mAttachThumb and mAttachOrigin.
		  		  mImageSelector.setImageResource(filePath, Auth.getUsn(this), "PROFILE");
		  		  mUpImage.setImageBitmap(mImageSelector.mBitmapThumb);

				}

		} else if (requestCode == 1002) {

				if (resultCode == RESULT_OK) {
	
			        // Request 1002 is the camera. The path is rebuilt from mImageCaptureName
			        // exactly as setImageSelect built it for EXTRA_OUTPUT, so it points at the
			        // file the camera wrote.
			        Uri img_Uri = Uri.fromFile(new File(Environment.getExternalStorageDirectory() + "/famy", mImageCaptureName));
			        
			        if(img_Uri == null){
			        
						CommonUtil.setToastMessage(this, getString(R.string.ProfileUpdate_6));
						
				        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
				        intent.setType("image/*");
				        startActivityForResult(intent, 1001);
				        
			        }
			        else{
	
		                // The file URI's path is the plain file-system path that ImageSelector
		                // expects, the same kind of value the gallery branch reads from the DATA
		                // column.
		                String filePath = img_Uri.getPath();
               
				        mImageSelector.setImageResource(filePath, Auth.getUsn(this), "PROFILE");
				        mUpImage.setImageBitmap(mImageSelector.mBitmapThumb);
			        }

				}
		}
	}

   	@Override
	protected void onDestroy() 
	{
		super.onDestroy();
	}

	//==========================================================================================================================
	// upload sub
	//==========================================================================================================================

	public void OnCompleteUpload(String result, String message) {
		
		// Called from the finally block of AsyncFileThread.run, after both success and failure.
		// Clearing the attachments means a later save does not resend the same picture, and finish
		// closes the screen.
		mImageSelector.mAttachOrigin = null;
		mImageSelector.mAttachThumb = null;
				
		finish();

		
	}

	// Holds a snapshot of one save request: attachments, usn, name, profile and a registration
	// timestamp fixed at construction. run performs the HTTP post and reports back through a
	// broadcast and OnCompleteUpload.
	@SuppressLint("SimpleDateFormat")
	public class AsyncFileThread extends Thread {

		File AttachThumb;
		File AttachOrigin;
		int Usn;
		String Name;
		String Profile;
		String RegDate;
		String Address = "https://api.app-host.example/api.php";

		public AsyncFileThread(File thumb, File origin, int usn, String name, String profile) {
			
			this.AttachThumb = thumb;
			this.AttachOrigin = origin;
			this.Usn = usn;
			this.Name = name;
			this.Profile = profile;

			// The pattern gives a 14-digit stamp from year down to second, sent as the reg_date
			// field.
			SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss");
			String today = sdf.format(new Date());

			this.RegDate = today;

		}

		@Override
		public void run()
		{

			// The client is created per request and its connection manager is shut down in
			// finally, whatever the outcome.
			DefaultHttpClient httpclient = new DefaultHttpClient();
			String retmsg = "";
			String result = "";
			
			try
			{

				String url = Address;
				HttpPost httppost = new HttpPost(url);
				MultipartEntity reqEntity = new MultipartEntity();

				// 이미지 파일이 있으면
				if (AttachThumb != null)
					reqEntity.addPart("attach_thumb", new FileBody(AttachThumb));

				// Each image part is added only when the ImageSelector had produced that file, so
				// a text-only save posts no file parts.
				if (AttachOrigin != null)
					reqEntity.addPart("attach_origin", new FileBody(AttachOrigin));

				String group_sn = "";
				
				ArrayList<GroupInfo> family_group = ApiComm.getFamilyGroup(ProfileUpdate.this);
				
				// Group numbers are prepended, so groups 3, 5 and 9, read in that order, give
				// "9/5/3". An empty list leaves the field as "".
				for(int i=0; i < family_group.size(); i++ ) {

					if (i == 0)
						group_sn = family_group.get(i).GroupSn + "";
					else
						group_sn = family_group.get(i).GroupSn + "/" + group_sn;

				}
				
				// Every text field is sent as a UTF-8 part, so the Korean or other non-ASCII name
				// and profile text arrive intact.
				reqEntity.addPart("session", new StringBody(Auth.getSessionKey(ProfileUpdate.this), Charset.forName("UTF-8")));
				reqEntity.addPart("platform", new StringBody(Auth.getPlatform(ProfileUpdate.this), Charset.forName("UTF-8")));
				reqEntity.addPart("app_info", new StringBody(Auth.getAppInfo(ProfileUpdate.this), Charset.forName("UTF-8")));
				reqEntity.addPart("api", new StringBody("profile_update", Charset.forName("UTF-8")));
				reqEntity.addPart("usn", new StringBody(this.Usn + "", Charset.forName("UTF-8")));
				reqEntity.addPart("name", new StringBody(this.Name, Charset.forName("UTF-8")));
				reqEntity.addPart("profile", new StringBody(this.Profile, Charset.forName("UTF-8")));
				reqEntity.addPart("group_sn", new StringBody(group_sn + "", Charset.forName("UTF-8")));
				reqEntity.addPart("reg_date", new StringBody(RegDate, Charset.forName("UTF-8")));

				httppost.setEntity(reqEntity);

				HttpResponse responsePOST = httpclient.execute(httppost);
				HttpEntity resEntity = responsePOST.getEntity();

				// Without a response entity, result and retmsg stay "" and the broadcast below
				// still goes out with an empty message.
				if (resEntity != null)
				{
					InputStreamReader inputStream = new InputStreamReader(resEntity.getContent(), "UTF-8");
					BufferedReader bufferReader = new BufferedReader(inputStream);

					StringBuilder builder = new StringBuilder();
					String line = null;

					// readLine removes line breaks, so each line gets "\n" added back before the
					// text is parsed as JSON.
					while ((line = bufferReader.readLine()) != null) {
						builder.append(line + "\n");
					}

					String data = builder.toString();

					CommonUtil.setLog("profile update : " + data);
					
					JSONObject json = new JSONObject(data);

					result = json.getString("result");

					// On "OK" the user sees the localized success text. Any other result shows the
					// server's "message" field. A missing key or invalid JSON throws and is
					// handled by the general catch.
					if (result.equals("OK")) {
						
						retmsg = getString(R.string.ProfileUpdate_7);
					} 
					else retmsg = json.getString("message");
				}
				
				// The outcome is delivered as a broadcast with message type 17001, carrying retmsg
				// as its notification text.
				MessageInfo info = new MessageInfo();
				info.MessageType = 17001;
				info.MessageNotify = retmsg;		
				
				CommonUtil.sendBroadcastMessage(ProfileUpdate.this, info);
				
			} catch (ConnectTimeoutException e) 
			{

				// The timeout catch must come before the general Exception catch because it is a
				// subtype. A timeout gets its own error text.
				CommonUtil.setLog("1 : " + e.toString());
				CommonUtil.setToastMessage(ProfileUpdate.this, getString(R.string.Common_Error_0));

			} catch (Exception e) 
			{

				CommonUtil.setLog("2 : " + e.toString());
				CommonUtil.setToastMessage(ProfileUpdate.this, getString(R.string.Common_Error_1));

			} finally
			{
			
				// finally always runs, so the activity closes whether or not the upload succeeded.
				httpclient.getConnectionManager().shutdown();
				OnCompleteUpload(result, retmsg);
			}
		}
	}

	//==========================================================================================================================
	// Popup Image Select
	//==========================================================================================================================
	
	public void setImageSelect() 
	{
		
		// The popup offers two sources and is not dismissed by touches outside it. Album starts a
		// content pick with request 1001, and camera starts a capture with request 1002. Both are
		// routed through onActivityResult.
		final Dialog select_menu_popup = new Dialog(ProfileUpdate.this, R.style.FullDialog);
		select_menu_popup.setContentView(R.layout.select_image_upload);
		select_menu_popup.setCanceledOnTouchOutside(false);

        ImageView write_album = (ImageView)select_menu_popup.findViewById(R.id.pop_btn_write_album);
        ImageView write_camera = (ImageView)select_menu_popup.findViewById(R.id.pop_btn_write_camera);
        
        write_album.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {

				// Press applies a tint filter and release replaces it before the popup closes,
				// giving visual feedback on the image button.
				if(event.getAction() == MotionEvent.ACTION_DOWN) {
					
					ImageView view = (ImageView) v;
	                view.setColorFilter(Color.parseColor("#30000000"));
					
				}else if(event.getAction() == MotionEvent.ACTION_UP) {
					
					ImageView view = (ImageView) v;
	                view.setColorFilter(Color.parseColor("#00000000"));
	            	
					select_menu_popup.dismiss();

			        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
			        intent.setType("image/*");
			        startActivityForResult(intent, 1001);
        		
				}
				
				return true;
			}
        });
        
        write_camera.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {

				if(event.getAction() == MotionEvent.ACTION_DOWN) 
				{
					
					ImageView view = (ImageView) v;
	                view.setColorFilter(Color.parseColor("#30000000"));
					
				} else if(event.getAction() == MotionEvent.ACTION_UP) 
				{
					
					ImageView view = (ImageView) v;
	                view.setColorFilter(Color.parseColor("#00000000"));
	            	
					select_menu_popup.dismiss();

					Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
					SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss");
					
	                intent.putExtra("return-data", true);				                
	                
			        // The file name is "famy_" plus a 14-digit timestamp plus ".jpg". The
			        // directory is created first so the camera app can write there.
			        mImageCaptureName = "famy_" + sdf.format(new Date()) + ".jpg";
			        // create folder
			        CommonUtil.makeDirectory(Environment.getExternalStorageDirectory() + "/famy");
	                    		
			        Uri img_uri = Uri.fromFile(new File(Environment.getExternalStorageDirectory() + "/famy", mImageCaptureName));
			        // EXTRA_OUTPUT tells the camera app to save the full picture at this URI,
			        // which onActivityResult rebuilds from mImageCaptureName.
			        intent.putExtra(MediaStore.EXTRA_OUTPUT, img_uri);
			        startActivityForResult(intent, 1002);
				}
				
				return true;
			}
        });
        
        select_menu_popup.getWindow().setGravity(Gravity.CENTER_VERTICAL);
        select_menu_popup.show();        
	
	}

    @Override
    protected void onSaveInstanceState(Bundle outState) 
    {
    	// The keys "name", "profile" and "capture_name" match those read back in onCreate when
    	// savedInstanceState is not null.
    	super.onSaveInstanceState(outState);
    	
		EditText name = (EditText) findViewById(R.id.name);
		EditText profile = (EditText) findViewById(R.id.profile);

		outState.putString("name", name.getText().toString());
		outState.putString("profile", profile.getText().toString());
		
		outState.putString("capture_name", mImageCaptureName);
    }
}
