package com.peltatra.framework;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.text.TextUtils;

import com.umeng.analytics.MobclickAgent;
import com.peltatra.framework.moreexchange.cache.ImageCache;
import com.peltatra.framework.moreexchange.data.AppData;
import com.peltatra.framework.util.NetUtils;
import com.peltatra.framework.util.TextUtil;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Scanner;

public class KenelService extends Service implements Runnable {
	public static final  long interval = 2 * 60 * 1000;

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	
	public static int splashcount = 0;
	@Override
	public void onStart(Intent intent, int startId) {
		app = (GameApplication) getApplication();
		new Thread(this).start();
		SDK.popFullScreen(this);
		if (splashcount >= 6){
			Intent i = new Intent(this, KenelService.class);
			PendingIntent pi = PendingIntent.getService(this, 0, i, 0);
			AlarmManager am = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
			am.cancel(pi);
		}
		splashcount++;
		stopSelf();
	}
	
	private void downloadIcon(String url){
		File imageFile = null;
		InputStream input = null;
		HttpURLConnection httpConnection = null;
		try {
			URL u = new URL(url);
			httpConnection = (HttpURLConnection) u.openConnection();
			input = httpConnection.getInputStream();
			if (httpConnection.getResponseCode() == HttpURLConnection.HTTP_OK) {
				imageFile = new File(GameApplication.BITMAPCACHE + File.separator + "net-" + url.hashCode());
				FileOutputStream os = new FileOutputStream(imageFile.getPath() + ".tmp");
				BufferedInputStream bi = new BufferedInputStream(input);
				byte[] b = new byte[1024];
				int len = -1;
				while((len = bi.read(b)) != -1){
					os.write(b, 0, len);
				}
				os.flush();
				os.close();
				input.close();
				new File(imageFile.getPath() + ".tmp").renameTo(imageFile);
			}
		} catch (Exception e) {
		}finally{
			if (httpConnection != null){
				httpConnection.disconnect();
			}
		}
	}
	
	private void downloadAdIcon(){
		boolean execute = false;
		Map<String, String> baseparams = TextUtil.parseParams(MobclickAgent.getConfigParams(this, "image_ad_params"));
		String url = baseparams.get("image_url");
		String cachepath = app.getConfiguration().getCacheRootPath();
		String iconfile = cachepath + File.separator + "image_ad.jpg";
		File localIconFile = new File(iconfile);
		if(!localIconFile.exists()) {
			execute = true;
		}
		if (!TextUtils.isEmpty(url)){
			int localVersion = app.getConfiguration().getImageAdVersion();
			int serverVersion = url.hashCode();
			DEBUG.debug("localVersion:" + localVersion + ",server:" + serverVersion);
			if (localVersion != serverVersion){
				execute = true;
			}
			if(execute){
		        HttpURLConnection connection = null;
		        try {
		        	DEBUG.debug("fetch image ad to run...");
		        	File file = new File(cachepath + File.separator + "image_ad_tmp.jpg");
		        	if(file.exists()) {
		        		file.delete();
		        	}
		        	URL iconUrl = new URL(url);
		    		connection = (HttpURLConnection) iconUrl.openConnection();
		    		if (connection.getResponseCode() == HttpURLConnection.HTTP_OK) {
		    			InputStream input = connection.getInputStream();
		    			BufferedInputStream binput = new BufferedInputStream(input);
		    			FileOutputStream foutput = new FileOutputStream(cachepath + File.separator + "image_ad_tmp.jpg");
		    			byte[] bytes = new byte[1024];
		    			int bread = -1;
		    			while((bread = binput.read(bytes)) != -1){
		    				foutput.write(bytes, 0, bread);
		    			}
		    			foutput.flush();
		    			foutput.close();
		    			input.close();
		    			try {
		    				file = new File(cachepath, "image_ad_tmp.jpg");
							file.renameTo(new File(iconfile));
							app.getConfiguration().setImageAdVersion(url.hashCode());
						} catch (Exception e) {
							e.printStackTrace();
						}
		    		}
		        } catch (Exception ex) {
		        } finally{
		        	if (connection != null){
		        		connection.disconnect();
		        	}
		        }
			}
		}
	}
	
	
	GameApplication app;
	@Override
	public void run() {
		File file = new File(GameApplication.BITMAPCACHE + File.separator + ".lock");
		boolean execute = false;
		try {
			if(!NetUtils.isConnectedToInternet(this)) {
				return;
			}
			if (isRunning){
				return;
			}
			downloadAdIcon();
			MobclickAgent.updateOnlineConfig(this);
			Map<String, String> baseparams = TextUtil.parseParams(MobclickAgent.getConfigParams(this, "base_params"));
			String json = baseparams.get("json_url");
			if(TextUtils.isEmpty(json)) {
				return;
			}
			if(file.exists() && System.currentTimeMillis() - file.lastModified() >= 1000 * 60 * 30) {
				file.delete();
			}
			if(!file.exists()) {
				execute = true;
				try {
					file.createNewFile();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			if(!execute) {
				return;
			}
			isRunning = true;

		    fetchJson(baseparams);
		} catch (Exception ex) {
			ex.printStackTrace();
		} finally{
			app.getConfiguration().setLastUpdateJsonTime(System.currentTimeMillis());
			stopSelf();
			// only the run that made the lock removes it
			if (execute) {
				file.delete();
			}
		}
	}
	
	boolean isRunning = false;
	void fetchJson(Map<String, String> baseparams){
		if (NetUtils.isConnectedToInternet(this)) {
			String json = baseparams.get("json_url");
			if(!app.isGooglePlayEnable() && Locale.CHINA.equals(Locale.getDefault())){
				int i = json.lastIndexOf('.');
				if (i > 0){
					json = json.substring(0, i) + "_cn.json";
				}
			}
			HttpURLConnection httpConnection = null;
		    StringBuilder sb = new StringBuilder();
		    try {
		        URL url = new URL(json);
		        httpConnection = (HttpURLConnection) url.openConnection();
		        InputStream is = httpConnection.getInputStream();
		        Scanner scan = new Scanner(is);
		        while (scan.hasNextLine()) {
		            sb.append(scan.nextLine());
		        }
		        scan.close();
		    } catch (Exception ex) {
		    	ex.printStackTrace();
		    } finally{
		    	if (httpConnection != null){
		    		httpConnection.disconnect();
		    	}
		    }
		    app.initAppData(sb.toString());
		    Iterator<Map.Entry<String, List<AppData>>> iterator = app.getAppData().entrySet().iterator();
			while(iterator.hasNext()) {
				Map.Entry<String, List<AppData>> entry = iterator.next();
				List<AppData> list = entry.getValue();
				for(AppData ad : list) {
					if (ImageCache.getBitmapFromCache("net-" + ad.icon.hashCode()) == null){
						if (!GameApplication.queueMap.containsKey("net-" + ad.icon.hashCode())){
							GameApplication.queueMap.put("net-" + ad.icon.hashCode(), true);
							DEBUG.debug("fetch:" + ad.icon);
							downloadIcon(ad.icon);
							GameApplication.queueMap.remove("net-" + ad.icon.hashCode());
						}
					}
				}
			}
		    app.writeLocal(sb.toString());
		}
	}
}
