/*
 * Reads remote online-config strings through MobclickAgent, parses them into maps and uses them to
 * gate push ads, banner and floating ads and a background service. onCreate must run first: it
 * sets app and calls initParams, which fills baseParams and laucherParams. loadParams and both
 * adRequest overloads then read baseParams without null checks. Ads and push only proceed once the
 * stored install timestamp is positive and older than the "ad_delay" value in seconds, which
 * defaults to one day. Push is started by reflection on the class named in app.airpushClass, and
 * its run counts are kept in shared preferences.
 */
package com.peltatra.framework;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.WindowManager;
import android.widget.LinearLayout;

import com.umeng.analytics.MobclickAgent;
import com.peltatra.framework.ui.FloatImageView;
import com.peltatra.framework.util.TextUtil;

import java.lang.reflect.Constructor;
import java.lang.reflect.Method;
import java.util.Map;

public class BaseActivity extends Activity{
	protected Map<String,String> baseParams,laucherParams;
	/**
	 * initParams overwrites this and falls back to 1.0 (fully opaque) when "banner_ad_alpha" is
	 * missing or unparsable, so 0.8 only holds before onCreate.
	 */
	protected float adAlpha = 0.8f;
	protected FloatImageView floatImageView;
	protected long installTime;
	protected GameApplication app;
	protected Context mContext;
	/**
	 * Needs app already assigned, because installTime comes from its configuration; onCreate sets
	 * app before calling this.
	 */
	private void initParams(){
    	MobclickAgent.setDebugMode(false);//设置调试模式
		MobclickAgent.setSessionContinueMillis(60000L);
		MobclickAgent.onError(this);
		MobclickAgent.setAutoLocation(false);
		MobclickAgent.updateOnlineConfig(this);
		String params = MobclickAgent.getConfigParams(this, "base_params");
		baseParams = TextUtil.parseParams(params);
		DEBUG.debug("baseParams:"+baseParams);
		String config = baseParams.get("banner_ad_alpha");
		try {
			// A missing key makes parseFloat throw NullPointerException and bad text throws
			// NumberFormatException; the broad catch handles both.
			adAlpha = Float.parseFloat(config);
		} catch (Exception e) {
			adAlpha = 1.0f;
		}
		installTime = app.getConfiguration().getInstallTimestamp();
		laucherParams = TextUtil.parseParams(MobclickAgent.getConfigParams(this, "on_launcher"));
	}
	/**
     * 按在线参数决定是否启动推送广告
     */
    protected void loadParams(){
		//推送广告服务
    	if(!TextUtils.isEmpty(app.airpushClass)){
			long installtimestamp = app.getConfiguration().getInstallTimestamp();
			String interval = baseParams.get("ad_delay");
			// Defaults to one day in milliseconds. "ad_delay" is in seconds, so "3600" gives
			// 3,600,000 ms; a null or non-numeric value keeps the default.
			long intervalTime = 86400000L;
			long currentTime = System.currentTimeMillis();
			try {
				intervalTime = Long.parseLong(interval)*1000;
			} catch (NumberFormatException e) {}
			// A timestamp of 0 or less counts as unknown, so push is skipped.
			if(installtimestamp>0&&(currentTime-installtimestamp>intervalTime)){
				try {
					String params = MobclickAgent.getConfigParams(this, "push_ad_params");
					Map<String,String> pushAdparams = TextUtil.parseParams(params);
					SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
					String isForce = pushAdparams.get("airpush_force");
					SharedPreferences preferences = getApplicationContext().getSharedPreferences("firstTime", Context.MODE_PRIVATE);
		    		// Forcing stores showDialog=false, which routes control to the else branch
		    		// that calls startPush on every call without counting.
		    		if("true".equals(isForce)||"1".equals(isForce)||"on".equals(isForce)){
		                SharedPreferences.Editor editor = preferences.edit();
		                editor.putBoolean("showDialog", false);
		                editor.commit();
					}
		    		boolean airpushDialog = preferences.getBoolean("showDialog", true);
					// Defaults to 3 when "airpush_count" is absent or invalid; only its sign
					// matters, since 0 or below disables push.
					int airpushExeCount = 3;
					try {
						airpushExeCount = Integer.parseInt(pushAdparams.get("airpush_count"));
					} catch (Exception e) {}
					if(airpushExeCount>0){
						if(airpushDialog){
							String airpushCount = pushAdparams.get("airpush_policy_count");
							int airpushExecuteCount = prefs.getInt("airpushExecuteCount", 0);
							// With no "airpush_policy_count", dialog mode does nothing. A
							// non-numeric value makes parseInt throw, and the outer catch absorbs
							// it.
							if(!TextUtils.isEmpty(airpushCount)){
								int count = Integer.parseInt(airpushCount.trim());
								// With count 2, the first two successful starts raise the stored
								// counter to 2. The third call sets showDialog to false, so later
								// calls take the uncounted branch.
								if(airpushExecuteCount<count){
									if(startPush()){
										SharedPreferences.Editor ed = prefs.edit();
										ed.putInt("airpushExecuteCount", airpushExecuteCount+1);
										ed.commit();
									}
								}else{
									SharedPreferences.Editor editor = preferences.edit();
									editor.putBoolean("showDialog", false);
									editor.commit();
								}
							}
						}else{
							startPush();
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
    	}
    }
    /**
     * Returns false if the class is missing, has no Context constructor or no declared
     * startPushNotification(boolean), or if the call throws. It always passes false.
     */
    private boolean startPush(){
    	boolean success = true;
		try {
			Class pushClass = Class.forName(app.airpushClass);
			Constructor cons = pushClass.getDeclaredConstructor(Context.class);
			Object pushNotifier = cons.newInstance(getApplicationContext());
			Method m = pushNotifier.getClass().getDeclaredMethod("startPushNotification", boolean.class);
		    m.invoke(pushNotifier, false);
		} catch (Exception e) {
			success = false;
		}
		return success;
    }
	
    @Override
	protected void onCreate(Bundle bundle) {
		super.onCreate(bundle);
		mContext = this;
		app = (GameApplication)getApplication(); 
		// Cleared on every creation so the shared exit flag never carries over from a previous
		// session.
		GameApplication.exit = false;
		initParams();
		app.getConfiguration().incrementAppStarts();
		// Starts KenelService with action "FetchDataReceiver" when the application decides it is
		// due, given "json_hour" and a two-minute value in milliseconds.
		if(app.isNeedStartService(baseParams.get("json_hour"),2*1000*60L)){
			Intent intent = new Intent(this, KenelService.class);
			intent.setAction("FetchDataReceiver");
			startService(intent);
		}
		// Only checks that the launcher config is on and has an appid and signature; nothing else
		// happens when both are present.
		if(laucherParams!=null&&laucherParams.size()>0){
			String exe = laucherParams.get("exe");
			if("on".equals(exe)){
				String appid = laucherParams.get("appid");
				String appSignature = laucherParams.get("appsignature");
				if(!TextUtils.isEmpty(appid)&&!TextUtils.isEmpty(appSignature)){

				}
			}
		}
	}
    public void showInterstitial(String gameid){
    	
    }
    

	@Override
	protected void onStart() {
		super.onStart();
		
	}
	
	@Override
    protected void onStop() {
        super.onStop();
        
    }
	
	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}
	@Override
	protected void onResume() {
		super.onResume();
		// Pairs with MobclickAgent.onPause in onPause for session tracking.
		MobclickAgent.onResume(this);
	}
	protected void hiddenAd(){
		
	}
	protected void showAd(){
		
	}
	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
	protected void onDestory(){
		super.onDestroy();
	}
	
	/**
	 * 判断是否是小屏手机
	 */
	public boolean isSmallScreen(){
		DisplayMetrics dis = getResources().getDisplayMetrics();
		int height = dis.heightPixels;
		int width = dis.widthPixels;
		// Only an exact 240x320 screen in either orientation counts as small; for example, 320x480
		// returns false.
		if(width==240&&height==320||height==240&&width==320){
			return true;
		}
		return false;
	}
	/**
	 * 请求横幅广告
	 * @param adContainer
	 */
	protected void adRequest(LinearLayout adContainer,String gid){
		// Small screens never get a banner.
		if(isSmallScreen()) return;
		long installtimestamp = app.getConfiguration().getInstallTimestamp();
        String interval = baseParams.get("ad_delay");
        String bannerAdId = baseParams.get("banner_ad_id");
        String bannerAdType = baseParams.get("banner_ad_type");
        long intervalTime = 86400000L;
        long currentTime = System.currentTimeMillis();
        try {
			intervalTime = Long.parseLong(interval)*1000;
		} catch (NumberFormatException e) {}
        if(installtimestamp>0&&(currentTime-installtimestamp>intervalTime)){
        	String adSwtich = baseParams.get("banner_ad_switch");
			if(adSwtich!=null){
				adSwtich = adSwtich.trim();
			}else{
				adSwtich = "";
			}
			boolean isAdShow = true;
        	// The switch is trimmed and compared case-insensitively. Only off, 0 or false disable
        	// it; a missing or empty value leaves ads on.
        	if("off".equalsIgnoreCase(adSwtich)||"0".equalsIgnoreCase(adSwtich)||"false".equalsIgnoreCase(adSwtich)){
				isAdShow = false;
			}
        	if(isAdShow){

			}
        }
	}
	
	/**
	 * 悬浮窗广告请求
	 */
	protected void adRequest(int adPlacement,String gid){
		if(isSmallScreen()) return;
		boolean isAdShow = false;
		long installtimestamp = app.getConfiguration().getInstallTimestamp();
        String interval = baseParams.get("ad_delay");
        long intervalTime = 86400000L;
        String bannerAdId = baseParams.get("banner_ad_id");
        String bannerAdType = baseParams.get("banner_ad_type");

        long currentTime = System.currentTimeMillis();
        try {
			intervalTime = Long.parseLong(interval)*1000;
		} catch (NumberFormatException e) {}
        // Uses the same install-age rule as the banner request, but isAdShow starts false so an
        // unripe install keeps it off.
        if(installtimestamp>0&&(currentTime-installtimestamp>intervalTime)){
        	isAdShow = true;
        	String adSwtich = baseParams.get("banner_ad_switch");
			if(adSwtich!=null){
				adSwtich = adSwtich.trim();
			}else{
				adSwtich = "";
			}
        	if("off".equalsIgnoreCase(adSwtich)||"0".equalsIgnoreCase(adSwtich)||"false".equalsIgnoreCase(adSwtich)){
				isAdShow = false;
			}
        }
        if(isAdShow){
        	// Builds overlay parameters: a system-alert window that is not focusable and not
        	// touch-modal, so touches outside it reach the activity. Alpha comes from adAlpha, and
        	// adPlacement is used directly as a gravity value.
        	getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,WindowManager.LayoutParams.FLAG_FULLSCREEN);
        	WindowManager.LayoutParams wmParams = new WindowManager.LayoutParams();  
			wmParams.type = WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;  
			wmParams.format = PixelFormat.RGBA_8888;  
			wmParams.width = WindowManager.LayoutParams.WRAP_CONTENT;  
			wmParams.height = WindowManager.LayoutParams.WRAP_CONTENT;  
			wmParams.flags = WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL | 
						WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
    		wmParams.alpha = adAlpha;
    		wmParams.gravity = adPlacement;
        }
	}
	
	

}
