/*
 * Lists the members of the locally held family groups and sends the image from the launching
 * intent's EXTRA_STREAM to a chosen group or member. onCreate builds the list through
 * setRequestFamilyList, which adds rows in pages of 50. Scrolling to the bottom starts
 * MoreListAsyncTask, which waits and then appends the next page. sendShareImageGroup and
 * sendShareImageMember read a row position from the tapped view's tag and call sendMessage, which
 * resolves the image to a file, stores a local message row and uploads it with
 * SendMessageAsyncTask. Paging state sits in static fields shared by the scroll listener and the
 * append step.
 */
package com.vellario.android.famy.china;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.view.Window;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.io.BufferedReader;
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

@SuppressLint("NewApi")
public class ShareFamilyActivity  extends Activity{

	static final String MENU_ON = "#795208";
	static final String MENU_OFF = "#795208"; 
	static final String MENU_TOUCH = "#96680f";

	/**
	 * Opened anew in sendMessage for each send and closed right after the insert, before the
	 * upload starts.
	 */
	static InnerDBHelper mHelper;
	static SQLiteDatabase mDB;

    /**
     * User number of the signed-in user, read once in onCreate and used as the list owner.
     */
    int mUsn;
    ListView mListView;
    LinearLayout mMoreList;
    /**
     * Replaced with a fresh empty adapter on every setRequestFamilyList call.
     */
    static ShareFamilyAdapter mAdapterShareFamilyList;
	/**
	 * Set by SendMessageAsyncTask to the group whose GroupSn equals mGroupSn; it supplies
	 * group_sn, group_name and the member list for group sends.
	 */
	static GroupInfo mGroupInfo;
	/**
	 * Target group of the current send, written by sendMessage; together with mToUsn it chooses
	 * between a group send and a member send.
	 */
	static int mGroupSn = 0;
	static int mListUsn;
    /**
     * Number of rows already in the adapter when a page load starts; the next page begins at this
     * index.
     */
    static int mListLimit;
	static String mListMenu;
	/**
	 * Set once every row has been added, so the scroll listener stops asking for pages.
	 */
	static boolean mListEnd = false;
	/**
	 * True while a page load is pending, so the scroll listener cannot start a second load at the
	 * same time.
	 */
	static boolean mListOnUpdate = true;
    /**
     * GroupSn of the last row added, compared with each new row to mark the first member of every
     * group.
     */
    static int mPrevGroupSn = 0;
	/**
	 * Latest state from onScrollStateChanged; paging starts only while this is not
	 * SCROLL_STATE_IDLE.
	 */
	static int mScrollState;

	/**
	 * Holds the thumbnail and original attachment files that sendMessage prepares and
	 * SendMessageAsyncTask uploads.
	 */
	ImageSelector mImageSelector;
	/**
	 * Target member of the current send; 0 means the whole group.
	 */
	int mToUsn = 0;

	/**
	 * Shown by the share taps and dismissed on each early return in sendMessage or in
	 * SendMessageAsyncTask.onPostExecute.
	 */
	ProgressDialog mDialog;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		CommonUtil.setStrictMode();

