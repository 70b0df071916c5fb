/*
 * Static entry points a game calls from its activities: lifecycle hooks forward to the Umeng
 * analytics agent, and the rest decide whether to show promotional content and then show it. The
 * splash methods read the application's current SplashItem, skip it when it has expired or when
 * its target or filter packages are installed, and launch ImageActivity with a cached image. The
 * exit dialogs promote two apps from the application's distinct app list, rotating through it with
 * the shared startIndex, while isOpened stops a second dialog from opening until the first is
 * dismissed. adRequest and init both compare the stored install timestamp with Constant.ad_delay
 * before doing anything.
 */
package com.peltatra.framework;

import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnDismissListener;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.graphics.Bitmap;
import android.graphics.PixelFormat;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.view.WindowManager.LayoutParams;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.peltatra.framework.moreexchange.MoreGamesActivity;
import com.peltatra.framework.moreexchange.cache.ImageCache;
import com.peltatra.framework.moreexchange.data.AppData;
import com.peltatra.framework.ui.MoreClickListener;
import com.peltatra.framework.ui.OnCancelListener;
import com.peltatra.framework.ui.OnExitListener;
import com.peltatra.framework.util.NetUtils;
import com.peltatra.framework.util.Resources;
import com.peltatra.framework.util.TextUtil;

import java.io.File;
import java.lang.reflect.Constructor;
import java.lang.reflect.Method;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Map;

public class SDK{
	
	/**
	 * Prefix of market links; a splash action that starts with it carries the target package name
	 * right after it, which is cut out with substring.
	 */
	private static final String MARKET_URL = "market://details?id=";
	
	/**
	 * Day stamp format for today's date, compared with Constant.splash_expire_date; both are
	 * equal-length digit strings, so plain string comparison follows date order within one
	 * century.
	 */
	static private DateFormat format = new SimpleDateFormat("yyMMdd");
	
	static private boolean appfloodEnable = false;
	/**
	 * Set when an exit dialog opens and cleared only by that dialog's dismiss listener; while it
	 * is true, both exit overloads return null.
	 */
	static private boolean isOpened = false;
	/**
	 * Position in the distinct app list where the next exit dialog starts; it persists across
	 * calls, so successive dialogs can show different apps.
	 */
	static private int startIndex = 0;
	
	public static void onCreate(Activity context)
	{
		// Background gaps shorter than 60000 ms (one minute) count as the same analytics session.
		MobclickAgent.setSessionContinueMillis(60000);
		// Fetches the online config params; popInterstitial later reads one of them with
		// getConfigParams.
		MobclickAgent.updateOnlineConfig(context);
	}
	
	public static void onResume(Activity context)
	{
		MobclickAgent.onResume(context);
	}
	
	public static void onPause(Activity context)
	{
		MobclickAgent.onPause(context);
	}
	
	public static void onStart(Activity context)
	{
	}

	public static void onStop(Activity context)
	{
	}
	
	public static void onDestroy(Activity context)
	{
	}
	
	//for banner
	public static void adRequest(Activity activity, int adPlacement){
		// Devices whose display is exactly 240x320, in either orientation, are skipped altogether.
		if(!isSmallScreen(activity)){
			boolean isAdShow = false;
			
			GameApplication application = (GameApplication) activity.getApplication();
			long installtime = application.getConfiguration().getInstallTimestamp();
			long current = System.currentTimeMillis();
			
			// An install timestamp of zero or less means none is recorded, so no banner; otherwise
			// the banner switch applies only once more than Constant.ad_delay ms have passed since
			// install.
			if(installtime > 0 && (current - installtime) > Constant.ad_delay){
				isAdShow = Constant.banner_switch;
			}
			
			if(!isAdShow){
				return;
			}
			
			// Hides the status bar of the activity before the floating banner window parameters
			// are prepared.
			activity.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
			WindowManager.LayoutParams wmParams = new WindowManager.LayoutParams();
	        //设置window type
	        wmParams.type = WindowManager.LayoutParams.TYPE_PHONE; 
	        //设置图片格式，效果为背景透明
	        wmParams.format = PixelFormat.RGBA_8888;
	        
	        wmParams.width = LayoutParams.WRAP_CONTENT;
	        wmParams.height = LayoutParams.WRAP_CONTENT ;
	        
	        //设置浮动窗口不可聚焦（实现操作除浮动窗口外的其他可见窗口的操作）
	        wmParams.flags =  LayoutParams.FLAG_NOT_FOCUSABLE | LayoutParams.FLAG_NOT_TOUCH_MODAL;
	        
	        wmParams.alpha = Constant.banner_alpha;
	        
	        // The caller's placement value goes straight into the window gravity, so it is
	        // expected to be a Gravity flag combination.
	        wmParams.gravity = adPlacement;
		}
	}
	

