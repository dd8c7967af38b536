/*
 * Shows one attached picture full screen. onCreate builds the origin_ image URL from the Path and
 * AttachName extras and starts ImageDownloadTask, which reuses a copy in the external famy folder
 * or downloads one, then on the UI thread calls setImageView and adds the file to MediaStore.
 * setImageView and setImageRotate record the picture size and call setImageFit, which picks the
 * scale that fits the screen and centers the picture by scrolling. onTouchEvent then pinch-zooms
 * between that scale and 4× and pans inside the scaled bounds. Screen, picture and scroll values
 * are static fields, shared by every instance.
 */
package com.vellario.android.famy.china;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.Display;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

@SuppressLint("NewApi")
public class ImageViewActivity extends Activity {

	static String mFilePath;
	
	static int mWidth;			// 스크린 가로
	static int mHeight;			// 스크린 세로
	static int mImgHeight;		// 이미지 세로
	static int mImgWidth;		// 이미지 가로
	/**
	 * Current scroll offset passed to scrollTo. Negative values shift the picture right or down,
	 * which centers it when it is smaller than the screen.
	 */
	static int mImageX = 0;		// 이미지 x 좌표
	static int mImageY = 0;		// 이미지 y 좌표
	
	/**
	 * Last finger position used for panning. A value of 0,0 means no anchor yet, so the next move
	 * only records a position.
	 */
	static int mStartX = 0;		// 이동이동 시작 위치 X
	static int mStartY = 0;		// 이동이동 시작 위치 Y
	
	/**
	 * Pointer count of the previous handled event; panning runs only when it was 1.
	 */
	static int mPointer;
	static String mImagePath;
	/**
	 * The bitmap shown now. Rotation replaces it with a turned copy.
	 */
	static Bitmap mBitmap = null;
	
	static ApiComm mApi;

	ImageView mImg;

	/**
	 * Finger distance and scale at the moment the second finger went down. Pinch scaling is
	 * computed relative to these two values.
	 */
	int mBaseDist;
	float mBaseRatio;
	/**
	 * Scale that fits the whole picture on screen; pinch zoom never goes below it.
	 */
	float mRatioFit;
	float mRatio = 1.0f;
	/**
	 * Change in finger distance, in pixels, that doubles or halves the scale.
	 */
	static final float STEP = 200;

	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		CommonUtil.setStrictMode();

