/*
 * Caches images from URLs in a famy folder on external storage and starts the work as soon as an
 * instance is built. The ImageView constructor reads the URL from the view's tag and sets the
 * cached file on the view when done; the String constructor only fills the cache. Both tasks reuse
 * an existing file named after the URL's last path segment and call asyncImageDownload only when
 * it is missing.
 */
package com.vellario.android.famy.china;

import android.content.Context;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Environment;
import android.widget.ImageView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class ImageDownloader {
	private String mFilePath;
	
	public ImageDownloader(Context context, ImageView image) {
		// set cache directory
		mFilePath = Environment.getExternalStorageDirectory() + "/famy";
		
        // make directory
        CommonUtil.makeDirectory(mFilePath);
		
		ImageDownloadTask task = new ImageDownloadTask();
		task.execute(image);
	}
	
	public ImageDownloader(String img_url) {
		// set cache directory
		mFilePath = Environment.getExternalStorageDirectory() + "/famy";
		
        // make directory
        CommonUtil.makeDirectory(mFilePath);
		
		ImageDownloadTaskOnly task = new ImageDownloadTaskOnly();
		task.execute(img_url);
	}
	
	private class ImageDownloadTask extends AsyncTask<ImageView, Integer, String> { 
		private ImageView image_view;
		
	    @Override
	    protected String doInBackground(ImageView... image) {
	    	image_view = image[0];
	    	// The tag's string form must be the URL; a file already in the cache skips the
	    	// download.
	    	File file = new File(convertUrlToFileName(image_view.getTag().toString()));
	    	
	    	if(isFile(file)) {
	    		return file.toString();
	    	}
	    	else {
	    		// image download
	    		return asyncImageDownload(image_view.getTag().toString());
	    	}
	    }
	
	    @Override
		protected void onPostExecute(String result) { 
			super.onPostExecute(result);
            // The view is set from the cache path derived from the tag, not from result.
            Uri uri = Uri.parse(convertUrlToFileName(image_view.getTag().toString()));
            image_view.setImageURI(uri);
        }
	}
	
	private class ImageDownloadTaskOnly extends AsyncTask<String, Integer, String> { 
		private String img_url;
		
	    @Override
	    protected String doInBackground(String... url) {
	    	img_url = url[0];
	    	
	    	File file = new File(convertUrlToFileName(img_url));
	    	
	    	if(isFile(file)) {
	    		return file.toString();
	    	}
	    	else {
	    		// image download
	    		return asyncImageDownload(img_url);
	    	}
	    }
	
	    @Override
		protected void onPostExecute(String result) { 
			super.onPostExecute(result);
        }
	}
	
	/**
	* convert image file name
	* 
	* @param url
	* @return String file full path name
	*/
	public String convertUrlToFileName(String url) {
		// Keeps only the text after the last slash, so URLs with the same final segment share one
		// file; x/y/a.png, for example, maps to mFilePath + "/a.png".
		String file_name = url.substring(url.lastIndexOf("/") + 1);
		
		return mFilePath + "/" + file_name;
	}
	
	/**
	* file check
	* 
	* @param file
	* @return boolean
	*/
	public boolean isFile(File file) {
		if(file != null && file.exists() && file.isFile()) return true;
		return false;
	}
	
	/**
	* 비동기 방식으로 이미지 다운로드
	* 
	* @param img_url	다운로드 받을 이미지 url
	* @return String	다운 받은 파일이 저장된 경로 + 파일 이름
	*/
	private String asyncImageDownload(String url) {
		// Stays null, so a failed download returns null.
		String result = null;
		HttpURLConnection conn = null;
		InputStream is = null;
		FileOutputStream os = null;
		File file = null;
		
		try {
			// Create URL
			URL img_url = new URL(url);
			conn = (HttpURLConnection)img_url.openConnection();
			conn.connect();
			
			// input stream
			is = conn.getInputStream();
			
			// File buffer
			byte[] buffer = new byte[1024];
			
			// File 저장
			file = new File(convertUrlToFileName(img_url.toString()));
			
			os = new FileOutputStream(file);
			
			// read image file
			while(true) {
				// read returns -1 at end of stream, which ends the loop; each chunk is at most
				// 1024 bytes.
				int bufferLength = is.read(buffer);
				
				if(bufferLength <= 0) {
					break;
				}
				
				os.write(buffer, 0, bufferLength);
			}
			
			// close
			os.close();
			conn.disconnect();
			is.close();
			
			return file.toString();
		}
		// Handle Exception
		catch(Exception e) {
			// exception log
			e.printStackTrace();
			// Deletes the partly written file so a later isFile check does not take it for a
			// cached copy.
			if(os != null && file != null) {
				try { os.close(); } catch(Exception e2) {}
				file.delete();
			}
		} 
		
		finally {
			// Closes whatever is still open on either path and ignores errors from close.
			try { if(os != null) os.close(); } catch(Exception e2) {}
			try { if(is != null) is.close(); } catch(Exception e2) {}
			if(conn != null) conn.disconnect();
		}
		
		return result;
	}
}