	/**
	 * Shows the current splash over the calling activity when the launcher switch is on and
	 * CoreService accepts Constant.laucher_action as a splash action; it returns silently at each
	 * failed check and starts ImageActivity only when the splash image is already in the bitmap
	 * cache.
	 */
	static public void showFullScreen(Activity context){
		BaseApplication bizApp = (BaseApplication) context.getApplication();

		if(!Constant.laucher_switch){
			return;
		}

    	if(CoreService.isSplash(Constant.laucher_action)){
    		SplashItem splashItem = bizApp.currentSplash();
        	if(splashItem != null){
        		String currentDate = format.format(new Date());
        		
        		if(Constant.splash_expire_date != null && !"".equals(Constant.splash_expire_date)){
        			// If today's yyMMdd stamp sorts after the expiry stamp, the splash has
        			// expired; a null or empty expiry means no limit.
        			if(currentDate.compareTo(Constant.splash_expire_date) > 0){
        				return;
        			}
        		}
        		
        		String packageName = null;
                if(splashItem.action.startsWith(MARKET_URL)){
					packageName = splashItem.action.substring(MARKET_URL.length());
        			try {
                            // getInstallerPackageName throws IllegalArgumentException when the
                            // package is not installed, so reaching this return means the promoted
                            // app is already installed and the splash is skipped.
                            context.getPackageManager().getInstallerPackageName(packageName);
                            return;
                        } catch (IllegalArgumentException e) {
                        
                        }
                }
        		
        		// Any non-empty filter that names an installed package suppresses the splash,
        		// using the same exception test; empty entries are ignored.
        		if(splashItem.filters!=null){
        			for(int i=0; i<splashItem.filters.length; i++){
        				if(!TextUtils.isEmpty(splashItem.filters[i])){
        					try {
        						context.getPackageManager().getInstallerPackageName(splashItem.filters[i]);
        						return;
        					} catch (IllegalArgumentException e) {
        					
        					}
        				}
        			}
        		}
        		
        		// The cache file name comes from the hash of the image string, "img-" followed by
        		// a possibly negative int, so only an image stored under that same hash-derived
        		// name is found.
        		String name = GameApplication.BITMAPCACHE +File.separator + "img-" + splashItem.img.hashCode();
        		if((new File(name)).exists()){
        			Intent intent = new Intent();
        			intent.setClass(context, ImageActivity.class);
        			// ImageActivity receives the cached file path, the ok and close string arrays,
        			// the action and the display duration as extras.
        			intent.putExtra("name", name);
        			intent.putExtra("ok", splashItem.ok);
        			intent.putExtra("close", splashItem.close);
        			intent.putExtra("action", splashItem.action);
        			intent.putExtra("duration", splashItem.duration);
        			context.startActivity(intent);
        		}
        	}
    	}
	}
	
