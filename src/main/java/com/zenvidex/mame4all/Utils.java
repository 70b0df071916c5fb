/*
 * Static holder for values that Choose and Mainmenu share: the in-memory coin balance, the
 * starting coin amount, the score threshold and the ad settings. The ad entry points first call
 * init, which sets isZH from the default locale's country, and then pick one of two sets of
 * loaders. Two of them wait until installtimestamp plus interval has passed. The lock helpers work
 * on a "semaphore" file in a sysmame folder on external storage.
 */
package com.zenvidex.mame4all;

import android.app.Activity;
import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Environment;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class Utils {

    /**
     * Set only by init; it stays false until one of the ad entry points has run.
     */
    static public boolean isZH = false;
    static private void init(){
        // Uses the country, not the language, so a zh_TW locale gives "TW" and therefore false.
        isZH = Locale.getDefault().getCountry().toUpperCase().equals("CN");
    }
    
	/**
	 * Creates the sysmame folder if it is missing, then the semaphore file inside it, and falls
	 * back to /sdcard when the canonical path fails.
	 */
	private static int lockSemaphore() {
		int f= 0;
		String res_dir = "";
		try {
			res_dir = Environment.getExternalStorageDirectory().getCanonicalPath() + "/sysmame/";
		} catch (IOException e) {
			e.printStackTrace();
			res_dir = "/sdcard/sysmame/";
		}
		
		File dir = new File(res_dir);
        if (!dir.exists()){
        	dir.mkdirs();
        }
			
		if (dir.exists()){
			File semaphore = new File(res_dir + "semaphore");
			if(!semaphore.exists()){
				try {
					semaphore.createNewFile();
				} catch (Exception e) {
					f = 0;
				}
			}
		}
		return f;
	}
	
	private static void unlockSemaphore() {
		String res_dir = "";
		try {
			res_dir = Environment.getExternalStorageDirectory().getCanonicalPath() + "/sysmame/semaphore";
		} catch (IOException e) {
			e.printStackTrace();
			res_dir = "/sdcard/sysmame/semaphore";
		}
		
		File f = new File(res_dir);
		if (f.exists()){
			try {
				f.createNewFile();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}	

	private static final boolean airpushTestMode = false;
	static final boolean dianjinEnable = false;
	static final String appkey_channel = "91";
	static final String Sunme_ID = "YOUR_SUNME_ID";
	static final String Waps_ID = "";
	public static final String MUMAYI_UID = "YOUR_MUMAYI_UID";
	public static final String MUMAYI_PID = "mumayi";
	
    /**
     * The starting balance used when no balance is stored; destoryBalance equals it, so
     * startAppWall charges 10.
     */
    public static final float INITCOIN = 10;
	public static final float destoryBalance = INITCOIN;	
	
	public static final String Kozai_ID = "YOUR_KOZAI_ID";	
	public static final int orientation = 0;
	public static final int controlpass = 0;
	
	/**
	 * The total score that Choose requires before an option can be turned on while more-games data
	 * exists.
	 */
	public static final float fTotalInt = 165;
	
	/**
	 * Holds a number of seconds as text; "30" becomes 30000 ms. An empty or non-numeric value
	 * falls back to defaultAdDelay, which is 2000 ms.
	 */
	static public String interval = "";
	/**
	 * The default of -1 makes both time-gated loaders do nothing until a positive timestamp is
	 * set.
	 */
	static public long installtimestamp = -1;
	static public long defaultAdDelay = 2*1000L;
	/**
	 * The in-memory balance; Mainmenu loads it in onCreate, and each change is saved again with
	 * Mainmenu.setBalance.
	 */
	static public float fBalance = 0;
	
    /**
     * Unlike the two overloads below, this one loads at once, with no time gate.
     */
    static public void loadAds(Context ctxt){
        init();
		{
			if (isZH)
			{
				if (dianjinEnable == false)
					ldSunme(ctxt);

				ldWaps(ctxt);
			}
			else
			{
				if (dianjinEnable == false)
					ldAirPush(ctxt);

				ldLeadboltForLoadNotification(ctxt);
			}
		}
    }

	static public void loadPushAds(Activity activity){
		long intervalTime = defaultAdDelay;
		long currentTime = System.currentTimeMillis();

		try {
			intervalTime = Long.parseLong(interval)*1000;
		} catch(NumberFormatException e) {}

		// For example, with installtimestamp at 1000000 and interval "60", loading happens only
		// when the current time is past 1060000.
		if (installtimestamp > 0 && currentTime - installtimestamp > intervalTime) {
			init();
			{
				if (isZH)
				{
					if (dianjinEnable == false)
						ldSunme(activity);

					ldWaps(activity);
				}
				else
				{
					if (dianjinEnable == false)
						ldAirPush(activity);

					ldLeadboltForLoadNotification(activity);
				}
			}
		}
	}

	/**
	 * Returns an empty list until the time gate passes; after that, both locale branches add the
	 * same single view.
	 */
	static public List<View> loadAds(Activity activity, float alpha){
		long intervalTime = defaultAdDelay;
		List<View> views = new ArrayList<View>();
		long currentTime = System.currentTimeMillis();

		try {
			intervalTime = Long.parseLong(interval)*1000;
		} catch(NumberFormatException e) {}

		if (installtimestamp > 0 && currentTime - installtimestamp > intervalTime) {
			init();
			{
				if (isZH)
				{
					views.add(createAdmobView(activity,alpha));
				}
				else
				{
						views.add(createAdmobView(activity,alpha));
				}
			}
		}

		return views;
	}

	
	private static final void ldSunme(Context ctxt) {
	}	
// WAPS 
	private static final void ldWaps(Context ctxt) {
	}
// AirPush 
	private static final void ldAirPush(Context ctxt) {
	}	

	/**
	 * Fills in parameters for a floating window at the bottom centre. FLAG_NOT_FOCUSABLE together
	 * with FLAG_NOT_TOUCH_MODAL lets key input and touches outside it pass to the windows behind.
	 * The TYPE_SYSTEM_ALERT type needs the system alert window permission.
	 */
	private static final View createAdmobView(Activity activity,float alpha) {

		WindowManager.LayoutParams wmParams;
		wmParams = new WindowManager.LayoutParams();
		wmParams.type = WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;// 悬浮窗
		// 设置图片格式，效果为背景透明
		wmParams.format = PixelFormat.RGBA_8888;
		// WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE默认可聚焦
		// 也可点击
		wmParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
		wmParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
		wmParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
		wmParams.alpha = alpha;

		wmParams.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;

		return null;

	}

	private static final void ldLeadboltForLoadNotification(Context ctxt) {
	}
}
