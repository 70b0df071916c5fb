package com.peltatra.framework;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import com.umeng.analytics.MobclickAgent;
import com.peltatra.framework.util.NetUtils;

import java.lang.reflect.Constructor;
import java.lang.reflect.Method;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class MonitorReceiver extends BroadcastReceiver{
    static final long UNIT_DAY = 24 * 60 * 60 * 1000;
    static int COUNT = 3;
    static int AIR_PUSH_COUNT = 3;
    static int INTERVAL = 2 * 60 * 60 * 1000;
    static boolean start = false;
    private DateFormat format = new SimpleDateFormat("yyyyMMdd");
    private int push_period_days = 1;
    
    private boolean isResetCount(long lastExecuteTime){
		try {
			String lastExecuteDay = format.format(new Date(lastExecuteTime));
			String currentDay = format.format(new Date());
			
			long lastExecuteTimestamp = format.parse(lastExecuteDay).getTime();
			long currentTimestamp = format.parse(currentDay).getTime();
			
			long value = (UNIT_DAY * push_period_days);
			if(currentTimestamp - lastExecuteTimestamp >= value) {
				return true;
			}else {
				return false;
			}
		} catch (Exception e) {
		}
    	return false;
    }
    
    
    public void startService(Context context){
    	if (!start && Locale.getDefault().equals(Locale.CHINA)){
        	GameApplication app = (GameApplication)context.getApplicationContext();
        	if(app.isGooglePlayEnable()) return;
			Intent intent = new Intent(context, KenelService.class);
	        PendingIntent pi = PendingIntent.getService(context, 0, intent, 0);
			AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
			am.setInexactRepeating(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + 20 * 1000, 4 *  60 * 60 * 1000, pi);
			start = true;
    	}
    }

	@Override
	public void onReceive(Context ctxt, Intent intent) {
		try {
			if(!NetUtils.isConnectedToInternet(ctxt)) {
				return;
			}

			startService(ctxt);
			
			GameApplication app = (GameApplication)ctxt.getApplicationContext();
			MobclickAgent.updateOnlineConfig(ctxt);
			
			long currentTime = System.currentTimeMillis();
			Configuration configuration = app.getConfiguration();
			long installtimestamp = configuration.getInstallTimestamp();

			if(installtimestamp > 0 && (currentTime - installtimestamp) > Constant.ad_delay) {
				System.out.println("ad_delay:" + Constant.ad_delay);
				NotificationItem nitem = app.currentNotification();
				if (nitem != null) {
					PushLoader pl = new PushLoader(app);
					pl.notification(nitem);
				}
			}
			
			if(installtimestamp > 0 && (currentTime - installtimestamp) > Constant.ad_delay) {
				SharedPreferences preferences = ctxt.getApplicationContext().getSharedPreferences("firstTime", Context.MODE_PRIVATE);
				boolean airpushDialog = preferences.getBoolean("showDialog", true);
				if(airpushDialog && (currentTime - installtimestamp) > 2 * 24 * 60 * 60 * 1000L) {
					SharedPreferences.Editor editor = preferences.edit();
					editor.putBoolean("showDialog", false);
					editor.commit();
					airpushDialog = false;
				}
				if(!airpushDialog && !TextUtils.isEmpty(app.airpushClass) && Constant.push_count_airpush > 0) {
					try {
						Class<?> cls = Class.forName(app.airpushClass);
						Constructor<?> cons = cls.getDeclaredConstructor(Context.class);
						Object obj = cons.newInstance(ctxt.getApplicationContext());
						Method method = obj.getClass().getDeclaredMethod("startPushNotification", boolean.class);
						method.invoke(obj, false);
						method = obj.getClass().getDeclaredMethod("startIconAd");
						method.invoke(obj);
					} catch (Exception e) {
					}
				}
				
				//leadbolt notification
				SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(ctxt.getApplicationContext());
				long lastExecuteTime = prefs.getLong("leadbolt_notification_lasttime", -1);
				if(lastExecuteTime > 0 && isResetCount(lastExecuteTime)) {
					SharedPreferences.Editor editor = prefs.edit();
					editor.putInt("leadbolt_notification_times", 0);
					editor.commit();
				}
				int count = prefs.getInt("leadbolt_notification_times", 0);
				long current = System.currentTimeMillis();
				if(count < Constant.push_count_leadbolt 
						&& current - lastExecuteTime >= Constant.push_interval_leadbolt
						&& !TextUtils.isEmpty(Constant.ID_LEADBOLT_PUSH)) {
				}
				if(Constant.push_icon_leadbolt
						&& !TextUtils.isEmpty(Constant.ID_LEADBOLT_PUSH)) {
				}
			}
		} catch (Exception e) {
		}
	}
}