	/**
	 * Shows the current splash from a non-Activity context, so the intent needs
	 * FLAG_ACTIVITY_NEW_TASK. It applies the same expiry and installed-package checks as
	 * showFullScreen. Unlike that method, it does not check the launcher switch.
	 */
	static public void popFullScreen(Context context){
		BaseApplication bizApp = (BaseApplication) context.getApplicationContext();
    	SplashItem item = bizApp.currentSplash();	
    	if(item != null){
    		String currentDate = format.format(new Date());
    		
    		if(Constant.splash_expire_date != null && !"".equals(Constant.splash_expire_date)){
    			if(currentDate.compareTo(Constant.splash_expire_date) > 0){
    				return;
    			}
    		}
    		
			String packageName = null;
			// Same installed-package test as in showFullScreen; packageName keeps its value
			// afterwards and is reused below to pick the apk name.
			if(item.action.startsWith(MARKET_URL)){
				packageName = item.action.substring(MARKET_URL.length());
				try {
                    context.getPackageManager().getInstallerPackageName(packageName);
                    return;
                } catch (IllegalArgumentException e) {
                
                }
    		}
			String pkgName = null;
			// The null check sits in the loop condition, so a null filters array just skips the
			// loop.
			for(int i=0; item.filters != null && i<item.filters.length; i++){
				pkgName = item.filters[i];
				if(!TextUtils.isEmpty(pkgName)){
					try {
							context.getPackageManager().getInstallerPackageName(pkgName);
							return;
						} catch (IllegalArgumentException e) {
						
						}
				}
			}
			
			
    		String name = GameApplication.BITMAPCACHE +File.separator + "img-" + item.img.hashCode();
    		if((new File(name)).exists()){
    			String apkName = null;
    			// Prefers the package parsed from a market action and falls back to the item's own
    			// pname when the action is not a market link.
    			if(!TextUtils.isEmpty(packageName)){
    				apkName = packageName;
    			}else{
    				apkName = item.pname;
    			}
    			Intent intent = new Intent();
    			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    			intent.setClass(context, ImageActivity.class);
    			intent.putExtra("name", name);
    			intent.putExtra("ok", item.ok);
    			intent.putExtra("close", item.close);
    			// An apk already cached under that package name switches the splash to
    			// auto-install mode.
    			File destFile = new File(GameApplication.BITMAPCACHE +File.separator  + apkName + ".apk");
    			if(destFile.exists()){
    				intent.putExtra("action", "autoinstall");
    				// The autoinstall case passes a duration of -1, while the normal case doubles
    				// the item's duration, so 5 becomes 10.
    				intent.putExtra("duration", -1);
    				intent.putExtra("pname", apkName);
    			}else{
    				intent.putExtra("action", item.action);
    				intent.putExtra("duration", item.duration*2);
    			}
    			context.startActivity(intent);
    		}
    	}
		
	}
	
	/**
	 * Matches only the exact 240x320 pixel display in portrait or landscape; any other size, even
	 * a smaller one, returns false.
	 */
	private static boolean isSmallScreen(Context context){
        DisplayMetrics dis = context.getResources().getDisplayMetrics();
        int height=dis.heightPixels;
        int width = dis.widthPixels;
        if((width == 240&&height == 320)||(height == 240 &&width == 320)){
            return true;
        }
        return false;
    }
	
	/**
	 * Starts push notifications through the class named by airpushClass, loaded by reflection, at
	 * most Constant.push_policy_airpush successful times, and only after the ad delay has passed.
	 */
	static public void init(Activity context){
		GameApplication application = (GameApplication) context.getApplication();
		
		// No push class configured means the feature is off.
		if(TextUtils.isEmpty(application.airpushClass)){
			return;
		}
		
		long installtime = application.getConfiguration().getInstallTimestamp();
		long current = System.currentTimeMillis();
		
		// Same install-age gate as adRequest: no timestamp, or no more than ad_delay ms elapsed,
		// skips the push.
		if(installtime <= 0 || (current - installtime) <= Constant.ad_delay){
			return;
		}
		
		try {
			SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(application);
			// Two stores are used: the default preferences keep the run counter, and the
			// "firstTime" file keeps the showDialog flag that stops further attempts.
			SharedPreferences preferences = application.getSharedPreferences("firstTime",Context.MODE_PRIVATE);
			// A policy of zero or less clears showDialog for good, so later calls do nothing even
			// if the policy is raised again.
			if(Constant.push_policy_airpush <= 0){
				Editor editor = preferences.edit();
				editor.putBoolean("showDialog",false);
				editor.commit();
			}
			
			boolean flag = preferences.getBoolean("showDialog",true);
			if((Constant.push_count_airpush > 0) && flag){
				int executeCount = prefs.getInt("airpushExecuteCount", 0);
				// With a policy of 3, calls at counts 0, 1 and 2 try a push and count only the
				// successful ones; once the count reaches 3, the next call clears showDialog
				// instead.
				if(executeCount < Constant.push_policy_airpush){
					if(startPush(context)){
						Editor editor = prefs.edit();
						editor.putInt("airpushExecuteCount",executeCount + 1);
						editor.commit();
					}
				}else{
					Editor editor = preferences.edit();
					editor.putBoolean("showDialog",false);
					editor.commit();
				}
			}
		} catch (Exception e) {
			// Preference errors are only printed, so init does not throw from this block.
			e.printStackTrace();
		}
	}
	
