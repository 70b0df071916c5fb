/*
 * Shows a small overlay window holding the icon of an app from the application's list that is not
 * yet installed, and opens that entry's action on tap. The constructor reads remote config through
 * initParams. It adds itself to the WindowManager only when that succeeds and the app list is
 * non-empty. Each time the window becomes visible, message 10001 is posted; its handler calls
 * refresh, which picks the next uninstalled entry, loads its icon and reposts itself every
 * mRefreshtime seconds while shown. Icons come from ImageCache, or from a background download that
 * posts message 10002 back to refreshHandler.
 */
package com.peltatra.framework.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.PixelFormat;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.WindowManager.LayoutParams;
import android.widget.ImageView;

import com.umeng.analytics.MobclickAgent;
import com.peltatra.framework.CoreService;
import com.peltatra.framework.GameApplication;
import com.peltatra.framework.moreexchange.cache.ImageCache;
import com.peltatra.framework.moreexchange.data.AppData;
import com.peltatra.framework.util.NetUtils;
import com.peltatra.framework.util.TextUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Scanner;

/**
 * 
 * 描述：广告悬浮窗
 */
public class FloatImageView extends ImageView {
	/**
	 * Written by updateLayout on every drag step; stays -1 until the first drag.
	 */
	public static int lastPosX = -1;
	public static int lastPosY = -1;

	int initX;
	int initY;
    String jsonString;
	private Context mContext;
	private WindowManager mWindowManager = null;
	private float touchX;
	private float touchY;
	private float rawX;
	private float rawY;
	private LayoutParams mLayoutParams;
	private int statusBarHeight;
	private FloatImageView self;

	boolean destroy = false;
	GameApplication app;
	AppData appData;

