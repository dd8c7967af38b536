/*
 * Turns a picture file into two JPEGs in the app's private files folder: a 200×200 center-cropped
 * thumbnail and a copy whose longer side is at most 1280 px, both turned to match the file's EXIF
 * orientation. setImageResource stores the path, user number and type, clears the previous result,
 * and then runs ImageResize followed by ImageFileSave. ImageResize fills the two bitmap fields.
 * ImageFileSave writes them and sets the attach file fields, each of which stays null when
 * decoding or writing failed.
 */
package com.vellario.android.famy.china;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;

public class ImageSelector {
	
	Context mMainCon = null;
	
	String mImagePath;
	String mType;
	int mUsn;

	/**
	 * Output files of the last run. Thumb and origin are reset to null before each run and set
	 * only when their JPEG write succeeds.
	 */
	File mAttachThumb 	= null;
	File mAttachOrigin 	= null;
	File mAttachMarker 	= null;

	Bitmap mBitmapThumb 	= null;
	Bitmap mBitmapOrigin 	= null;
	Bitmap mBitmapMarker 	= null;

	public ImageSelector(Context con) {
		mMainCon = con;
	}

	/**
	 * Order matters: ImageFileSave writes nothing unless ImageResize produced both bitmaps.
	 * Clearing the old bitmaps first keeps a failed decode from saving the previous picture again.
	 */
	public void setImageResource(String image_path, int usn, String type) {	

		mImagePath 		= image_path;
		mUsn 			= usn;
		mType			= type;
		
		mAttachOrigin 	= null;
		mAttachThumb 	= null;
		mBitmapThumb 	= null;
		mBitmapOrigin 	= null;
		
		ImageResize();
		ImageFileSave();

	}
	
	@SuppressLint("SimpleDateFormat")
	public void ImageFileSave (){

		File file_thumb;
		File file_origin;
		OutputStream outStream;
		
		if(mBitmapThumb != null && mBitmapOrigin != null){
			
			// Both files are named from a second-resolution timestamp and the user number, so two
			// saves for the same user within one second write to the same names.
			SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss");
			Date day 			= new Date();
			String reg_date 	= sdf.format(day);

			//썸네일파일이미지저장
			file_thumb = new File(mMainCon.getFilesDir(), reg_date + "_" + mUsn + ".jpg");
			outStream = null;
			try{
				outStream = new FileOutputStream(file_thumb);
				// Writes at JPEG quality 50. The file is recorded only if compress reports
				// success, and the finally block closes the stream again so an exception before
				// close still releases it.
				boolean written = mBitmapThumb.compress(Bitmap.CompressFormat.JPEG, 50, outStream);
				outStream.flush();
				outStream.close();			
				if (written) {
					mAttachThumb 	= file_thumb;
				}
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				if (outStream != null) {
					try { outStream.close(); } catch (IOException e) { e.printStackTrace(); }
				}
			}
			
			//오리지널파일이미지저장
			file_origin = new File(mMainCon.getFilesDir(), "origin_" + reg_date + "_" + mUsn + ".jpg");
			outStream = null;
			try{
				outStream = new FileOutputStream(file_origin);
				boolean written = mBitmapOrigin.compress(Bitmap.CompressFormat.JPEG, 50, outStream);
				outStream.flush();
				outStream.close();
				if (written) {
					mAttachOrigin	= file_origin;
				}
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				if (outStream != null) {
					try { outStream.close(); } catch (IOException e) { e.printStackTrace(); }
				}
			}
			
			mType.equals("PROFILE");
			
		}
	}