	/**
	 * Loads the class named by airpushClass, builds it through its Context constructor with the
	 * application context, and calls its startPushNotification(boolean) with false; any step that
	 * throws, such as a missing class, constructor or method, returns false, so the caller does
	 * not count the attempt.
	 */
	private static boolean startPush(Activity context){
		boolean flag = true;
		try {
			GameApplication application = (GameApplication) context.getApplication();
			Class<?> clasz = Class.forName(application.airpushClass);
			Constructor<?> cons = clasz.getDeclaredConstructor(Context.class);
		 	Object pushNotifier = cons.newInstance(context.getApplicationContext());
		 	
		 	// getDeclaredMethod finds only methods declared on that exact class, not inherited
		 	// ones.
		 	Method method = pushNotifier.getClass().getDeclaredMethod("startPushNotification",boolean.class);
		 	method.invoke(pushNotifier, false);
		} catch (Exception e) {
			flag = false;
		}
		return flag;
	
	}
	
	/**
	 * Builds, shows and returns the default exit dialog, or returns null while another one is
	 * open. A non-empty distinct app list gets the banner layout with two promoted apps; otherwise
	 * the plain layout is used with its wrapper view hidden.
	 */
	static public Dialog exit(final Activity context){
		if(isOpened){
			return null;
		}
		
		// Set before the dialog is built and cleared in the dismiss listener below.
		isOpened = true;
		
		final GameApplication application = ((GameApplication) context.getApplication());
		final Dialog dialog = new Dialog(context,Resources.getStyle(context, "customized_dialog"));

		List<AppData> datas = application.getDistinctAppDataList();
		if(datas != null && datas.size() != 0){
			dialog.setContentView(Resources.getLayout(context, "banner_exit_dialog"));
			
			// Wraps the index when the list has shrunk or the previous dialog ended at its end.
			if(startIndex >= datas.size()){
				startIndex = 0;
			}
			
			final AppData data = datas.get(startIndex);
			ImageView gameIcon = (ImageView) dialog.findViewById(Resources.getId(context, "game_icon"));
			TextView gameName = (TextView) dialog.findViewById(Resources.getId(context, "game_name"));
			TextView gameDesc = (TextView) dialog.findViewById(Resources.getId(context, "game_desc"));
			
        	try {
				// Icons are looked up by "net-" plus the hash of the icon string; a missing bitmap
				// or an error leaves the icon view as laid out.
				Bitmap bitmap = ImageCache.getBitmapFromCache("net-" + data.icon.hashCode());
				gameIcon.setImageBitmap(bitmap);
			} catch (Exception e) {
				
			}
        	
			gameName.setText(data.name);
			gameDesc.setText(data.desc);
			startIndex ++;
			
			RelativeLayout btn = (RelativeLayout) dialog.findViewById(Resources.getId(context, "layout"));
			btn.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					dialog.dismiss();
					Intent intent = new Intent(Intent.ACTION_VIEW,
							Uri.parse("market://details?id="
									+ data.pname));
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					context.startActivity(intent);
				}
			});
			
			// The second slot takes the next entry, wrapping to the start. With 3 apps and
			// startIndex 2, the first slot shows index 2, the index wraps to 0 for the second
			// slot, which shows 0, and it leaves at 1; with a single app, both slots show the same
			// one.
			if(startIndex >= datas.size()){
				startIndex = 0;
			}
			
			final AppData data1 = datas.get(startIndex);
			ImageView gameIcon1 = (ImageView) dialog.findViewById(Resources.getId(context, "game_icon1"));
			TextView gameName1 = (TextView) dialog.findViewById(Resources.getId(context, "game_name1"));
			TextView gameDesc1 = (TextView) dialog.findViewById(Resources.getId(context, "game_desc1"));
			
        	try {
				Bitmap bitmap = ImageCache.getBitmapFromCache("net-" + data1.icon.hashCode());
				gameIcon1.setImageBitmap(bitmap);
			} catch (Exception e) {
				
			}
        	
			gameName1.setText(data1.name);
			gameDesc1.setText(data1.desc);
			startIndex ++;
			
			RelativeLayout btn1 = (RelativeLayout) dialog.findViewById(Resources.getId(context, "layout1"));
			btn1.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					dialog.dismiss();
					Intent intent = new Intent(Intent.ACTION_VIEW,
							Uri.parse("market://details?id="
									+ data1.pname));
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					context.startActivity(intent);
				}
			});
		}else{
			dialog.setContentView(Resources.getLayout(context, "exit_dialog"));
			View view = dialog.findViewById(Resources.getId(context, "wrapper"));
			if(view != null){
				view.setVisibility(View.GONE);
			}
		}
		
		Button btn = (Button) dialog.findViewById(Resources.getId(context, "ok"));
		btn.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				// The ok button only dismisses and asks CoreService to show an ad; it does not
				// finish the activity.
				CoreService.showAd();
			}
		});
		
		Button btn1 = (Button) dialog.findViewById(Resources.getId(context, "yes"));
		btn1.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				// Only the yes button finishes the calling activity.
				context.finish();
			}
		});
		
		Button btn2 = (Button) dialog.findViewById(Resources.getId(context, "no"));
		btn2.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		
		Button btn3 = (Button) dialog.findViewById(Resources.getId(context, "more"));
		btn3.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				try {
					// More games opens only when the full app data list is non-empty; a missing
					// activity declaration is swallowed.
					if (application.getAppData() != null && application.getAppData().size() != 0) {
						context.startActivity(new Intent(context, MoreGamesActivity.class));
					}
				} catch (ActivityNotFoundException e) {

				}
			}
		});
		
		// Offline devices get no more-games button.
		if(!NetUtils.isConnectedToInternet(context)){
			btn3.setVisibility(View.GONE);
		}
		
		dialog.show();
		
		// The listener is attached after show; resetting isOpened here is what lets exit open a
		// dialog again.
		dialog.setOnDismissListener(new OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialog) {
				isOpened = false;
			}
		});
		
		// An extra step so the next dialog starts further along the list; it runs even when no
		// banner was shown. Continuing the 3-app trace, 1 becomes 2.
		startIndex ++;
		
		return dialog;
	}
	
	/**
	 * Same dialog as the one-argument exit, but it hides the CoreService ad first and hands button
	 * outcomes to the caller's listeners instead of finishing the activity or showing an ad.
	 * isBannerShow false forces the plain layout, isMoreShow false or no connection hides the more
	 * button, and isDialogCancelable sets whether back cancels.
	 */
	static public Dialog exit(final Activity context,final OnExitListener exit,final OnCancelListener cancel,boolean isDialogCancelable, boolean isMoreShow, final MoreClickListener more, boolean isBannerShow){
		if(isOpened){
			return null;
		}
		isOpened = true;
		
		final GameApplication application = ((GameApplication) context.getApplication());
		CoreService.hiddenAd();
		final Dialog dialog = new Dialog(context,Resources.getStyle(context, "customized_dialog"));
		
		List<AppData> datas = application.getDistinctAppDataList();
		if(!isBannerShow){
			// Dropping the list sends the method down the plain-layout branch; startIndex still
			// advances at the end.
			datas = null;
		}
		if(datas != null && datas.size() != 0){
			dialog.setContentView(Resources.getLayout(context, "banner_exit_dialog"));
			if(startIndex >= datas.size()){
				startIndex = 0;
			}
			
			final AppData data = datas.get(startIndex);
			ImageView gameIcon = (ImageView) dialog.findViewById(Resources.getId(context, "game_icon"));
			TextView gameName = (TextView) dialog.findViewById(Resources.getId(context, "game_name"));
			TextView gameDesc = (TextView) dialog.findViewById(Resources.getId(context, "game_desc"));
			
        	try {
				Bitmap bitmap = ImageCache.getBitmapFromCache("net-" + data.icon.hashCode());
				gameIcon.setImageBitmap(bitmap);
			} catch (Exception e) {
				
			}
        	
			gameName.setText(data.name);
			gameDesc.setText(data.desc);
			startIndex ++;
			
			RelativeLayout btn = (RelativeLayout) dialog.findViewById(Resources.getId(context, "layout"));
			btn.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					dialog.dismiss();
					Intent intent = new Intent(Intent.ACTION_VIEW,
							Uri.parse("market://details?id="
									+ data.pname));
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					context.startActivity(intent);
				}
			});
			
			// Same two-slot rotation as in exit(Activity).
			if(startIndex >= datas.size()){
				startIndex = 0;
			}
			
			final AppData data1 = datas.get(startIndex);
			ImageView gameIcon1 = (ImageView) dialog.findViewById(Resources.getId(context, "game_icon1"));
			TextView gameName1 = (TextView) dialog.findViewById(Resources.getId(context, "game_name1"));
			TextView gameDesc1 = (TextView) dialog.findViewById(Resources.getId(context, "game_desc1"));
			
        	try {
				Bitmap bitmap = ImageCache.getBitmapFromCache("net-" + data1.icon.hashCode());
				gameIcon1.setImageBitmap(bitmap);
			} catch (Exception e) {
				
			}
        	
			gameName1.setText(data1.name);
			gameDesc1.setText(data1.desc);
			startIndex ++;
			
			RelativeLayout btn1 = (RelativeLayout) dialog.findViewById(Resources.getId(context, "layout1"));
			btn1.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					dialog.dismiss();
					Intent intent = new Intent(Intent.ACTION_VIEW,
							Uri.parse("market://details?id="
									+ data1.pname));
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					context.startActivity(intent);
				}
			});
		}else{
			dialog.setContentView(Resources.getLayout(context, "exit_dialog"));
			View view = dialog.findViewById(Resources.getId(context, "wrapper"));
			if(view != null){
				view.setVisibility(View.GONE);
			}
		}
		
		Button btn = (Button) dialog.findViewById(Resources.getId(context, "ok"));
		btn.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				// Both ok and no report a cancel; a null listener leaves the button doing only the
				// dismiss.
				if(cancel != null){
					cancel.onCancelEvent();
				}
			}
		});
		
		Button btn1 = (Button) dialog.findViewById(Resources.getId(context, "yes"));
		btn1.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				if(exit != null){
					// Exiting is left to the caller; the activity is not finished here.
					exit.onExitEvent();
				}
			}
		});
		
		Button btn2 = (Button) dialog.findViewById(Resources.getId(context, "no"));
		btn2.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				if(cancel != null){
					cancel.onCancelEvent();
				}
			}
		});
		
		Button btn3 = (Button) dialog.findViewById(Resources.getId(context, "more"));
		btn3.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				// A caller-supplied more listener replaces the built-in MoreGamesActivity launch.
				if(more != null){
					more.onMoreClick();
				}else{
					try {
						if (application.getAppData() != null && application.getAppData().size() != 0) {
							context.startActivity(new Intent(context, MoreGamesActivity.class));
						}
					} catch (ActivityNotFoundException e) {
                    
					}
				}
			}
		});
		
		if(!NetUtils.isConnectedToInternet(context)){
			btn3.setVisibility(View.GONE);
		}
		
		if(!isMoreShow){
			btn3.setVisibility(View.GONE);
		}
		
		dialog.show();
		// Set after show; a back-press cancel still dismisses, so isOpened resets, but neither the
		// exit nor the cancel listener is called.
		dialog.setCancelable(isDialogCancelable);
		
		dialog.setOnDismissListener(new OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialog) {
				isOpened = false;
			}
		});
		
		// Advances the rotation the same way as the one-argument exit.
		startIndex ++;
		
		return dialog;
	}
	
	/**
	 * Reads the "ngs_ctrl" online config value, parses it with TextUtil into key/value params, and
	 * acts only when exe is "on"; only action "chartboost" leads to a showInterstitial call, with
	 * an empty location.
	 */
	static public void popInterstitial(Activity context){
		String value = MobclickAgent.getConfigParams(context, "ngs_ctrl");
		Map<String,String> params = TextUtil.parseParams(value);
		if(params != null && params.size() > 0){
			String exe = params.get("exe");
			String action = params.get("action");
			if("on".equals(exe)){
				if("chartboost".equals(action)){
					showInterstitial("");
				}else if("appflood".equals(action)){
				}
			}
		}
	}
    
	static public void showInterstitial(String location)
	{
	}

}
