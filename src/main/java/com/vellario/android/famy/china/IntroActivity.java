/*
 * Shows the intro screen, runs the startup checks off the main thread and then sends the user to
 * the next screen. onCreate loads the "mypref" preferences into the static mPref and starts
 * IntroAsyncTask. That task pauses briefly so the intro layout can draw, then chains
 * StartAsyncTask. StartAsyncTask checks the local database and the server status in the
 * background. When the server is up, it refreshes settings and the session, clears cached news,
 * reads the installed version code and filters popup notices through setLoginPopupList. Its
 * onPostExecute then picks exactly one outcome, in this order: service-disabled alert,
 * minimum-version alert, negative-Usn alert, lost-device alert, or startMainService followed by
 * the login popup screen.
 */
package com.vellario.android.famy.china;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Process;
import android.view.Window;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

@SuppressLint("SimpleDateFormat")
public class IntroActivity extends Activity {
    /**
     * Only dismissed in onDestroy when non-null.
     */
    ProgressDialog mProgressDialog;
    /**
     * Static and shared by setLoginPopupList and StartAsyncTask, so it must be assigned in
     * onCreate before either task starts.
     */
    static SharedPreferences mPref;

    /** Called when the activity is first created. */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        CommonUtil.setStrictMode();
        // remove the title bar
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // setContentView comes after requestWindowFeature because the platform rejects window
        // feature requests once content has been added.
        setContentView(R.layout.intro);

        mPref = getSharedPreferences("mypref", Activity.MODE_PRIVATE);
        
