/*
 * Shows a full-screen ad image whose settings come from the online config value "image_ad_params",
 * parsed into a key-value map. isRun lets callers decide before launch: it needs an unexpired ad
 * with an image URL and a target URL, and a cached image whose stored version equals the hash of
 * the image URL. On create, validateParams repeats those checks, reads the duration, web embedding
 * and button rectangles, and starts FetchImageThread when the cached version differs. GameView
 * draws the cached file stretched to the screen, maps touches onto a 320x480 layout to hit the
 * close and ok rectangles, and closes the activity when its timer fires after the duration.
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

import com.umeng.analytics.MobclickAgent;
import com.peltatra.framework.moreexchange.data.AppData;
import com.peltatra.framework.util.TextUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.Locale;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Full screen image ad
 */
public class ImageAdActivity extends BaseActivity {
	
	/**
	 * Six-digit year-month-day strings; both sides have the same fixed width, so compareTo orders
	 * them as dates and any day after expire_date compares greater.
	 */
	private static DateFormat format = new SimpleDateFormat("yyMMdd"); 
	
	/** ad image url */
	private String adUrl;
	/**
	 * A bare name until onCreate prefixes the cache root, so the cached image lives at <cache
	 * root>/image_ad.jpg.
	 */
	String fileName = "image_ad.jpg";
	/**
	 * Set by validateParams when the stored image version differs from the hash of image_url; it
	 * tells onCreate to download and GameView not to read the old file.
	 */
	boolean fetchFlag = false;
	/**
	 * Set only by FetchImageThread, after the downloaded file has been renamed into place and the
	 * new version stored.
	 */
	boolean isFinish = false;
	private GameView gameView;
	private String bitmapPath;
	
	/**url*/
	private String url = "";
	
	/**
	 * Left, top, right and bottom of the close button in a 320x480 layout; all zeros makes an
	 * empty rectangle that no touch hits.
	 */
	private int[] closePosition = new int[4];
	private int[] okPosition = new int[4];
	
	private Map<String, String> imageAdParams;
	/**
	 * Milliseconds before the timer closes the activity.
	 */
	private int duration = 5000;
	boolean embedded = false;
	
	/**
	 * Returns true only when every check passes and the image for the current image_url is already
	 * cached, so a launch would show it at once; it refreshes the online config first. A version
	 * mismatch here gives false, while validateParams treats it as a reason to download.
	 */
	public static boolean isRun(Context context) {
		MobclickAgent.updateOnlineConfig(context);
		String params = MobclickAgent.getConfigParams(context, "image_ad_params");
		Map<String, String> imageAdParams = TextUtil.parseParams(params);
		if (imageAdParams == null || imageAdParams.size() == 0) {
			return false;
		}
		
		GameApplication app = (GameApplication)context.getApplicationContext();
		
		String adUrl = imageAdParams.get("image_url");
		String expireDate = imageAdParams.get("expire_date");
		
		String currentDate = format.format(new Date());
		if (expireDate != null && !"".equals(expireDate) && currentDate.compareTo(expireDate) > 0) {
			return false;
		}
		
		if(TextUtils.isEmpty(adUrl)){
			return false;
		}
		
		String url = imageAdParams.get("url");
		if(TextUtils.isEmpty(url)){
			return false;
		} else if(url.indexOf("market://") >= 0 && !app.isGooglePlayEnable() 
				&& !Locale.CHINA.equals(Locale.getDefault())) {
			return false;
		} else if(url.startsWith("market://details?id=")){
			String appPackage = url.substring("market://details?id=".length());
			// getInstallerPackageName throws IllegalArgumentException for a package that is not
			// installed, so a normal return means the target app is installed and the ad is
			// skipped.
			try {
				/** 已安装该应用则不显示 */
				context.getPackageManager().getInstallerPackageName(appPackage);
				return false;
			} catch(IllegalArgumentException e){
				/** 没安装 */
			}
		}
		
		// The version saved after a download is the hashCode of the image URL it came from; when
		// the config switches to a new image URL the hash differs, and no ad is shown until the
		// new file is fetched.
		int version = app.getConfiguration().getImageAdVersion();
		int versionNew = adUrl.hashCode();
		if(version != versionNew){
			return false;
		}
		
		return true;
	}
	
