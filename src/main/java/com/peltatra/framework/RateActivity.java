/*
 * Dialog activity offering to rate or share the app. It shows at most showCount times per calendar
 * day, at least showInterval seconds apart, and never again once rate or share has been clicked.
 * onCreate applies the remote parameters, then isShow decides whether to show and records the
 * showing in the default SharedPreferences. onClick handles the three buttons, and sharing
 * attaches an icon copied from assets when that succeeds.
 */
package com.peltatra.framework;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.peltatra.framework.util.NetUtils;
import com.peltatra.framework.util.Resources;
import com.peltatra.framework.util.TextUtil;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.DateFormat;
import java.text.MessageFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;
import java.util.Properties;

public class RateActivity extends BaseActivity implements View.OnClickListener {
	/**
	 * Static, and assigned in onCreate; onClick and isShow depend on that having run.
	 */
	private static SharedPreferences _preferences;
	/**
	 * MessageFormat pattern: {0} is the app name wrapped in #, {1} is Build.MODEL, {2} is the
	 * package name.
	 */
	String msg = "Playing {0} on my {1}, https://market.android.com/details?id={2}";
	String title;
	String content;

	/**
	 * 将asset中的文件复制到缓存目录（仅首次），返回文件路径，失败返回null。
	 */
	public String getShareFileFromAsset(Context context, String name) {
		// The target name is always the package name plus ".jpg", whatever name is passed. Once
		// the file exists, its path is returned without copying again.
		InputStream is;
		File f = new File(app.getConfiguration().getCacheRootPath(), getPackageName()+".jpg");
		String ret = null;
		try {
			if(!f.exists()){
				is = context.getResources().getAssets().open(name);
				int size = 0;
				byte[] buf = new byte[1024 * 4];
				BufferedInputStream bis = new BufferedInputStream(is, 8192);
				BufferedOutputStream bos = new BufferedOutputStream(
						new FileOutputStream(f), 8192);
				while((size = bis.read(buf))!= -1){
					bos.write(buf, 0, size);
				}
				bos.close();
				bis.close();
			}
			ret = f.getAbsolutePath();
		} catch (Exception e) {
			// a cut copy is not kept, so the next share copies it again
			f.delete();
		}
		return ret;

	}

	/**
	 * Rate and share both set rate_clicked, which makes isShow return false from then on. Share
	 * sets it even when the share intent fails; cancel only closes the dialog.
	 */
	public void onClick(View v) {

		SharedPreferences.Editor editor = _preferences.edit();
		if (v.getId() == Resources.getId(this, "dialog_rate_btn")) {
			// rate the application
			rateApp();
			MobclickAgent.onEvent(mContext, "rate_button_click", GameApplication.initBaseParams(mContext));
			editor.putBoolean("rate_clicked", true);
			editor.commit();
			finish();
		}

		if (v.getId() == Resources.getId(this, "dialog_share_btn")) {

			// share the application
			try {
				MobclickAgent.onEvent(mContext, "share_button_click", GameApplication.initBaseParams(mContext));
				String fileStoreFullName = getShareFileFromAsset(this, "app_icon.jpg");
				Intent intent = new Intent(Intent.ACTION_SEND);
				if (fileStoreFullName != null) {
					intent.setType("image/jpeg");
					intent.putExtra(Intent.EXTRA_STREAM, Uri.parse("file://" + fileStoreFullName));
				} else {
					intent.setType("text/plain");
				}
				String t = "#"+getString(Resources.getString(this, "app_name"))+"#";
				String m = Build.MODEL;
				String p = getPackageName();
				Object[] os = {t, m, p};
				String message = MessageFormat.format(msg,os);
				intent.putExtra(Intent.EXTRA_TEXT, message);
				startActivity(intent);
			} catch (Exception ue) {
			}
			editor = _preferences.edit();
			editor.putBoolean("rate_clicked", true);
			editor.commit();
			finish();
		}
		if (v.getId() == Resources.getId(this, "dialog_cancel_btn")) {
			finish();
		}

	}
	/**
	 * When the last show fell on a different yyyyMMdd day, the count resets to 0 and the stored
	 * time to -1. For example, a show at 23:00 followed by a check at 01:00 resets the count.
	 */
	private void resetCount(long last) {
		if(last > 0) {
			try {
				String ld =  format.format(new Date(last));
				String cd =  format.format(new Date());
				if(!cd.equals(ld)) {
					SharedPreferences.Editor editor = _preferences.edit();
					editor.putInt("rateshare_count", 0);
					editor.putLong("rateshare_last", -1);
					editor.commit();
				}
			} catch (Exception e) {
			}
		}
		return;
	}
	private DateFormat format= new SimpleDateFormat("yyyyMMdd");
	/**
	 * isShow still uses the last value read before the reset. So, in the 23:00 and 01:00 example,
	 * 2 h is below the 6 h default and the dialog is not shown. A stored -1 (never shown) always
	 * passes the gap test.
	 */
	private boolean isShow() {
		boolean isRate = _preferences.getBoolean("rate_clicked", false);
		if(!isRate) {
			long last = _preferences.getLong("rateshare_last", -1);
			resetCount(last);
			int c = _preferences.getInt("rateshare_count", 0);

			long now = System.currentTimeMillis();
			// showInterval*1000 is computed in int: the 21600 s default gives 21600000 ms, and
			// values stay exact up to 2147483 s.
			if ((now - last) > showInterval*1000 && c < showCount) {
				SharedPreferences.Editor editor = _preferences.edit();
				editor.putLong("rateshare_last", now);
				editor.putInt("rateshare_count", c+1);
				editor.commit();
				return true;
			}
			return false;
		}
		return false;
	}