	/**
	 * Created without a Looper argument, so it runs on the thread that constructed the view. 10001
	 * is the refresh tick, acted on only while visible. 10002 carries a downloaded bitmap; a null
	 * obj from a failed download leaves the current image in place.
	 */
	Handler refreshHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 10001) {
				if(getVisibility()==View.VISIBLE){
					refresh();
				}
			}

			if (msg.what == 10002) {
				Bitmap bitmap = (Bitmap) msg.obj;
				if (bitmap != null) {
					setImageBitmap(bitmap, true);
				}
			}
		}
	};

	/**
	 * The anim flag has no effect; the call goes straight to setImageBitmap.
	 */
	public void setImageBitmap(Bitmap bitmap, boolean anim) {
		setImageBitmap(bitmap);
	}

	/**
	 * Seconds between icon changes, overridden by show_interval in initParams.
	 */
	int mRefreshtime = 10;
	float alpha = 1;
	/**
	 * Rotating start index for the next search, so successive refreshes cycle through the list.
	 */
	int count = 0;
	boolean drag = false;
	Map<String, String> filterPackages = new HashMap<String, String>();
	protected Map<String, String> baseParams;
	protected Map<String, String> adParams;
	boolean debug = true;

	/**
	 * Round-robin search for an uninstalled entry: scan from count mod size to the end, then wrap
	 * from 0 to just before that index. Example: 4 entries, count 5 gives index 1; if 1 and 2 are
	 * installed and 3 is not, entry 3 is chosen and count becomes 4, so the next call starts at 0.
	 * If every entry is installed, appData is null and count ends at 0.
	 */
	private void getNoInstallAppData() {
		appData = null;
		List<AppData> list = app.getDistinctAppDataList();
		if (list != null && list.size() > 0) {
			int index = count % list.size();
			boolean find = false;

			for (int i = index; i < list.size(); i++) {
				String pname = list.get(i).pname;
				if (!app.isInstall(pname)) {
					appData = list.get(i);
					count = i;
					find = true;
					break;
				}
			}

			if (!find) {
				count = 0;
				for (int i = 0; i < index; i++) {
					String pname = list.get(i).pname;
					if (!app.isInstall(pname)) {
						appData = list.get(i);
						count = i;
						find = true;
						break;
					}
				}
			}

			if (find) {
				count++;
			}
		}
		return;
	}

	/**
	 * The chain of delayed 10001 messages stops once the view is hidden; onWindowVisibilityChanged
	 * starts it again.
	 */
	private void refresh() {
		if(getVisibility()==View.VISIBLE && isShown()){
			getNoInstallAppData();
			if (appData != null) {
				setImageUrl(mContext, appData.icon);
			}
			// Rescheduled even when no entry was found, so a later uninstall makes an icon appear.
			refreshHandler.sendEmptyMessageDelayed(10001, mRefreshtime * 1000);
		}
	}

	/**
	 * Rounds to the nearest pixel: 48 dip at density 2.0 gives 96.5, then 96.
	 */
	public int dipsToPixes(Context c, int dips) {
		float scale = c.getResources().getDisplayMetrics().density;
		int pixels = (int) (dips * scale + 0.5f);
		return pixels;
	}

	public FloatImageView(Context context) {
		super(context);
		mContext = context;

		mWindowManager = (WindowManager) mContext.getApplicationContext()
				.getSystemService(Context.WINDOW_SERVICE);
		app = (GameApplication) mContext.getApplicationContext();

		// If this fails or the list is empty, the view is never added and self stays null, so
		// destroy does nothing.
		if (initParams(mContext)) {

			if (app.getAppData() == null || app.getAppData().size() <= 0) {
				return;
			}

			self = this;
			mLayoutParams = new LayoutParams();
			int w = 72, h = 72;
			// 创建浮动窗口
			mLayoutParams.type = LayoutParams.TYPE_PHONE;
			mLayoutParams.alpha = alpha;
			mLayoutParams.format = PixelFormat.RGBA_8888;
			mLayoutParams.flags = LayoutParams.FLAG_NOT_FOCUSABLE
					| LayoutParams.FLAG_NOT_TOUCH_MODAL;
			mLayoutParams.gravity = Gravity.LEFT | Gravity.TOP;
			mLayoutParams.x = initX;
			mLayoutParams.y = initY;
			// 72 / 1.5 is 48 dip; actionDown and actionUp reapply the same size.
			mLayoutParams.width = dipsToPixes(mContext, (int) (w / 1.5f));
			mLayoutParams.height = dipsToPixes(mContext, (int) (h / 1.5f));

			// Reads the system status bar height through reflection on the internal dimen class,
			// falling back to 0. onTouchEvent subtracts it from raw Y.
			try {
				Class<?> c = Class.forName("com.android.internal.R$dimen");
				Object o = c.newInstance();
				Field field = c.getField("status_bar_height");
				int padding = Integer.parseInt(field.get(o).toString());
				statusBarHeight = mContext.getResources()
						.getDimensionPixelSize(padding);
			} catch (Exception e1) {
				statusBarHeight = 0;
				e1.printStackTrace();
			}

			mWindowManager.addView(this, mLayoutParams);
		}
	}

	/**
	 * Returns false when offline, when ad_show is off, 0 or false, or when any filtered package is
	 * installed.
	 */
	private boolean initParams(Context context) {
		if (!NetUtils.isConnectedToInternet(context)) {
			return false;
		}
		
		MobclickAgent.updateOnlineConfig(context);
		adParams = TextUtil.parseParams(MobclickAgent.getConfigParams(context,
				"float_ad_params"));

		baseParams = TextUtil.parseParams(MobclickAgent.getConfigParams(
				context, "base_params"));

		String show = adParams.get("ad_show");
		if ("off".equals(show) || "0".equals(show) || "false".equals(show)) {
			return false;
		}

		String refreshtime = adParams.get("show_interval");
		try {
			mRefreshtime = Integer.parseInt(refreshtime);
		} catch (Exception e) {
			mRefreshtime = 10;
		}

		String ralpha = adParams.get("ad_alpha");
		try {
			// Parsed as an integer, so a value such as 0.5 throws and falls back to fully opaque.
			alpha = Integer.parseInt(ralpha);
		} catch (Exception e) {
			alpha = 1f;
		}

		if (!TextUtils.isEmpty(adParams.get("ad_position"))) {
			String position = adParams.get("ad_position");
			String[] positionArray = TextUtils.split(position, ",");
			if (positionArray.length == 2) {
				try {

					// Each part is a fraction of the screen size, applied by dividing by its
					// reciprocal. On a 1080x1920 screen, "0.5,0.25" gives x = 1080 / 2 = 540 and y
					// = 1920 / 4 = 480. A zero part leaves that coordinate at 0. A non-numeric
					// part puts the window at the right edge, one ninth of the way down.
					float xp = Float.parseFloat(positionArray[0].trim());
					if (xp != 0) {
						xp = 1 / xp;
						initX = (int) (mWindowManager.getDefaultDisplay()
								.getWidth() / xp);
					}

					xp = Float.parseFloat(positionArray[1].trim());
					if (xp != 0) {
						xp = 1 / xp;
						initY = (int) (mWindowManager.getDefaultDisplay()
								.getHeight() / xp);
					}

				} catch (NumberFormatException e) {
					initX = mWindowManager.getDefaultDisplay().getWidth();
					initY = mWindowManager.getDefaultDisplay().getHeight() / 9;
				}
			}
		}

		if (!TextUtils.isEmpty(adParams
				.get("filter_packages"))) {
			String filterString = adParams
					.get("filter_packages");
			// Empty entries are dropped; keying the map by the name removes duplicates.
			String[] filters = TextUtils.split(filterString, ",");
			if (filters != null) {
				for (String string : filters) {
					if (!TextUtils.isEmpty(string)) {
						filterPackages.put(string, string);
					}
				}
			}
		}

		if ("true".equals(adParams.get("ad_drag"))
				|| "1".equals(adParams.get("ad_drag"))
				|| "on".equals(adParams.get("ad_drag"))) {
			drag = true;
		}

		// 已安装过滤列表中的任一应用时不显示
		for (String pack : filterPackages.values()) {
			try {
				mContext.getPackageManager().getInstallerPackageName(pack);
				return false;
			} catch (IllegalArgumentException e) {
				Log.d("Validate Package", e.getMessage());
			}
		}
		return true;
	}

	/**
	 * Performs blocking network I/O on the calling thread. Lines are joined without separators. On
	 * failure, jsonString holds whatever was read before the error, possibly an empty string.
	 */
	protected void getJsonString() {
		String jsonUrl = baseParams.get("json_url");
		HttpURLConnection httpUrlConn = null;

		StringBuilder sbString = new StringBuilder();
		try {
			URL url = new URL(jsonUrl);
			httpUrlConn = (HttpURLConnection) url.openConnection();
			InputStream is = httpUrlConn.getInputStream();
			Scanner scan = new Scanner(is);

			while (scan.hasNextLine()) {
				sbString.append(scan.nextLine());
			}
			scan.close();
		} catch (Exception ex) {
			ex.printStackTrace();
		} finally {
			if (httpUrlConn != null) {
				httpUrlConn.disconnect();
			}
		}
		jsonString = sbString.toString();
	}

	/**
	 * Uses the given context's WindowManager; errors such as the view already having been removed
	 * are ignored.
	 */
	public void destroy(Context context) {
		if (self != null) {
			WindowManager mWindowManager = (WindowManager) context
					.getApplicationContext().getSystemService(
							Context.WINDOW_SERVICE);
			try {
				mWindowManager.removeView(self);
			} catch (Exception e) {
				
			}
		}
	}

	/**
	 * Reapplies the fixed 48 dip size before a press is tracked.
	 */
	private void actionDown() {
		int w = 72, h = 72;
		mLayoutParams.width = dipsToPixes(mContext, (int) (w / 1.5f));
		mLayoutParams.height = dipsToPixes(mContext, (int) (h / 1.5f));
		try {
			mWindowManager.updateViewLayout(this, mLayoutParams);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * Sets the window origin to the finger's screen position minus the offset grabbed inside the
	 * view, so that point stays under the finger. Example: touched at (10,20) in the view, finger
	 * at (300,520) gives origin (290,500).
	 */
	private void updateLayout() {
		mLayoutParams.x = (int) (rawX - touchX);
		mLayoutParams.y = (int) (rawY - touchY);
		lastPosX = mLayoutParams.x;
		lastPosY = mLayoutParams.y;
		try {
			mWindowManager.updateViewLayout(this, mLayoutParams);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	private void actionUp() {
		int w = 72, h = 72;
		mLayoutParams.width = dipsToPixes(mContext, (int) (w / 1.5f));
		mLayoutParams.height = dipsToPixes(mContext, (int) (h / 1.5f));
		try {
			mWindowManager.updateViewLayout(this, mLayoutParams);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	private float lastTouchX, lastTouchY;

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		rawX = event.getRawX();
		// Shifted by statusBarHeight so it matches the y coordinate used in mLayoutParams.
		rawY = event.getRawY() - statusBarHeight;
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			actionDown();
			touchX = event.getX();
			touchY = event.getY();
			lastTouchX = rawX;
			lastTouchY = rawY;
			break;
		case MotionEvent.ACTION_UP:
			actionUp();
			if (drag) {
				updateLayout();
			}
			// When dragging is enabled, a release counts as a click only if the finger moved less
			// than 40 dip horizontally and 13 dip vertically from the press. Without drag, every
			// release is a click.
			float x = Math.abs(rawX - lastTouchX);
			float y = Math.abs(rawY - lastTouchY);

			if (drag) {
				if (x < dipsToPixes(mContext,40) && y < dipsToPixes(mContext,13)) {
					actionClick();
				}
			} else {
				actionClick();
			}
			touchX = touchY = 0;
			break;
		case MotionEvent.ACTION_MOVE:
			if (drag) {
				updateLayout();
			}
			break;
		}
		// Always consumes the event so that later MOVE and UP events keep arriving.
		return true;
	}

	@Override
	public void onWindowVisibilityChanged(int visibility) {
		super.onWindowVisibilityChanged(visibility);
		if (visibility == VISIBLE) {
			// Removes any pending tick first, so repeated visibility changes do not start parallel
			// refresh chains.
			refreshHandler.removeMessages(10001);
			refreshHandler.sendEmptyMessageDelayed(10001, 100);
		}

	}

	/**
	 * CoreService gets the first chance at ad actions. Otherwise, or if it reports false, the
	 * click is logged and the action is opened as a URI. NEW_TASK is needed because mContext may
	 * not be an Activity. Any failure, such as no app handling the URI, is swallowed.
	 */
	private void actionClick() {
		try {
			if (appData != null) {
				boolean action = false;
				if (CoreService.isAd(appData.action)) {
					action = CoreService.startAction(mContext, appData.action);
				}

				if (action == false) {
					MobclickAgent.onEvent(mContext, "float_ad_click",
							GameApplication.initBaseParams(mContext));
					Uri uri = Uri.parse(appData.action);
					Intent intent = new Intent(Intent.ACTION_VIEW, uri);
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					mContext.startActivity(intent);
				}
			}
		} catch (Exception e) {

		}
	}

	/**
	 * The cache key is "net-" plus the URL's hashCode, the same name the loader uses on disk.
	 * Every cache miss starts a new thread; a null location is ignored.
	 */
	public void setImageUrl(Context context, String location) {
		if (location != null) {
			Bitmap bitmap = ImageCache.getBitmapFromCache("net-"
					+ location.hashCode());
			if (bitmap != null) {
				setImageBitmap(bitmap, true);
			} else {
				Message msg = refreshHandler.obtainMessage(10002);
				new Thread(new ImageLoader(msg, location)).start();
			}
		}
	}

	/**
	 * Runs the download off the UI thread and hands the result back through the prepared 10002
	 * message.
	 */
	private class ImageLoader implements Runnable {
		private Message msg;
		private String imgLocation;

		public ImageLoader(Message msg, String location) {
			this.msg = msg;
			imgLocation = location;
		}

		@Override
		public void run() {
			HttpURLConnection httpUrlConn = null;
			try {
				URL url = new URL(imgLocation);
				httpUrlConn = (HttpURLConnection) url.openConnection();

				InputStream inputStream = httpUrlConn.getInputStream();

				// The image is written to disk under a temporary name, renamed to the same "net-"
				// hash name once whole, then decoded from that file.
				FileOutputStream fos = new FileOutputStream(
						GameApplication.BITMAPCACHE + File.separator + "net-"
								+ imgLocation.hashCode() + ".tmp");
				byte[] buffer = new byte[1024];
				int len = 0;
				while ((len = inputStream.read(buffer)) != -1) {
					fos.write(buffer, 0, len);
				}
				fos.flush();
				fos.close();
				inputStream.close();
				new File(GameApplication.BITMAPCACHE, "net-" + imgLocation.hashCode() + ".tmp")
						.renameTo(new File(GameApplication.BITMAPCACHE, "net-" + imgLocation.hashCode()));
				Bitmap bitmap = null;
				try {
					bitmap = BitmapFactory
							.decodeFile(GameApplication.BITMAPCACHE
									+ File.separator + "net-"
									+ imgLocation.hashCode());
					// Stays null when decoding fails; the handler then keeps the old image.
					msg.obj = bitmap;
					if (bitmap != null) {
						ImageCache.cacheBitmap("net-" + imgLocation.hashCode(),
								bitmap);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}

			} catch (Exception ex) {
				ex.printStackTrace();
			} finally {
				if (httpUrlConn != null) {
					httpUrlConn.disconnect();
				}
				// Sent in finally, so the handler always gets the message, whether or not the
				// download succeeded.
				msg.getTarget().sendMessage(msg);
			}
		}
	}
}