	/**
	 * validate the ad parameters 
	 * @return 
	 */
	private boolean validateParams(){
		String params = MobclickAgent.getConfigParams(this, "image_ad_params");
		imageAdParams = TextUtil.parseParams(params);
		int version = app.getConfiguration().getImageAdVersion();
		
		adUrl = imageAdParams.get("image_url");
		String expireDate = imageAdParams.get("expire_date");
		
		String currentDate = format.format(new Date());
		if (expireDate != null && !"".equals(expireDate) && currentDate.compareTo(expireDate) > 0) {
			return false;
		}
		
		if(TextUtils.isEmpty(adUrl)){
			return false;
		}
		
		url = imageAdParams.get("url");
		if(TextUtils.isEmpty(url)){
			return false;
		} else if(url.indexOf("market://") >= 0 && !app.isGooglePlayEnable()
				&& !Locale.CHINA.equals(Locale.getDefault())) {
			return false;
		} else if(url.startsWith("market://details?id=")){
			String appPackage = url.substring("market://details?id=".length());
			DEBUG.debug("splash package:" + appPackage);
			try {
				/** 已安装该应用则不显示 */
				getPackageManager().getInstallerPackageName(appPackage);
				return false;
			} catch(IllegalArgumentException e){
				/** 没安装 */
			}
		}
		
		if(version != adUrl.hashCode()){
			fetchFlag = true;
		}
		
		// Accepts true, on or 1, the same spellings JsonParser.getBoolean treats as true; embedded
		// links open inside EmbeddedMoreActivity.
		if ("true".equals(imageAdParams.get("web_embedded")) 
				|| "on".equals(imageAdParams.get("web_embedded"))
				|| "1".equals(imageAdParams.get("web_embedded"))) {
			embedded = true;
		}
		
		try {
			// duration is given in seconds; "8" becomes 8000 ms. A missing or bad value keeps 5 s.
			duration = Integer.parseInt(imageAdParams.get("duration").trim()) * 1000;
		} catch(Exception ex) {
			duration = 5000;
		}
		
		try {
			params = imageAdParams.get("exit_button_position");
			String[] arrStr = params.split(",");
			// Fewer than four values leave the rectangle all zeros; values past the fourth are
			// ignored.
			if(arrStr != null && arrStr.length >= 4) {
				for(int j=0; j<4; j++) {
					closePosition[j] = Integer.parseInt(arrStr[j].trim());
				}
			}
		} catch(Exception ex) {
			ex.printStackTrace();
			// A missing list, or a bad number mid-list, resets the whole rectangle, so a partly
			// parsed button never survives.
			Arrays.fill(closePosition, 0);
		}
		
		try {
			params = imageAdParams.get("ok_button_position");
			String[] arrStr = params.split(",");
			if(arrStr != null && arrStr.length >= 4) {
				for(int j=0; j<4; j++) {
					okPosition[j] = Integer.parseInt(arrStr[j].trim());
				}
			}
		} catch(Exception ex) {
			ex.printStackTrace();
			Arrays.fill(okPosition, 0);
		}
		
		return true;
	}
	
	@Override
	protected void onCreate(Bundle icicle) {
		super.onCreate(icicle);
		// Runs before GameView and the fetch thread are created, since both build their file paths
		// from the cache root.
		bitmapPath = app.getConfiguration().getCacheRootPath();
		fileName = bitmapPath + File.separator + fileName;
		
		if(!validateParams()){
			finish();
			return;
		}
		
		// The download runs beside the UI; GameView reads the new file only if isFinish is already
		// set when it is built.
		if(fetchFlag){
			new Thread(new FetchImageThread()).start();
		}
		
		gameView = new GameView(this);
		setContentView(gameView);
	}
	
	@Override
	protected void onPause() {
		// Only when leaving for good: recycling the bitmap and cancelling the timer stops the
		// pending close task from running after the activity is gone, while a temporary pause
		// keeps both.
		if (isFinishing()) {
			gameView.release();
			gameView.timer.cancel();
		}
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// With no decoded image there is nothing to show, so the activity closes; each resume with
		// an image schedules another close after duration.
		if(gameView.mBitmap != null){
			gameView.start();
		} else {
			finish();
		}
	} 
	
	private class GameView extends View {
	    /** 横向比例 */
	    float scaleX;
	    /** 竖向比例 */
	    float scaleY;
	    Bitmap mBitmap;
	    
	    Rect close = new Rect(closePosition[0], closePosition[1], closePosition[2], closePosition[3]);
	    Rect ok = new Rect(okPosition[0], okPosition[1], okPosition[2], okPosition[3]);
	    final Timer timer = new Timer();
	    TimerTask mTask; 
	    
	    public GameView(Context context) {
	        super(context);
	        
	        DisplayMetrics dm = new DisplayMetrics();
			getWindowManager().getDefaultDisplay().getMetrics(dm);
			// Touch coordinates are divided by these ratios to reach the 320x480 space of the
			// button rectangles; for example, a 640x960 screen gives 2.0 each, and a tap at (300,
			// 200) is tested as (150, 100).
			scaleX = dm.widthPixels / 320f;
			scaleY = dm.heightPixels / 480f;
	        
	        
	        Bitmap bitmap = null;
	        if(bitmapPath != null){
	        	if(!fetchFlag){
		        	try {
						bitmap = BitmapFactory.decodeFile(fileName);
					} catch (Exception ex) {
					}
		        } else { /** 正在下载新图片，下载完成后才显示 */
		        	if(isFinish){
		        		try {
							bitmap = BitmapFactory.decodeFile(fileName);
						} catch (Exception ex) {
						}
		        	}
		        }
	        }

	        if(bitmap != null){
	        	// Stretched to exactly the screen size, ignoring aspect ratio, so drawing at (0,
	        	// 0) fills the view.
	        	mBitmap = Bitmap.createScaledBitmap(bitmap, dm.widthPixels, dm.heightPixels, true);
	        }
	    }
	    