	public void rateApp() {
		String url = "https://play.google.com/store/apps/details?id=" + getPackageName();
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
		startActivity(intent);
	}

	private int showInterval=6*60*60;
	private int showCount=5;
	/**
	 * Reads the analytics online parameter "rate_share_params" into a map. The rate button is
	 * hidden when offline or when Play is unavailable. Unparsable numbers fall back to the
	 * defaults, and title and message texts override the layout's own. Because it calls
	 * findViewById, it must run after setContentView.
	 */
	private void initParams() {
		String p = MobclickAgent.getConfigParams(this, "rate_share_params");
		Map<String, String> params = TextUtil.parseParams(p);
		if (!NetUtils.isConnectedToInternet(this) || !app.isGooglePlayEnable()) {
			findViewById(Resources.getId(this, "dialog_rate_btn")).setVisibility(View.GONE);
		}
		if(!TextUtils.isEmpty(params.get("show_interval"))) {
			try {
				showInterval = Integer.parseInt(params.get("show_interval").trim());
			} catch (NumberFormatException e) {
				showInterval = 6*60*60;
			}
		}
		if(!TextUtils.isEmpty(params.get("show_count"))) {
			try {
				showCount = Integer.parseInt(params.get("show_count").trim());
			} catch (NumberFormatException e) {
				showCount=5;
			}
		}
		if(!TextUtils.isEmpty(params.get("rate_title"))) {
			title=params.get("rate_title");
			TextView tv = (TextView) findViewById(Resources.getId(this, "rate_share_title"));
			tv.setText(title);
		}
		if(!TextUtils.isEmpty(params.get("rate_message"))) {
			content=params.get("rate_message");
			TextView tv = (TextView) findViewById(Resources.getId(this, "rate_share_content"));
			tv.setText(content);
		}
		return;
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The theme is set before super.onCreate so the dialog style applies to the window.
		setTheme(Resources.getStyle(this, "Theme_Dialog_NoTitle"));
		super.onCreate(savedInstanceState);
		_preferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
		setContentView(Resources.getLayout(this, "common_dialog_rate"));
		initParams();
		// This check comes after initParams so the remote interval and count apply. A true result
		// has already recorded this showing.
		if (!isShow()) {
			finish();
			return;
		}
		InputStream in=null;
		try {
			in = getAssets().open("dashboard/profile.properties");
			Properties p = new Properties();
			p.load(in);
			in.close();
			System.out.println(p);
		} catch (IOException e) {
			e.printStackTrace();
		}
		findViewById(Resources.getId(this, "dialog_rate_btn")).setOnClickListener(this);
		findViewById(Resources.getId(this, "dialog_share_btn")).setOnClickListener(this);
		findViewById(Resources.getId(this, "dialog_cancel_btn")).setOnClickListener(this);
	}
}