        // requestFeature has to run before setContentView, because Android rejects window features
        // once content has been added.
        getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.share_family);

		Auth.RefreshSession(ShareFamilyActivity.this, "LOGIN");
		
		this.mUsn = Auth.getUsn(this);

        // If no groups are held yet, setMyFamilyGroup is called before the list is built, because
        // setRequestFamilyListAppend reads getFamilyGroup.
        ArrayList<GroupInfo> myFamily = ApiComm.getFamilyGroup(this);
        if (myFamily == null) {
            ApiComm.setMyFamilyGroup(ShareFamilyActivity.this);
        }

        this.mImageSelector = new ImageSelector(ShareFamilyActivity.this);     

        // Inflated once and reused as the list footer, which shows progress and a text line while
        // pages load.
        this.mMoreList = (LinearLayout)View.inflate(this, R.layout.more_list, null);
        
		this.mListView = (ListView) findViewById(R.id.family_list);
        this.mListView.setDividerHeight(2);
        setRequestFamilyList(this.mUsn);

	}
 
	/**
	 * Group send: usn stays 0, so sendMessage and the send task treat this as a group message
	 * (18001) addressed to the group's other members.
	 */
	public void sendShareImageGroup(View v) {
        this.mDialog = ProgressDialog.show(this, null, getString(R.string.share_family_3)); 

        TagData tagData = (TagData)v.getTag();
        CommonUtil.setLog("ShareImage to Group : " + tagData.position);

		// The position comes from the TagData that ShareFamilyAdapter.getView set on the tapped
		// view.
		int groupSn	= ((MemberInfo)(mAdapterShareFamilyList.getItem(tagData.position))).GroupSn;
		int usn = 0;
                
		CommonUtil.setLog("ShareImage to Group : " + groupSn + "/" + usn);

		// 공유받은 사진
		Bundle extras 		= this.getIntent().getExtras();
		// Only logged here; sendMessage reads the same extra again.
		Uri img_Uri = (Uri)extras.getParcelable(Intent.EXTRA_STREAM);
		CommonUtil.setLog("ShareImage to Group img_Uri : " + img_Uri.toString());
		
        sendMessage(groupSn, usn);
	}
	
	/**
	 * Member send: both GroupSn and Usn of the row are passed, so the message type stays 10001 and
	 * only that member is addressed.
	 */
	public void sendShareImageMember(View v) {
        this.mDialog = ProgressDialog.show(this, null, getString(R.string.share_family_3)); 

        TagData tagData = (TagData)v.getTag();
		int groupSn	= ((MemberInfo)(mAdapterShareFamilyList.getItem(tagData.position))).GroupSn;
        int usn = ((MemberInfo)(mAdapterShareFamilyList.getItem(tagData.position))).Usn;
                
		CommonUtil.setLog("ShareImage to Member : " + groupSn + "/" + usn);

		// 공유받은 사진
		Bundle extras 		= this.getIntent().getExtras();
		Uri img_Uri = (Uri)extras.getParcelable(Intent.EXTRA_STREAM);
		CommonUtil.setLog("ShareImage to Member img_Uri : " + img_Uri.toString());
		
        sendMessage(groupSn, usn);
	}
	
	/**
	 * Turns the shared image URI into a file path, lets mImageSelector prepare the attachments,
	 * stores a message row and starts the upload. Each early return shows a toast and dismisses
	 * the dialog first.
	 */
	public void sendMessage(int groupSn, int usn) {
	
		// With no group and no member there is nobody to send to, so nothing is stored or sent.
		if (groupSn == 0 && usn == 0) {
			CommonUtil.setToastMessage(ShareFamilyActivity.this, "Famy family that can not be shared.");
            if (this.mDialog != null) this.mDialog.dismiss(); 
			return;
		}

		int messageType = 10001;
        // Kept in fields because SendMessageAsyncTask reads them later on its background thread.
        mGroupSn = groupSn;
        mToUsn = usn;

        // 사진 선택    
        Bundle extras = this.getIntent().getExtras();
        Uri img_Uri = (Uri)extras.getParcelable(Intent.EXTRA_STREAM);

        Uri imageUri = Uri.parse(img_Uri.toString());   // 이미지 URI 얻기
        String imgPath = null;

        // The MediaStore DATA column holds the image's file path on the device.
        String[] proj = {MediaStore.Images.Media.DATA};   // 위치를 나타내는 데이터 배열
        Cursor imageCursor = null;
        // A null projection returns all columns, so the DATA index is looked up separately below.
        imageCursor = this.getContentResolver().query(imageUri, null, null, null, null);

        if (imageCursor == null) {
            CommonUtil.setToastMessage(this, "Image can not be registered. Please choose a different picture.");
            if (this.mDialog != null) this.mDialog.dismiss();
            return;
        }

        int dataIndex = imageCursor.getColumnIndex(proj[0]);
        // Rejects the image when the cursor has no row, has no DATA column, or DATA is null; the
        // cursor is closed before returning.
        if (!imageCursor.moveToNext() || dataIndex < 0 || imageCursor.isNull(dataIndex)) {
            imageCursor.close();
            CommonUtil.setToastMessage(this, "Image can not be registered. Please choose a different picture.");
            if (this.mDialog != null) this.mDialog.dismiss();
            return;
        }

        imgPath = imageCursor.getString(dataIndex);
        imageCursor.close();

        // mAttachThumb and mAttachOrigin are read after this call; when the thumbnail is null,
        // imageName stays empty and that part is left out of the upload.
        this.mImageSelector.setImageResource(imgPath, Auth.getUsn(this), "PROFILE");

        String imageName = "";
        if (this.mImageSelector.mAttachThumb != null)
            imageName = this.mImageSelector.mAttachThumb.getName();

        if (mGroupSn == 0 && mToUsn == 0) {
            if (this.mDialog != null) this.mDialog.dismiss(); 
        } else {
            // Internal DB 저장
            if (mGroupSn > 0 && mToUsn == 0)
                messageType = 18001;
        
            this.mHelper = new InnerDBHelper(this);
            this.mDB = this.mHelper.getWritableDatabase();
    
            // Positional insert: the values must follow the message table's column order, with the
            // thumbnail file name and the current time in milliseconds last.
            this.mDB.execSQL("INSERT INTO message VALUES " +
                                "(null, ?, ?, ?, ?, 20001, '', ?, '', ? )",
                                new Object[] {
                                    mGroupSn,
                                    Auth.getUsn(this),
                                    mToUsn,
                                    messageType,
                                    imageName,
                                    new Date().getTime() });
            
            this.mDB.close();
            
            // 메시지 발송
            SendMessageAsyncTask sendTask = new SendMessageAsyncTask();
            // When the task completes it dismisses the dialog and, after a successful send,
            // finishes the activity.
            sendTask.execute();
        }
	}

    /**
     * Resets the list with a fresh adapter, reattaches the footer in its loading state, clears the
     * paging flags, adds the first page at once with limit 0 and then installs the scroll
     * listener. The footer is attached before setAdapter because older Android versions reject a
     * footer added after the adapter.
     */
    private void setRequestFamilyList(int usn) {
        // Set before the first page loads so the listener cannot start a load while the list is
        // rebuilt.
        mListOnUpdate = true;
        mPrevGroupSn = 0;
        ArrayList<MemberInfo> arrMyList = new ArrayList<MemberInfo>();

        // 1. Get Data from ListView
        if (this.mListView.getFooterViewsCount() > 0)
            this.mListView.removeFooterView(this.mMoreList);

        this.mAdapterShareFamilyList = new ShareFamilyAdapter(ShareFamilyActivity.this, R.layout.share_family_list, arrMyList);

        if (this.mListView.getFooterViewsCount() == 0)
            this.mListView.addFooterView(this.mMoreList);

        resetMoreList();
        this.mListView.setAdapter(this.mAdapterShareFamilyList);

        mListEnd = false;

        // 2. Get Data from Server
        setRequestFamilyListAppend(this.mUsn, 0);

        this.mListView.setOnScrollListener(new OnScrollListener() {
            // 스크롤 할 때
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                int count = firstVisibleItem + visibleItemCount;
                // Example: with 50 rows shown and no footer, firstVisibleItem 42 plus
                // visibleItemCount 8 gives 50, which equals totalItemCount, so a load starts if
                // the list isn't finished, none is pending and the user is scrolling.
                if (count == totalItemCount && !mListEnd && !mListOnUpdate && mScrollState != SCROLL_STATE_IDLE) {
                    if (mListView.getFooterViewsCount() == 0)
                        mListView.addFooterView(mMoreList);

                    mListOnUpdate = true;
                    mListMenu = "friend";
                    mListUsn = mUsn;
                    // The current row count becomes the start index of the next page.
                    mListLimit = mAdapterShareFamilyList.getCount();
                    // 3. Get More List
                    MoreListAsyncTask moreTask = new MoreListAsyncTask();
                    moreTask.execute();
                }
            }

            // 스크롤 상태 바뀔 때
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                mScrollState = scrollState;
            }
        });
    }

    /**
     * Each call rebuilds the full member list from the held groups and adds only the slice from
     * limit up to limit + 50 to the adapter. Only members whose Status is "C" are included.
     */
    private void setRequestFamilyListAppend(int usn, int limit) {
        ArrayList<MemberInfo> arrMyList = new ArrayList<MemberInfo>();

        // 패밀리 그룹 정보 얻기
        String strGroup = "";
        ArrayList<GroupInfo> familyGroup = ApiComm.getFamilyGroup(this);
        for (int i = 0; i < familyGroup.size(); i++) {
            if (strGroup.equals(""))
                strGroup = familyGroup.get(i).GroupSn + "";
            else
                strGroup += "/" + familyGroup.get(i).GroupSn;
        }
        // 친구 그룹 정보 가져오기
        for (int i = 0; i < familyGroup.size(); i++) {
            for (int j = 0; j < familyGroup.get(i).FamilyList.size(); j++) {
                if (familyGroup.get(i).FamilyList.get(j).Status.equals("C")) {
                    MemberInfo memberInfo = new MemberInfo();
                    // The new object is replaced by the group list's own MemberInfo, so GroupName,
                    // GroupStatus and IsSelect are written onto that object.
                    memberInfo = familyGroup.get(i).FamilyList.get(j);
                    memberInfo.GroupName = familyGroup.get(i).GroupName;
                    memberInfo.GroupStatus = familyGroup.get(i).Status;
                    // Example: members in groups 5, 5 and 7 get IsSelect true, false and true, so
                    // the adapter shows each group header once.
                    if (mPrevGroupSn == memberInfo.GroupSn)
                        memberInfo.IsSelect = false;
                    else
                        memberInfo.IsSelect = true;

                    arrMyList.add(memberInfo);
                    mPrevGroupSn = memberInfo.GroupSn;
                }
            }
        }
        int listSize = 0;
        // Example: with 120 rows, limit 0 adds rows 0–49 and limit 50 adds rows 50–99; at limit
        // 100, 120 ≤ 150, so rows 100–119 are added and mListEnd is set.
        if (arrMyList.size() <= limit + 50) {
            mListEnd = true;
            listSize = arrMyList.size();
        }
        else {
            mListEnd = false;
            listSize = limit + 50;
        }

        for (int i = limit; i < listSize; i++) {
            this.mAdapterShareFamilyList.add(arrMyList.get(i));
        }

        // With no rows the footer stays, its progress bar is hidden and its text serves as the
        // empty-list message.
        if (this.mAdapterShareFamilyList.getCount() == 0) {
            mListEnd = true;

            ProgressBar more_progress = (ProgressBar)findViewById(R.id.more_list_progress);
            TextView more_txt = (TextView)findViewById(R.id.more_list_text);
            more_txt.setText(getString(R.string.RequestFamilyActivity_0));

            more_progress.setVisibility(View.GONE);
        } else {
            if (mListEnd)
                this.mListView.removeFooterView(this.mMoreList);
            else
                this.mListView.removeFooterView(this.mMoreList);
        }

        // Cleared last so the scroll listener can start the next page.
        mListOnUpdate = false;
    }

    /**
     * Puts the footer's progress bar back to visible and sets its text, ready for a new load.
     */
    public void resetMoreList(){

        ProgressBar more_progress = (ProgressBar)findViewById(R.id.more_list_progress);
        TextView more_txt = (TextView)findViewById(R.id.more_list_text);
        more_txt.setText(getString(R.string.RequestFamilyActivity_0));

        more_progress.setVisibility(View.VISIBLE);
    }

    // 리스트 쓰레드
    private class MoreListAsyncTask extends AsyncTask<Void, Void, String[]> {
        /**
         * Only waits; the rows are added in onPostExecute on the UI thread, where the adapter may
         * be changed.
         */
        protected String[] doInBackground(Void... voids) {
            try {

                Thread.sleep(2000L); // 로딩시간을 벌기위해 Thread를 2초간 재운다.

            } catch (InterruptedException e) {
            }
            return null;
        }

        protected void onPostExecute(String[] strText) {
            // Uses the row count saved by the scroll listener as the start of this page.
            setRequestFamilyListAppend(mListUsn, mListLimit);
            super.onPostExecute(strText);
        }
    }

	// 메시지 발송
	
	// SendMessage 쓰레드
	private class SendMessageAsyncTask extends AsyncTask<Void, Void, String[]> {

		@SuppressLint("SimpleDateFormat")
		protected String[] doInBackground(Void... voids) {
			// A new client is made for each send and shut down in the finally block.
			DefaultHttpClient httpclient = new DefaultHttpClient();
			try {
				String url = "https://api.appserver.example/api.php";
			    HttpPost httppost = new HttpPost(url);
				
			    String strToUsnGroup = "";

			    ArrayList<GroupInfo> familyGroup = ApiComm.getFamilyGroup(ShareFamilyActivity.this);
			    // Finds the group of the current send in the held groups and keeps it in
			    // mGroupInfo.
			    for (int j = 0; j < familyGroup.size(); j++) {
			    	if (familyGroup.get(j).GroupSn == mGroupSn) {
			    		mGroupInfo = familyGroup.get(j);
			    		CommonUtil.setLog("chatting group_name : " + mGroupSn);
			    	}
			    }
			    	
			    int count = 0;
	    		int messageType = 10001;
	    		if (mGroupSn > 0 && mToUsn == 0) {	// Group Chat
	    			messageType = 18001;
	    				
	    			// Collects every member except the sender whose Status is "C", each new one
	    			// put in front: members 11, 12 (sender) and 13 give "13, 11".
	    			for (int j = 0; j < mGroupInfo.FamilyList.size(); j++) {
	    				if (mGroupInfo.FamilyList.get(j).Usn != Auth.getUsn(ShareFamilyActivity.this) && 
	    					mGroupInfo.FamilyList.get(j).Status.equals("C")) {
	    					if (count == 0)
	    						strToUsnGroup = mGroupInfo.FamilyList.get(j).Usn + "";
	    					else
	    						strToUsnGroup = mGroupInfo.FamilyList.get(j).Usn + ", " + strToUsnGroup;
	    					count++;
	    				}
	    			}
	    		}
	    		else { // Single Chat
	    			messageType = 10001;
	    				
	    			// A member send addresses only that member, but group_sn and group_name are
	    			// still taken from mGroupInfo.
	    			strToUsnGroup = mToUsn + "";
	    		}
	            	
	    		CommonUtil.setLog("to_usn_group : " + messageType + "/" + strToUsnGroup);
			    MultipartEntity reqEntity = new MultipartEntity();
	    			
			    // Each attachment part is added only when its file exists, so a send may carry no
			    // image.
			    if (mImageSelector.mAttachThumb != null)
			    	reqEntity.addPart("attach_thumb", new FileBody(mImageSelector.mAttachThumb));
				    
			    if (mImageSelector.mAttachOrigin != null)
			    	reqEntity.addPart("attach_origin", new FileBody(mImageSelector.mAttachOrigin));
				    
			    SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss");
			    String regDate = sdf.format(new Date());
				    
			    reqEntity.addPart("session", new StringBody(Auth.getSessionKey(ShareFamilyActivity.this), Charset.forName("UTF-8")));
			    reqEntity.addPart("api", new StringBody("message_send", Charset.forName("UTF-8")));

			    reqEntity.addPart("message_type", new StringBody(messageType + "", Charset.forName("UTF-8")));
			    reqEntity.addPart("group_sn", new StringBody(mGroupInfo.GroupSn + "", Charset.forName("UTF-8")));
			    reqEntity.addPart("group_name", new StringBody(mGroupInfo.GroupName + "", Charset.forName("UTF-8")));
			    reqEntity.addPart("usn", new StringBody(Auth.getUsn(ShareFamilyActivity.this) + "", Charset.forName("UTF-8")));
			    reqEntity.addPart("name", new StringBody(Auth.getName(ShareFamilyActivity.this), Charset.forName("UTF-8")));
			    reqEntity.addPart("to_usn", new StringBody(strToUsnGroup, Charset.forName("UTF-8")));
			    // The text is empty; the attachments carry the content.
			    reqEntity.addPart("message", new StringBody("", Charset.forName("UTF-8")));
			    reqEntity.addPart("reg_date", new StringBody(regDate, Charset.forName("UTF-8")));

			    httppost.setEntity(reqEntity);
			 
			    HttpResponse httpResponse = httpclient.execute(httppost);
			    HttpEntity resEntity = httpResponse.getEntity();
			    
			    // The body is read as UTF-8 lines and parsed as JSON. Only a "result" of "OK"
			    // returns a value; any other result, no entity or an exception returns null, which
			    // onPostExecute shows as a failure.
			    if (resEntity != null) {
				    InputStreamReader inputStream = new InputStreamReader(resEntity.getContent(), "UTF-8");
				    BufferedReader bufferReader = new BufferedReader(inputStream);
				    StringBuilder builder = new StringBuilder();
				    for (;;) {
				    	String str = bufferReader.readLine();
				    	if (str == null) break;
				    	str += "\n";
				    	builder.append(str);
				    }
				    
				    String data = builder.toString();
				    JSONObject json = new JSONObject(data);
			        
				    String result = json.getString("result");
			        
				    if (result.equals("OK")) return new String[] { result };
			    }
			}
		    catch (ConnectTimeoutException cte) {
		        // Connection time out occurred
		    	CommonUtil.setLog("1 : " + cte.toString());
		    }
			catch (Exception e) {
				CommonUtil.setLog("2 : " + e.toString());
			} finally {
	    	    // Runs on every path, so the connection manager is closed whether the send worked
	    	    // or failed.
	    	    httpclient.getConnectionManager().shutdown();
			}
		    
			return null;
		}

		/**
		 * Runs after every send attempt. It closes the dialog and drops both attachment files from
		 * the selector. After a successful send it shows the share message and finishes the
		 * activity; otherwise it shows a failure message.
		 */
		protected void onPostExecute(String[] strText) {
            if (mDialog != null) mDialog.dismiss();

            mImageSelector.mAttachOrigin = null;
            mImageSelector.mAttachThumb = null;

            if (strText == null) {
                CommonUtil.setToastMessage(ShareFamilyActivity.this, "Image can not be shared. Please try again.");
            } else {
                CommonUtil.setToastMessage(ShareFamilyActivity.this, getString(R.string.share_family_2));
                finish();
            }
			super.onPostExecute(strText);
		}
	}
	
    @Override
    protected void onDestroy() {
        super.onDestroy();
    }	
	
}