		// 풀 스크린 모드.
		Window win = getWindow();
		win.requestFeature(Window.FEATURE_NO_TITLE);
		win.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.image_view);

		mApi = new ApiComm();

		Intent intent = getIntent();
		String path = intent.getStringExtra("Path");
		String attach_name = intent.getStringExtra("AttachName");

		// Downloaded pictures are kept under this folder, named by the last segment of their URL,
		// and are looked up there before any download.
		mFilePath = Environment.getExternalStorageDirectory() + "/famy";
		String img_url 	= "http://api.app-server.example/attach/" + path + "/origin_" + attach_name;

		CommonUtil.setLog(img_url);

		mImg = (ImageView)findViewById(R.id.my_img);
		// The URL reaches the task through the view's tag. Both the background step and the result
		// handler derive the local file name from it.
		mImg.setTag(img_url);

		new ImageDownloadTask().execute(mImg);

		WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();

        mWidth = display.getWidth();
        mHeight = display.getHeight();

        ImageView rotate = (ImageView) findViewById(R.id.img_rotate);
        rotate.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				
				// Shows a gray highlight while pressed. The turn happens on release, and any other
				// action, such as cancel, only clears the highlight.
				if (event.getAction() == MotionEvent.ACTION_DOWN){
					v.setBackgroundColor(Color.argb(100, 75, 75, 75));
				}else if(event.getAction() == MotionEvent.ACTION_UP){			
					v.setBackgroundColor(Color.alpha(0));
					setImageRotate(90);
				}else{
					v.setBackgroundColor(Color.alpha(0));
				}
				
				return true;
			}
			
		});
        
		TextView btn_share = (TextView)findViewById(R.id.button_share);
		btn_share.setClickable(true);
		btn_share.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				
				// There is nothing to share until the download has finished and setImageView has
				// stored the path.
				if (mImagePath == null) {
					return;
				}
				Uri uri = Uri.fromFile(new File(mImagePath));
				
				Intent shareIntent = new Intent();
				shareIntent.setAction(Intent.ACTION_SEND);
				shareIntent.putExtra(Intent.EXTRA_STREAM, uri);
				shareIntent.setType("image/jpeg");
				startActivity(Intent.createChooser(shareIntent, "공유하기"));

			}
		});
	}

	/**
	 * Stores the path for sharing, reads the picture's bounds for the fit calculation, and decodes
	 * the picture at full size into mBitmap.
	 */
	@SuppressLint("NewApi")
	public void setImageView(String img_path){

		mImagePath = img_path;
				
	    BitmapFactory.Options bfo = new BitmapFactory.Options();
	    bfo.inJustDecodeBounds = true;
	    
	    BitmapFactory.decodeFile(img_path, bfo);
	    
	    if(bfo.outHeight < bfo.outWidth) {

	    	bfo.inJustDecodeBounds = false;
	    	bfo.inPurgeable = true;
	    	bfo.inDither = true;
	    	
	    	mBitmap = BitmapFactory.decodeFile(img_path, null);
	    	mImg.setImageBitmap(mBitmap);
	    	
	    } else {

	    	bfo.inJustDecodeBounds = false;
	    	bfo.inPurgeable = true;
	    	bfo.inDither = true;
	    	
	    	mBitmap = BitmapFactory.decodeFile(img_path, null);
	    	mImg.setImageBitmap(mBitmap);
	    	
	    }
	    
	    // The size comes from the bounds pass, so it matches the decoded bitmap before any
	    // rotation.
	    mImgWidth = bfo.outWidth;
	    mImgHeight = bfo.outHeight;
	    
	    setImageFit();
	}
	
	/**
	 * Turns the shown bitmap and swaps the stored width and height to match a 90° turn.
	 * setImageFit then resets zoom and position to fit the new shape.
	 */
	public void setImageRotate(int degree){
				
		if(mBitmap != null && !mBitmap.isRecycled()){
			Matrix mat = new Matrix();
			mat.postRotate(degree);
			mBitmap = Bitmap.createBitmap(mBitmap, 0, 0, mBitmap.getWidth(), mBitmap.getHeight(), mat, true);
			mImg.setImageBitmap(mBitmap);
			
			int width = mImgHeight;
			int height = mImgWidth;

			mImgWidth = width;
			mImgHeight = height;
		
			setImageFit();
			
		}
	}
	
	public void setImageFit(){
		
		// Uses the smaller of the two screen-to-image ratios so the whole picture fits. On a
		// 720×1280 screen, a 1000×750 picture gives 0.72 and 1.71, so the scale is 0.72 and the
		// picture becomes 720×540, with mImageX 0 and mImageY −370, which scrolls it down to the
		// vertical middle.
		float ratio_w = (float) mWidth / mImgWidth;
		float ratio_h = (float) mHeight / mImgHeight;
			
		if (ratio_w > ratio_h){
			mRatio = ratio_h;
		}else{
			mRatio = ratio_w;
		}
		
		mRatioFit = mRatio;
		
		Matrix m = new Matrix();
		
		m.setScale(mRatio, mRatio);
		
		int height = (int)(mImgHeight * mRatio);
		
		height = (int) ((mHeight - height) / 2);
		
		int width = (int)(mImgWidth * mRatio);
		mImageX = - (int)((mWidth - width) / 2);
		mImageY = -height;
		
		mImg.setImageMatrix(m);
		mImg.scrollTo(mImageX, mImageY);

	}
	
	@Override
	protected void onDestroy() {
		recycleImageViewBitmap(mImg);
		super.onDestroy();
    }
	
	/**
	 * Clears the view before recycling so it never draws a recycled bitmap. A view without a
	 * drawable throws at setCallback; the exception is caught and the result stays false.
	 */
	public static boolean recycleImageViewBitmap(ImageView iv) {
		boolean recycled = false;
		
		if (iv != null) {
			try {
				Drawable d = iv.getDrawable();
				iv.setImageBitmap(null);
				
				if (d instanceof BitmapDrawable) {
					Bitmap b = ((BitmapDrawable)d).getBitmap();
					b.recycle();
				}
				
				d.setCallback(null);
				recycled = true;		
			} catch (Exception e) {
				e.getStackTrace();
			}
		}
		return recycled;
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		
		// Lifting any finger clears the pan anchor, so the next drag starts fresh instead of
		// jumping.
		if ((event.getAction() & MotionEvent.ACTION_MASK) == MotionEvent.ACTION_POINTER_UP){
			mStartX = 0;
			mStartY = 0;
		}else if(event.getAction() == MotionEvent.ACTION_UP){			
			mStartX = 0;
			mStartY = 0;
		}else{
			Matrix m = new Matrix();
			
			// Pinch: when the second finger goes down, the current distance and scale are saved.
			// Later events scale by 2^((distance − start distance) / 200), so spreading the
			// fingers 200 px further doubles the scale and moving them 200 px closer halves it.
			if(event.getPointerCount() == 2){
				switch (event.getAction() & MotionEvent.ACTION_MASK) {
					case MotionEvent.ACTION_POINTER_DOWN:
						mBaseDist = getDistance(event);
						mBaseRatio = mRatio;
						break;
					default:
						float multi = (float) Math.pow(2, (float) (getDistance(event) - mBaseDist) / STEP);
						mRatio = Math.min(1024.0f, Math.max(0.1f, mBaseRatio * multi));
						
						// Below the fit scale or at 4×, the ratio is pinned and the event returns
						// at once, without redrawing and without updating mPointer.
						if (mRatio < mRatioFit){
							mRatio = mRatioFit;
							return true;
						}else if(mRatio >= 4.0f){ // 최대 디지탈 줌 제한
							mRatio = 4.0f;
							return true;
						}
						
						m.postScale(mRatio, mRatio);
										
						mImg.setImageMatrix(m);
						
						int width = (int)(mImgWidth * mRatio);
						int height = (int)(mImgHeight * mRatio);

						// After zooming, a picture narrower or shorter than the screen is
						// recentered on that axis. A larger one keeps its offset unless that
						// offset now lies past the far edge.
						if(width <= mWidth){
							mImageX = - (int)((mWidth - width) / 2);
						}else{
							if (mImageX > width - mWidth){
								mImageX = width - mWidth;
							}
						}
						
						if(height <= mHeight){
							mImageY = - (int)((mHeight - height) / 2);
						}else{
							if (mImageY > height - mHeight){
								mImageY = height - mHeight;
							}
						}
						
						mImg.scrollTo(mImageX, mImageY);

						break;
				}

			}else if(event.getPointerCount() == 1){
				
				// Panning needs the previous event to have had one finger too. After a pinch, the
				// first single-finger event therefore only updates mPointer.
				if(mPointer == 1){

					if(mStartX == 0 && mStartY == 0){
						mStartX = (int)event.getX();
						mStartY = (int)event.getY();

					}else{
						
						// A jump of more than 50 px leftward or upward since the last event
						// re-anchors the drag instead of scrolling.
						if(mStartX - (int)event.getX() > 50 || mStartY - (int)event.getY() > 50){
							mStartX = (int)event.getX();
							mStartY = (int)event.getY();
						
						}else{

							// 스크린 이동값 적용
							int cur_x = (mStartX - (int)event.getX()) + mImageX;
							// Finger motion is added to the offset in the opposite direction.
							// Dragging right by 10 px lowers the offset by 10, so the picture
							// follows the finger.
							int cur_y = (mStartY - (int)event.getY()) + mImageY;

							// Offsets are clamped between 0 and scaled size minus screen size so
							// no blank edge shows. An axis smaller than the screen stays centered.
							int width = (int)(mImgWidth * mRatio);
							int height = (int)(mImgHeight * mRatio);
							
							// 줌아웃시 이미지 화면을 벗어나지 않도록.
							if(width <= mWidth){
								cur_x = mImageX = - (int)((mWidth - width) / 2);
							}else{
								if (cur_x > width - mWidth){
									cur_x = width - mWidth;
								}else if(cur_x < 0){
									cur_x = 0;
								}
							}
							
							if(height <= mHeight){
								cur_y = mImageY = - (int)((mHeight - height) / 2);
							}else{
								if (cur_y > height - mHeight){
									cur_y = height - mHeight;
								}else if(cur_y < 0){
									cur_y = 0;
								}
							}

							mImg.scrollTo(cur_x, cur_y);
							
							mImageX = cur_x;
							mImageY = cur_y;
							
							mStartX = (int)event.getX();
							mStartY = (int)event.getY();
							
						}

					}
				}
			}
			
			// Recorded for the next event's pan check; finger lifts skip this step.
			mPointer = event.getPointerCount();
		}

		return true;
	}

	// 두 터치 사이의 거리를 돌려줌
	int getDistance(MotionEvent event){
	   // Distance between the first two pointers, truncated to whole pixels.
	   int x = (int) (event.getX(0) - event.getX(1));
	   int y = (int) (event.getY(0) - event.getY(1));
	   
	   return (int) Math.sqrt(x * x + y * y);
		
	}
	
	/**
	 * Keeps only the text after the last slash, so a URL ending in origin_x.jpg maps to the famy
	 * folder plus /origin_x.jpg.
	 */
	public String convertUrlToFileName(String url){
		String file_name = url.substring(url.lastIndexOf("/") + 1);
		return mFilePath + "/" + file_name;
	}

	public boolean isFile(File file){
		return (file != null && file.exists() && file.isFile());
	}

	/**
	 * Runs the lookup or download on a worker thread and the display and MediaStore steps on the
	 * UI thread. A null result means the download failed, and nothing is shown.
	 */
	private class ImageDownloadTask extends AsyncTask<ImageView, Integer, String> {

		private ImageView image_view;
		
		@Override
		protected String doInBackground(ImageView... views) {
			
			String image_path = "";
			image_view = views[0];
			File file = new File(convertUrlToFileName(image_view.getTag().toString()));
			
			// An existing file is reused without checking its size or age.
			if(isFile(file)){
				image_path = file.toString();
			}else{
				image_path = asyncImageDownload(image_view.getTag().toString());
			}
			
			return image_path;
		}

		@Override
		protected void onPostExecute(String result) {

			super.onPostExecute(result);

			if (result == null) {
				return;
			}

			// Rebuilds the same path from the tag rather than using the result; both name the same
			// file.
			String path = convertUrlToFileName(image_view.getTag().toString());

			setImageView(path);
			
			File file = new File(path);
		
			long dateTaken = System.currentTimeMillis();
			ContentResolver cr = getContentResolver();
			Uri STORAGE_URI = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
			// Entries are matched by the fixed title and the file name, so viewing the same
			// picture again does not add a second row.
			String selection = MediaStore.MediaColumns.TITLE + " = 'famy'";
			selection += " AND " + MediaStore.MediaColumns.DISPLAY_NAME + " = ?";
			Cursor cursor = cr.query(
					STORAGE_URI,
					null,
					selection,
					new String[] { file.getName() },
					null);

			if(cursor.getCount() == 0){
				ContentValues values = new ContentValues(7);
				values.put(MediaStore.Images.Media.TITLE, "famy");
				values.put(MediaStore.Images.Media.DISPLAY_NAME, file.getName());
				values.put(MediaStore.Images.Media.DATE_TAKEN, dateTaken);
				values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
				values.put(MediaStore.Images.Media.ORIENTATION, 0);
				values.put(MediaStore.Images.Media.DATA, path);
				values.put(MediaStore.Images.Media.SIZE, file.length());

				cr.insert(STORAGE_URI, values);

			}
			cursor.close();
			
		}
		
	} 

	/**
	 * Copies the response body to the local file in 1 KB chunks and returns its path. Any
	 * exception, including the one getInputStream raises for an HTTP error status, closes whatever
	 * was opened, deletes a partly written file and returns null.
	 */
	private String asyncImageDownload(String url){

		HttpURLConnection conn = null;
		InputStream is = null;
		FileOutputStream os = null;
		File file = null;
		
		try {

			URL img_url = new URL(url);

			conn = (HttpURLConnection)img_url.openConnection();
			conn.connect();

			is = conn.getInputStream();

			byte[] buffer = new byte[1024]; 

			file = new File(convertUrlToFileName(img_url.toString()));
			os = new FileOutputStream(file);

			while(true){
				int bufferLength = is.read(buffer);

				// read returns −1 at end of stream, and 0 is treated the same way.
				if(bufferLength <= 0){
					break;
				}

				os.write(buffer, 0, bufferLength);
			}

			os.close();
			conn.disconnect();
			is.close();

			return file.toString();

		} catch (Exception e) {
			e.printStackTrace();
			if (os != null) {
				try { os.close(); } catch (Exception ce) { }
				file.delete();
			}
			if (is != null) {
				try { is.close(); } catch (Exception ce) { }
			}
			if (conn != null) {
				conn.disconnect();
			}
			return null;
		}

	}
}
