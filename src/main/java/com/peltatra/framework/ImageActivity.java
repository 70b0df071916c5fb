/*
 * Shows an image file named in the launching intent, stretched to fill the screen, with a "close"
 * tap area and an "ok" tap area. Each area is given as four integers in a 320x480 reference
 * layout. onCreate must fill the position arrays before it builds GameView, because GameView's
 * Rect fields copy those arrays when it is constructed. onResume starts the auto-close timer when
 * the image loaded, and finishes at once when it did not. onPause frees the bitmap and the timer
 * only when the activity is finishing. A tap on ok acts on the "action" extra: a market link,
 * "autoinstall", or any other URI.
 */
package com.peltatra.framework;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

import com.peltatra.framework.moreexchange.data.AppData;

import java.io.File;
import java.util.Arrays;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

public class ImageActivity extends BaseActivity {
	String fileName="";
	private GameView gameView;
	String pname="";
	/**
	 * The order is left, top, right, bottom in reference coordinates; all zeros make an empty Rect
	 * that contains no point.
	 */
	private int[] closePosition = new int[4];
	private int[] okPosition = new int[4];
	private String url="";
	/**
	 * The value is in milliseconds; the "duration" extra supplies seconds.
	 */
	private int duration=5000;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent intent = this.getIntent();
		if (intent!=null&&intent.hasExtra("name")){
			fileName = intent.getStringExtra("name");
		}
		if (intent!=null&&intent.hasExtra("pname")){
			pname = intent.getStringExtra("pname");
		}
		if (intent!=null&&intent.hasExtra("ok")){
			String[] ok = intent.getStringArrayExtra("ok");
			if (ok!=null){
				try{
					// With fewer than four entries the zeros stay; a parse error part way through
					// resets all four, so a half-filled rectangle never survives.
					if (ok!=null&&ok.length>=4){
						for (int i=0;i<4;i++){
							okPosition[i] = Integer.parseInt(ok[i].trim());
						}
					}
				}catch(NumberFormatException ex){
					Arrays.fill(okPosition, 0);
				}
				
			}
			
		}
		if (intent!=null&&intent.hasExtra("close")){
			String[] close = intent.getStringArrayExtra("close");
			if (close!=null){
				try{
					if (close!=null&&close.length>=4){
						for (int i=0;i<4;i++){
							closePosition[i] = Integer.parseInt(close[i].trim());
						}
					}
				}catch(NumberFormatException ex){
					Arrays.fill(closePosition,0);
				}
				
			}
		}
		if (intent!=null&&intent.hasExtra("action")){
			url = intent.getStringExtra("action");
		}
		if (intent!=null&&intent.hasExtra("duration")){
			try{
				// E.g. an extra of 8 gives 8000 ms. An extra stored as a non-int type makes
				// getIntExtra return 5, giving 5000 ms; zero or less turns auto-close off in
				// start().
				duration = intent.getIntExtra("duration",5)*1000;
			}catch(NumberFormatException ex){
				duration = 5000;
			}
		}
		gameView = new GameView(this);
		setContentView(gameView);
	}
	@Override
	protected void onPause() {
		// A pause caused by going to the background keeps the bitmap and timer, so onResume can
		// draw and schedule again.
		if (this.isFinishing()){
			gameView.release();
			gameView.timer.cancel();
		}
		super.onPause();
	}
	private class GameView extends View {
		private final Timer timer = new Timer();
		Bitmap mBitmap;
		Rect close = new Rect(closePosition[0], closePosition[1], closePosition[2], closePosition[3]);
		Rect ok = new Rect(okPosition[0], okPosition[1], okPosition[2], okPosition[3]);
		float scaleX;
		float scaleY;
		public GameView(Context context) {
			super(context);
			DisplayMetrics fms = new DisplayMetrics();
			ImageActivity.this.getWindowManager().getDefaultDisplay().getMetrics(
					fms);
			// touch areas are given in a 320x480 reference layout
			scaleX = fms.widthPixels / 320f;
			scaleY = fms.heightPixels / 480f;
			Bitmap tmpBitmap = null;
			if (fileName!=null){
				try {
					// decodeFile returns null for a missing or unreadable file; mBitmap then stays
					// null and onResume finishes the activity.
					tmpBitmap = BitmapFactory.decodeFile(fileName);
				} catch (Exception ex) {

				}
			}
			if (tmpBitmap!=null){
				// The image is stretched to the exact display size, so its aspect ratio is not
				// kept.
				mBitmap = Bitmap.createScaledBitmap(tmpBitmap, fms.widthPixels, fms.heightPixels, true);
			}
		}
		protected final void onDraw(final Canvas canvas) {
			super.onDraw(canvas);
			if (mBitmap != null)
				canvas.drawBitmap(mBitmap, 0, 0, null);
		}
		public final boolean onKeyDown(final int keyCode, final KeyEvent event) {
			return super.onKeyDown(keyCode, event);
		}
		public final boolean onTouchEvent(final MotionEvent event) {
			// Maps the touch back into 320x480 space; e.g. on a 720x1280 screen scaleX is 2.25 and
			// scaleY about 2.67, so a touch at (450, 800) becomes (200, 300).
			int x = (int) (event.getX() / this.scaleX);
			int y = (int) (event.getY() / this.scaleY);
			if (close.contains(x, y)) {
				ImageActivity.this.runOnUiThread(new Runnable() {
					public void run() {
						ImageActivity.this.finish();
					}
				});
			}
			// The ok test runs even after a close hit, so a point inside both areas triggers both.
			if (ok.contains(x, y)) {
				try{
					if (url==null||"".equals(url)){
						return super.onTouchEvent(event);
					}
					if (url.trim().startsWith("market://")){
						// When the app reports Google Play as enabled, the market link opens as
						// given. Otherwise the package name is taken from a "details?id=" link and
						// looked up in the app data.
						if (app.isGooglePlayEnable()){
			    			Intent it = new Intent(Intent.ACTION_VIEW, Uri.parse(url)); 
							it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							ImageActivity.this.startActivity(it);
				        	ImageActivity.this.finish();
				        	return super.onTouchEvent(event);
						}
						String packageName = "";
						AppData appData;
						if(url.startsWith("market://details?id="))
							packageName = url.substring("market://details?id=".length());
						appData = app.getAppData(packageName);
						// Under a China default locale a known package opens its stored action
						// URI. Under other locales the Play web page for the package opens, and no
						// app data is needed.
						if (Locale.CHINA.equals(Locale.getDefault())) {
							if (appData == null)
								return super.onTouchEvent(event);
						}else {
							if (TextUtils.isEmpty(packageName))
								return super.onTouchEvent(event);
							try {
								Intent intent = new Intent(Intent.ACTION_VIEW);
								intent.setData(Uri.parse("https://play.google.com/store/apps/details?id="+packageName));
								intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
								ImageActivity.this.startActivity(intent);
								ImageActivity.this.finish();
							
							} catch (Exception e) {
							}
							return super.onTouchEvent(event);
						}
						try {
							Intent intent = new Intent(Intent.ACTION_VIEW);
							intent.setData(Uri.parse(appData.action));
							intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							startActivity(intent);
							ImageActivity.this.finish();
						
						} catch (Exception e) {
							return super.onTouchEvent(event);
						}
					}else{
						// "autoinstall" opens the cached APK named after pname with the package
						// installer. Unlike the other branches, this activity stays open.
						if ("autoinstall".equals(url)){
							Intent intent = new Intent(Intent.ACTION_VIEW);  
						  	intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						  	File file = new File(GameApplication.BITMAPCACHE+ File.separator +pname+".apk");
						  	intent.setDataAndType(Uri.parse("file://" + file),  
						            "application/vnd.android.package-archive");  
				        	ImageActivity.this.startActivity(intent);
						}else{
							Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
							intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							ImageActivity.this.startActivity(intent);
				        	ImageActivity.this.finish();
							return super.onTouchEvent(event);
						}
					}
				}catch(Exception ex){
					ex.printStackTrace();
					ImageActivity.this.finish();
				}
				
			}
			return super.onTouchEvent(event);
		}
		TimerTask mTask;
		public void release() {
			if (mBitmap != null) {
				mBitmap.recycle();
				mBitmap = null;
			}
		}
		public void start() {
			// TimerTask runs on the Timer's own thread, so finish is posted back to the UI thread.
			if (duration>0){
				mTask = new TimerTask(){
					@Override
					public void run() {
						ImageActivity.this.runOnUiThread(new Runnable(){
							public void run() {
								ImageActivity.this.finish();
							}
						});
					}
				};
				timer.schedule(mTask,duration);
			}
			
		}
	}
	@Override
	protected void onResume() {
		super.onResume();
		// Each resume with a loaded bitmap schedules one more task on the same timer.
		if (gameView.mBitmap != null)
			gameView.start();
		else
			finish();
	}
	

}