        IntroAsyncTask intro_task = new IntroAsyncTask(); 
        intro_task.execute();
    }
    
    /**
     * Routes by Usn and status. Usn 0 opens AgreeActivity and finishes here. A positive Usn with
     * status "C" may force a location update and then opens MainActivity. Every other case opens
     * AgreeActivity without finishing. The caller in StartAsyncTask finishes this activity
     * afterwards in every case.
     */
    public void startMainService() {
        if (Auth.getUsn(IntroActivity.this)==0) {
            Intent intent = new Intent(IntroActivity.this, AgreeActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP |
                    Intent.FLAG_ACTIVITY_SINGLE_TOP);
            startActivity(intent);
            finish();
        } else if (Auth.getUsn(IntroActivity.this) > 0
                && Auth.getStatus(IntroActivity.this).equals("C")) {
            
            LocationInfo last_location = ApiComm.getMyLocation(this, Auth.getUsn(this));

            // A location update is forced when DeviceStatus is false or the server holds no last
            // location for this Usn.
            if (!Auth.getMyInfo(IntroActivity.this).DeviceStatus || last_location==null) {
                CommonUtil.setLog("location update force...");
                String location_type = Common.SERVER_SETTINGS.LOCATION_ENGINE_1ST;
                // The first-choice engine and the update interval both come from
                // Common.SERVER_SETTINGS.
                LocationService.startLocationUpdate(IntroActivity.this, location_type
                        ,-1 ,Common.SERVER_SETTINGS.LOCATION_UPDATE_TIME);
                LocationService.readyLocationUpdate(IntroActivity.this
                        ,location_type, false, true, 3000);
            }
            
            // The launching intent is reused and only its target class is changed, so any extras
            // it carried reach MainActivity.
            Intent intent = getIntent();
            intent.setClass(IntroActivity.this, MainActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);

        } else {
            Intent intent = new Intent(IntroActivity.this, AgreeActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP |
                    Intent.FLAG_ACTIVITY_SINGLE_TOP);
            startActivity(intent);
        }
    }
    
    /**
     * Sleeps 100 ms off the UI thread so the intro layout gets drawn. It then starts
     * StartAsyncTask from onPostExecute, which runs on the UI thread. An interrupt just ends the
     * pause early.
     */
    private class IntroAsyncTask extends AsyncTask<Void, Void, String[]> {
        @Override    
        protected String[] doInBackground(Void... urls) {
            
            try {
                Thread.sleep(100); // to display the intro loading
            } catch (InterruptedException e) {
            }

            return null;
        }
        @Override    
        protected void onPostExecute(final String[] result) {

            StartAsyncTask start_task = new StartAsyncTask(); 
            start_task.execute();
            
        }
    }

    /**
     * Its fields are written in doInBackground and read in onPostExecute. If the server is down,
     * mNoticeList stays empty and mVersionCode stays 0.
     */
    private class StartAsyncTask extends AsyncTask<Void, Void, String[]> {
        
        ServerStatus mStatus;
        ArrayList<NoticeList> mNoticeList = new ArrayList<NoticeList>();
        /**
         * Stays 0 if the package lookup fails. The minimum-version check then compares 0 against
         * MINIMAL_VERSION.
         */
        int mVersionCode = 0;

        @Override    
        protected String[] doInBackground(Void... urls) {
            ApiComm.checkLocalDatabase(IntroActivity.this);

            mStatus = ApiComm.checkServerStatus(IntroActivity.this);
            
            // A false Status skips every remaining network call. onPostExecute then shows
            // mStatus.Message.
            if (mStatus.Status) {

                ApiComm.resetServerSettings(IntroActivity.this,
                        Auth.getAppInfo(IntroActivity.this));

                // The session is refreshed before the notice list is requested.
                Auth.RefreshSession(IntroActivity.this, "LOGIN");
                // news (latest version, notice count) is fetched anew on each start
                mPref.edit().remove("NEWS_INFO").commit();

                try {
                    mVersionCode = getPackageManager().getPackageInfo(getPackageName(), 0).versionCode;
                } catch (PackageManager.NameNotFoundException e) {
                    e.printStackTrace();
                }
                // Requests "POPUP" notices for the installed version code, then keeps only those
                // that setLoginPopupList lets through.
                mNoticeList = setLoginPopupList(ApiComm.getNoticeList(IntroActivity.this
                        ,"POPUP", 0, mVersionCode));
            }
            return null;
        }

        @Override    
        protected void onPostExecute(final String[] result) {
            // show popup if disable service
            if (!mStatus.Status) {
                String message = mStatus.Message;
                // The dialog is not cancelable, so its only way out is the OK button, which kills
                // the process.
                new AlertDialog.Builder(IntroActivity.this).setCancelable(false)
                        .setTitle(getString(R.string.Common_Alert)).setMessage(message)
                        .setPositiveButton(getString(R.string.Common_OK)
                            ,new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int whichButton) {
                                    Process.killProcess(Process.myPid());
                                }
                            }).show();
            } else if (mVersionCode < Common.SERVER_SETTINGS.MINIMAL_VERSION) {

                new AlertDialog.Builder(IntroActivity.this)
                        .setTitle(getString(R.string.Common_Alert))
                        .setMessage(getString(R.string.minimal_version_alert))
                        .setPositiveButton(getString(R.string.Common_OK)
                            ,new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int whichButton) {
                                // OK opens this URL in a viewer app, then kills the process.
                                Uri uri = Uri.parse("http://api.app.example/gate.php");
                                Intent it = new Intent(Intent.ACTION_VIEW, uri);
                                startActivity(it);
                                Process.killProcess(Process.myPid());
                            }
                        }).show();
            
            } else if (Auth.getUsn(IntroActivity.this) < 0) {
                // Shown for a negative Usn. OK kills the process.
                new AlertDialog.Builder(IntroActivity.this)
                        .setTitle(getString(R.string.Common_Alert))
                        .setMessage(getString(R.string.IntroActivity_3))
                        .setPositiveButton(getString(R.string.Common_OK)
                            ,new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int whichButton) {
                                    Process.killProcess(Process.myPid());
                                }
                            }).show();
            } else if (Auth.getMyInfo(IntroActivity.this).LostStatus > 0) {
                // A positive LostStatus hands control to PopupUtil, and this activity is not
                // finished here.
                PopupUtil.displayLostDeviceAlert(IntroActivity.this, Auth.getMyInfo(IntroActivity.this).LostStatus);
                
            } else {
                // start main service
                startMainService();

                // set login popup list
                if (Auth.getUsn(IntroActivity.this) > 0
                        && Auth.getMyInfo(IntroActivity.this).Status.equals("C")
                        && mNoticeList.size() > 0) {
                    // The filtered list is stored through ApiComm. LoginPopupActivity is then
                    // started after MainActivity, so it opens on top of it.
                    ApiComm.setLoginPopupList(IntroActivity.this, mNoticeList);
                    Intent intent = new Intent(IntroActivity.this, LoginPopupActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP |
                            Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    startActivity(intent);
                }
                IntroActivity.this.finish();
                // Placed right after finish so that the slide animation applies to this exit.
                overridePendingTransition(R.anim.leftin, R.anim.leftout);
            } // end of service enable
        }
    }

    /**
     * Keeps a "NEVER" notice only while no LOGIN_POPUP_NEVER_<NoticeId> value is stored. Any other
     * notice is kept when compareDateString returns 0 for today's "yyyy-MM-dd" date and the stored
     * LOGIN_POPUP_TODAY_<NoticeId> value. For NoticeId 7, the keys read are "LOGIN_POPUP_NEVER_7"
     * or "LOGIN_POPUP_TODAY_7". An empty input list returns an empty list.
     */
    @SuppressLint("SimpleDateFormat")
    public ArrayList<NoticeList> setLoginPopupList(
            ArrayList<NoticeList> notice_list) {

        ArrayList<NoticeList> arr_list = new ArrayList<NoticeList>();
        
        SimpleDateFormat sdf = new SimpleDateFormat ("yyyy-MM-dd");
        String reg_date = sdf.format(new Date());

        for (int i=0;i<notice_list.size();i++) {

            if (notice_list.get(i).SystemType.equals("NEVER")) {
                if (mPref.getString("LOGIN_POPUP_NEVER_"+notice_list.get(i).NoticeId,"").equals("")) {
                    arr_list.add(notice_list.get(i));
                }
            } else {
                // get next display date
                String next_display = mPref.getString("LOGIN_POPUP_TODAY_"+notice_list.get(i).NoticeId, "");
                if (CommonUtil.compareDateString(reg_date, next_display, 0) == 0) {
                    arr_list.add(notice_list.get(i));
                }
            }
            
        }
        
        return arr_list;
        
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dismisses the dialog if one exists so it is not left attached to a destroyed window.
        if (mProgressDialog!=null) mProgressDialog.dismiss();
    }
}
