/*
 * Bridge object exposed to a WebView page, which calls execAPI with a command string or calls
 * resetAndHome. For the event command, it registers the event item through ApiComm. On success, it
 * opens a fixed URL, reloads the inventory into Auth and shows the server message after a 3-second
 * delay; on failure, it shows the message at once. The recommend command asks for confirmation,
 * then sends an app link through KakaoLink carrying the user's Usn. The two-argument execAPI only
 * logs, and resetAndHome returns the view to its home URL.
 */
package com.vellario.android.famy.china;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import java.util.ArrayList;
import java.util.Date;
import java.util.Hashtable;
import java.util.Map;

public class JavaScriptInterface {
    /**
     * Set before MessageViewAsyncTask starts and read in its onPostExecute.
     */
    String mMessage;
    Context mContext;
    WebView mWebView;
    String mHomeUrl;
    /**
     * Used only as the activity passed to openKakaoAppLink. Dialogs are built on mContext.
     */
    Activity mActivity;
    
    public JavaScriptInterface(Activity activity, Context context
            ,WebView webView ,String url) {
        mActivity = activity;
        mContext = context;
        mWebView = webView;
        mHomeUrl = url;
    }
    
    /** This method will be called by the webpage and calls the java function.*/
    @JavascriptInterface
    public void execAPI(String params) {

        // Commands are matched by exact string, and an unmatched string does nothing.
        if (params.equals("EVENT_20131105_001")) {
            ApiResult result = ApiComm.setEventItem(mContext, params, Auth.getUsn(mContext) ,"");
            
            if (result.IsOk) {

                Uri uri = Uri.parse("http://api.app.example/gate.php");
                Intent it = new Intent(Intent.ACTION_VIEW ,uri);
                mContext.startActivity(it);

                // Order matters here: the inventory list ("HAVE", this Usn, 0) is stored in Auth
                // first, because setMyItemInfo is fed from Auth.getInventoryInfo.
                Auth.setInventoryInfo(mContext
                        ,ApiComm.getMyItemList(mContext ,"HAVE"
                                ,Auth.getUsn(mContext) ,0));

                Auth.setMyItem(mContext
                        ,ApiComm.setMyItemInfo(Auth.getInventoryInfo(mContext)));
                mMessage = result.Message;
                
                // The success message appears about 3 seconds later, after the URL has been
                // opened.
                MessageViewAsyncTask message = new MessageViewAsyncTask(); 
                message.execute();
                
            } else {
                new AlertDialog.Builder(mContext).setTitle(mContext.getString(R.string.Common_Alert))
                .setMessage(result.Message)
                .setPositiveButton(mContext.getString(R.string.Common_OK)
                        ,new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int whichButton) {
                        }
                        }).show();
            }
            
            
        } else if (params.equals("KAKAOTALK_RECOMMEND")) {

            new AlertDialog.Builder(mContext).setTitle(mContext.getString(R.string.Common_Alert))
            .setMessage(mContext.getString(R.string.JavaScriptInterface_0))
            .setPositiveButton(mContext.getString(R.string.JavaScriptInterface_1)
                    ,new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        
                        // KakaoTalk must be installed to send the link
                        KakaoLink kakaoLink = KakaoLink.getLink(mContext.getApplicationContext());
                        if (!kakaoLink.isAvailableIntent()) {
                            new AlertDialog.Builder(mContext).setTitle(mContext.getString(R.string.Common_Alert))
                            .setMessage(mContext.getString(R.string.JavaScriptInterface_2))
                            .setNegativeButton(mContext.getString(R.string.Common_OK)
                                    ,new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int whichButton) {
                                    }
                                    }).show();
                        } else {

                            try {
                                String link = "famy://launcher?type=kakao_recommend&message=";
                                
                                ArrayList<Map<String, String>> metaInfoArray = new ArrayList<Map<String, String>>();
                                
                                Date recommend_date = new Date();

                                Map<String, String> metaInfoAndroid = new Hashtable<String, String>(1);
                                metaInfoAndroid.put("os", "android");
                                metaInfoAndroid.put("devicetype", "phone");
                                metaInfoAndroid.put("installurl", 
                                "http://install.app.example/");
                                // The execute URL carries the Usn and the current time in
                                // milliseconds. Usn 42 gives "...&usn=42&recommend_date=" followed
                                // by those milliseconds.
                                metaInfoAndroid.put("executeurl", "famy://launcher?type=kakao_recommend&usn="
                                        +Auth.getUsn(mContext)+"&recommend_date="+recommend_date.getTime());
                                
                                metaInfoArray.add(metaInfoAndroid);
                                
                                // The version name comes from PackageManager. If the package
                                // lookup fails, the exception is only printed and no link is sent.
                                kakaoLink.openKakaoAppLink(mActivity, link
                                        ,mContext.getString(R.string.JavaScriptInterface_3) ,mContext.getPackageName()
                                        ,mContext.getPackageManager().getPackageInfo(mContext.getPackageName(), 0).versionName
                                        ,mContext.getResources().getString(R.string.app_name), "UTF-8", metaInfoArray);
                            } catch (PackageManager.NameNotFoundException e) {
                                e.printStackTrace();
                            }
                        }
            
                    }
            }).setNegativeButton(mContext.getString(R.string.Common_Cancel),
                new DialogInterface.OnClickListener() { 
                    public void onClick(DialogInterface dialog, int whichButton) {
                        
                    }
            }).show();
        }
    }    

    @JavascriptInterface
    public void execAPI(String params, String value) {
        // Only "GET_COOKIE" is recognised, and value is ignored.
        if (params.equals("GET_COOKIE")) {
            CommonUtil.setLog("GET_COOKIE");
        }
    }    
    
    @JavascriptInterface
    public void resetAndHome() {
        // The page calls this on the bridge thread, so the web view is reached on its own thread.
        mWebView.post(new Runnable() {
            public void run() {
                mWebView.clearHistory();
                mWebView.loadUrl(mHomeUrl);
            }
        });
    }
    
    /**
     * Sleeps 3000 ms off the UI thread, then shows mMessage in an alert from onPostExecute on the
     * UI thread. An interrupt only shortens the wait.
     */
    private class MessageViewAsyncTask extends AsyncTask<Void, Void, String[]> {
        @Override    
        protected String[] doInBackground(Void... urls) {
            
            
            try {
                Thread.sleep(3000); // delay before showing the result message
            } catch (InterruptedException e) {
            }

            return null;
        }
        
        @Override    
        protected void onPostExecute(final String[] result) {

            new AlertDialog.Builder(mContext).setTitle(mContext.getString(R.string.Common_Alert))
            .setMessage(mMessage)
            .setPositiveButton(mContext.getString(R.string.Common_OK)
                    ,new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        
                    }
                }).show();
            
            super.onPostExecute(result);
        }
    }
    
}