	public void ImageResize(){
		
		String absolutePath = mImagePath;
		
		int chk_max_size = 1280;
		int img_size = 0;
		
		int start = 0;
		
		int view_size = 200;
		
		float percente;
		float scale;
		float width;
		float height;
		
		BitmapFactory.Options bfo = new BitmapFactory.Options();
		// The first pass reads only width and height, with no pixels, so a sample size can be
		// chosen before the real decode.
		bfo.inJustDecodeBounds = true;
		
		BitmapFactory.decodeFile(absolutePath, bfo);

		// For pictures with an area of at least 1600×1024 pixels, inSampleSize becomes the power
		// of two nearest to longer side / 1280. For 4000×3000, 1280/4000 = 0.32 and log base 0.5
		// of that is about 1.64, which rounds to 2, giving 4 and a 1000×750 decode.
		if(bfo.outHeight * bfo.outWidth >= 1600 * 1024) {
			bfo.inSampleSize = (int)Math.pow(2, (int)Math.round(Math.log(chk_max_size / (double)Math.max(bfo.outHeight, bfo.outWidth)) / Math.log(0.5)));
		}

		bfo.inJustDecodeBounds = false;
		bfo.inPurgeable = true;
		bfo.inDither = true;
		Bitmap orgImage = BitmapFactory.decodeFile(absolutePath, bfo);

		if(orgImage != null) {

			// crop a centered square for the thumbnail
			width = orgImage.getWidth();
			height = orgImage.getHeight();
			if (width > height){
				img_size = (int)height;
				start = (int)((width - img_size) / 2);
				mBitmapThumb = Bitmap.createBitmap(orgImage, start, 0, img_size, img_size);
			}else{
				img_size = (int)width;
				start = (int)((height - img_size) / 2);
				mBitmapThumb = Bitmap.createBitmap(orgImage, 0, start, img_size, img_size);
			}
			
			mBitmapThumb = Bitmap.createScaledBitmap(mBitmapThumb, view_size, view_size, true);

			width = orgImage.getWidth();
			height = orgImage.getHeight();

			// Scales so the longer side becomes 1280 while keeping the aspect ratio. For
			// 2000×1500, percente = 20 and scale = 64, giving 1280×960; pictures already within
			// 1280 keep their size.
			if (width > height){
				if(width > chk_max_size){
					percente = width / 100;
					scale = chk_max_size / percente;
					width *= scale / 100;
					height *= scale / 100;
				}
			}else{
				if(height > chk_max_size){
					percente = height / 100;
					scale = chk_max_size / percente;
					width *= scale / 100;
					height *= scale / 100;
				}
			}

			mBitmapOrigin = Bitmap.createScaledBitmap(orgImage, (int) width, (int) height, true);
			
			// rotate image
			int degree = GetExifOrientation(absolutePath);
			
			if(degree != 0){
				setImageRotate(degree);
			}
			
		}
	}
	
	/**
	 * Rotates both bitmaps by the same angle. A 90 or 270 turn swaps each one's width and height.
	 */
	public void setImageRotate(int degree){
		if(mBitmapThumb != null && mBitmapOrigin != null) {
			Matrix mat = new Matrix();
			mat.postRotate(degree);
			mBitmapThumb = Bitmap.createBitmap(mBitmapThumb, 0, 0, mBitmapThumb.getWidth(), mBitmapThumb.getHeight(), mat, true);
			mBitmapOrigin = Bitmap.createBitmap(mBitmapOrigin, 0, 0, mBitmapOrigin.getWidth(), mBitmapOrigin.getHeight(), mat, true);
		}
	}

	/**
	 * Maps the EXIF orientation tag to 90, 180 or 270 degrees. A missing tag, an unreadable file,
	 * normal orientation and the mirrored orientations all give 0.
	 */
	public static synchronized int GetExifOrientation(String filepath){
		
		int degree = 0;
		ExifInterface exif = null;
		
		try {
			exif = new ExifInterface(filepath);
		} catch (IOException e) {
			e.printStackTrace();
		}

		if (exif != null){
			int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, -1);
			if (orientation != -1){
				switch(orientation){
					case ExifInterface.ORIENTATION_ROTATE_270:
						degree = 270;
						break;
					case ExifInterface.ORIENTATION_ROTATE_180:
						degree = 180;
						break;
					case ExifInterface.ORIENTATION_ROTATE_90:
						degree = 90;
						break;
				}
			}
		}
		return degree;
	}
}