	    @Override
	    protected final void onDraw(Canvas canvas) {
	        super.onDraw(canvas);	        
	        if(mBitmap != null){
	        	canvas.drawBitmap(mBitmap, 0, 0, null);
	        }
	    }
	    
	    
	    @Override
	    public final boolean onKeyDown(int keyCode, KeyEvent msg) {
	        return super.onKeyDown(keyCode, msg);
	    }
	    
	    @Override
	    public final boolean onTouchEvent(MotionEvent event) {
	        
	        int x = (int)(event.getX() / scaleX);
	        int y = (int)(event.getY() / scaleY);
	        if(close.contains(x, y)){
	            runOnUiThread(new Runnable(){
	                @Override
	                public void run() {
	                    finish();
	                }});
	        }
	        
	        // A web link opens either in EmbeddedMoreActivity, which keeps this activity open, or
	        // in an outside viewer; a market link opens directly when Google Play is enabled, and
	        // otherwise through the app-data action in China or the Play web page elsewhere. Any
	        // exception closes the activity.
	        if(ok.contains(x, y)){
	        	try {/** 异常也退出 */
					if(url != null && !"".equals(url)) {
						if(!url.trim().startsWith("market://")){
							if (embedded) {
				        		Intent intent = new Intent(ImageAdActivity.this.mContext, EmbeddedMoreActivity.class);
						    	intent.putExtra("url", url);
						    	startActivity(intent);
				        	} else {
				        		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
				        		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				        		startActivity(intent);
				        		finish();
				        	}
							
						} else if(app.isGooglePlayEnable()) {
							Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
							intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							startActivity(intent);
							finish();
						} else {
							String appPackage = "";
						
							if(url.startsWith("market://details?id=")){
								appPackage = url.substring("market://details?id=".length());
							}
							
							// App data is looked up by the package taken from the market link; a
							// link of another form gives an empty package name.
							AppData item = app.getAppData(appPackage);
							if(Locale.CHINA.equals(Locale.getDefault())){
								if(item == null)
									return super.onTouchEvent(event);
								
								try {
									Intent taskintent = new Intent(Intent.ACTION_VIEW, Uri.parse(item.action));
									taskintent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
									startActivity(taskintent);
									finish();
								} catch (Exception e) {
								} 
								
							} else { /** 非中国区域 */
								/** 跳到google play下载 */
								if(TextUtils.isEmpty(appPackage)){
									return super.onTouchEvent(event);
								}
								try {
									// Opens the same package as a web page, so a browser can
									// handle it when the store is not enabled.
									Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + appPackage));
									intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
									startActivity(intent);
									finish();
								} catch (Exception e) {
								}
							}
						}
					}
				} catch (Exception e) {
					/** 捕获异常则退出 */
					e.printStackTrace();
					finish();
				}
	            
	        }
	        
	        return super.onTouchEvent(event);
	    }
	    
	    /**
	     * Clearing the reference after recycle makes a second call do nothing and lets onDraw skip
	     * drawing.
	     */
	    public void release(){
	    	if(mBitmap !=null){
	    		mBitmap.recycle();
	    		mBitmap = null;
	    	}
	    }
	    
	    /**
	     * Schedules one close after duration on the shared timer; the task posts finish to the UI
	     * thread because Timer runs its tasks on a thread of its own.
	     */
	    public void start(){
	    	mTask = new TimerTask(){
                @Override
                public void run() {
                    runOnUiThread(new Runnable(){
                        @Override
                        public void run() {
                            finish();
                        }});
                }
            };
	    	timer.schedule(mTask, duration);
	    }
	}

	/**
	 * Downloads image_url into a temporary file and renames it over the cached image only after
	 * the whole body is written, so a partial download never replaces the cached one; it then
	 * stores the URL hash as the new version, which lets isRun and later launches accept it.
	 */
	private class FetchImageThread implements Runnable {
		@Override
		public void run() {
			HttpURLConnection con = null;
			try {
				DEBUG.debug("fetch thread to run...");
				
				File tmpFile = new File(bitmapPath + File.separator + "image_ad_tmp.jpg");
				if(tmpFile.exists())
					tmpFile.delete();
				
				URL url = new URL(adUrl);
				con = (HttpURLConnection) url.openConnection();
					
				InputStream is = con.getInputStream();
				FileOutputStream fos = new FileOutputStream(
						bitmapPath + File.separator + "image_ad_tmp.jpg");
				// Copies in 1 KB chunks until read returns -1 at end of stream.
				byte[] b = new byte[1024];
				int len = -1;
				while ((len = is.read(b)) != -1) {
					fos.write(b, 0, len);
				}
				fos.flush();
				fos.close();
				is.close();
				
				try {
					File file = new File(bitmapPath, "image_ad_tmp.jpg");
					file.renameTo(new File(fileName));
					app.getConfiguration().setImageAdVersion(adUrl.hashCode());
					
					isFinish = true;
				} catch (Exception ex) {
					ex.printStackTrace();
				}
				
			} catch (Exception ex) {
				ex.printStackTrace();
			} finally {
				if(con != null){
					con.disconnect();
				}
			}
		}
	}
}
