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
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.peltatra.framework.moreexchange.MoreGamesActivity;
import com.peltatra.framework.moreexchange.cache.ImageCache;
import com.peltatra.framework.moreexchange.data.AppData;
import com.peltatra.framework.ui.FloatImageView;
import com.peltatra.framework.ui.OnCancelListener;
import com.peltatra.framework.ui.OnExitListener;
import com.peltatra.framework.util.NetUtils;
import com.peltatra.framework.util.Resources;
import com.peltatra.framework.util.TextUtil;

import java.lang.reflect.Constructor;
import java.lang.reflect.Method;
import java.util.List;
import java.util.Map;

public class CoreService {
	
	/**
	 * Action URL prefixes. Each isX check below is a startsWith test, so query text after a prefix
	 * (for example "?page=2") still matches.
	 */
	public static final String open = "action://open";
	public static final String splash = "action://splash";
	public static final String more = "action://more";
	public static final String share = "action://share";
	public static final String recommend = "action://recommend";
	public static final String appad = "action://ad";
	public static final String chartboost = "action://chartboost";
	
	

	/**
	 * A null url returns false, so a null cmd falls through every branch of startAction and yields
	 * false.
	 */
	public static boolean isOpen(String url) {
		return url != null && url.startsWith(open);
	}
	
	public static boolean isSplash(String url) {
		return url != null && url.startsWith(splash);
	}

	public static boolean isOpenMore(String url) {
		return url != null && url.startsWith(more);
	}
	
	public static boolean isAd(String url) {
		return url != null && url.startsWith(appad);
	}
	
	public static boolean isRecommend(String url) {
		return url != null && url.startsWith(recommend);
	}
	
	public static boolean isShare(String url) {
		return url != null && url.startsWith(share);
	}
	
	public static boolean isChartboost(String url){
		return url!=null && url.startsWith(chartboost);
	}
	
	public static boolean hasAd = false;
	
	/**
	 * Returns true only when a branch sets startUp. The first prefix that matches wins, and a null
	 * or unknown url returns false.
	 */
	public  static boolean startAction(Context ctx, String url) {
		boolean startUp = false;
		if (isOpen(url)) {
			// Any failure to launch is swallowed, but this branch still reports true.
			try {
				PackageManager pm = ctx.getPackageManager();
				Intent intent = pm.getLaunchIntentForPackage(ctx.getPackageName());
				ctx.startActivity(intent);
			} catch (Exception e) {
				
			}
			startUp = true;
		} else if (isOpenMore(url)) {
			String otherParams= url.substring(more.length());
			Intent intent = new Intent(ctx,MoreGamesActivity.class);
			if(otherParams.length()>6){
				DEBUG.debug("page:"+otherParams);
				String page = otherParams.substring("?page=".length());
				intent.putExtra("page", page);
			}
			ctx.startActivity(intent);
			startUp = true;
		}  else if(isAd(url)){
			try{
				// The application must be a GameApplication. Otherwise the ClassCastException is
				// caught below, and false is returned.
				GameApplication app = (GameApplication)ctx.getApplicationContext();
				String otherParams = url.substring(appad.length());
				String t= "";
				String id= "";
				if(otherParams.length()>3){
					t = otherParams.substring("?p=".length());
					int index = t.indexOf("&");
					otherParams = t;
					if(index>0){
						t = t.substring(0,index);
						id = otherParams.substring(index);
						if(id.length()>3){
							id = id.substring("&id=".length()).trim();
						}
					}
				}
				// The type is compared in lower case. The class named in app.airpushClass is
				// loaded by name, built through its (Context) constructor with the application
				// context, and its no-argument startSmartWallAd is invoked. true is returned only
				// if all of these succeed.
				if(t.toLowerCase().equals("airpush")){
					DEBUG.debug("start smartwall:"+app.airpushClass);
					if(!TextUtils.isEmpty(app.airpushClass)){
						Class<?> clazz = Class.forName(app.airpushClass);
						Constructor<?> ctor = clazz.getDeclaredConstructor(Context.class);
						Object obj = ctor.newInstance(ctx.getApplicationContext());
						Method method = obj.getClass().getDeclaredMethod("startSmartWallAd");
						method.invoke(obj);
						startUp= true;
					}
				}
			
			// This type needs an Activity context and a non-empty id. It only sets the return
			// value and starts nothing itself.
			if(t.toLowerCase().equals("leadbolt")&& ctx instanceof Activity){
				DEBUG.debug("end leadbolt:"+ctx.getClass()+",id:"+id);
				if(!TextUtils.isEmpty(id)){
					startUp= true;
				}
			}
			
			}catch(Exception ex){
				// Any reflection or parsing failure is printed, and startUp keeps the value it had
				// before the failing step.
				ex.printStackTrace();
			}
		}else if(isSplash(url)){
			// The image-ad screen opens only when ImageAdActivity.isRun allows it; otherwise false
			// is returned.
			if(ImageAdActivity.isRun(ctx)){
				Intent intent = new Intent(ctx,ImageAdActivity.class);
				ctx.startActivity(intent);
				startUp=true;
			}
		}else if(isRecommend(url)){
			Intent intent = new Intent(ctx,RecommendActivity.class);
			ctx.startActivity(intent);
			startUp=true;
		}else if(isShare(url)){
			Intent  intent = new Intent(ctx,RateActivity.class);
			ctx.startActivity(intent);
			startUp=true;
		}else if(isChartboost(url) && ctx instanceof Activity){
			showInterstitial((Activity)ctx,"game_pause");
		}

		return startUp;
	}

	/**
	 * Set while an exit dialog is open. The local Dialog variables in both exit methods shadow
	 * this field, so they must write it as CoreService.dialog.
	 */
	private static boolean dialog = false;
	/**
	 * Runs only when a network connection exists. It refreshes the online config first, so that
	 * getConfigParams can read the latest "start_action" value.
	 */
	public static void onStart(Activity activity) {
		
		if (NetUtils.isConnectedToInternet(activity)) {
			MobclickAgent.updateOnlineConfig(activity);
			String value = MobclickAgent.getConfigParams(activity,"start_action");
			Map<String,String> params = TextUtil.parseParams(value);
			String exe = params.get("exe");
			DEBUG.debug("start_action:"+value);
			// Trimming first lets values such as " On " pass the case-insensitive checks below.
			if (exe != null)
				exe = exe.trim();

			if ("on".equalsIgnoreCase(exe) || "1".equalsIgnoreCase(exe) || "true".equalsIgnoreCase(exe)) {
				String url = params.get("cmd");
				// The boolean result is ignored, so an action that fails is not reported.
				startAction(activity, url);
			}
		}

	}
	
	/**
	 * Reads "on_launcher" after a config refresh on every call. location is used only in the log
	 * lines, and nothing is logged when the parsed map is null or empty.
	 */
	public static void showInterstitial(Activity activity,String location){
		MobclickAgent.updateOnlineConfig(activity);
		String value = MobclickAgent.getConfigParams(activity,"on_launcher");
		Map<String,String> onLauncher = TextUtil.parseParams(value);
		if(onLauncher!=null && onLauncher.size()>0){
			
			Log.d("-------framework-1.5.0----------", "chartboost start call location "+location);
			
			String exe = onLauncher.get("exe");
			
			if( "on".equals(exe)){
				String appid = onLauncher.get("appid");
				String appSignature = onLauncher.get("appsignature");
				if(!TextUtils.isEmpty(appid) && !TextUtils.isEmpty(appSignature)){
				}
			}
			Log.d("-------framework-1.5.0----------", "chartboost start call location "+location);
		}
	}
/**
 * Reads the same "on_launcher" parameter as showInterstitial and follows the same steps.
 */
public static void loadCacheInterstitial(Activity activity,String location){
	MobclickAgent.updateOnlineConfig(activity);
	String value = MobclickAgent.getConfigParams(activity,"on_launcher");
	Map<String,String> onLauncher = TextUtil.parseParams(value);
	if(onLauncher!=null && onLauncher.size()>0){
		
		Log.d("-------framework-1.5.0----------", "chartboost start call location "+location);
		
		String exe = onLauncher.get("exe");
		
		if( "on".equals(exe)){
			String appid = onLauncher.get("appid");
			String appSignature = onLauncher.get("appsignature");
			if(!TextUtils.isEmpty(appid) && !TextUtils.isEmpty(appSignature)){
			}
		}
		Log.d("-------framework-1.5.0----------", "chartboost start call location "+location);
	}
}

	
	private final static int TOP = Gravity.TOP;
	private final static int CENTER = Gravity.CENTER;
	private final static int BOTTOM = Gravity.BOTTOM;
	private final static int LEFT = Gravity.LEFT;
	private final static int RIGHT = Gravity.RIGHT;
	/**
	 * Gravity's vertical and horizontal bits do not overlap. Adding them therefore gives the same
	 * value as a bitwise OR; for example, BOTTOM 0x50 + LEFT 0x03 = 0x53.
	 */
	public static int LEFT_BOTTOM = Gravity.BOTTOM + Gravity.LEFT;
	public static int LEFT_TOP = Gravity.TOP + Gravity.LEFT;
	public static int RIGHT_BOTTOM = Gravity.BOTTOM + Gravity.RIGHT;
	public static int RIGHT_TOP = Gravity.TOP + Gravity.RIGHT;
	public static int CENTER_TOP = Gravity.TOP + Gravity.CENTER_HORIZONTAL;
	public static int CENTER_BOTTOM = Gravity.BOTTOM + Gravity.CENTER_HORIZONTAL;
	public static final int exit_view_id = 10000;

	/**
	 * Same flow as onStart, but it reads the "main_action" parameter.
	 */
	public static void onMainScreen(Activity activity) {
		if (NetUtils.isConnectedToInternet(activity)) {
			MobclickAgent.updateOnlineConfig(activity);
			String value = MobclickAgent.getConfigParams(activity,
					"main_action");
			Map<String, String> params = TextUtil.parseParams(value);
			String exe = params.get("exe");
			DEBUG.debug("main_action:" + value);
			if (exe != null)
				exe = exe.trim();

			if ("on".equalsIgnoreCase(exe) || "1".equalsIgnoreCase(exe)
					|| "true".equalsIgnoreCase(exe)) {
				String url = params.get("cmd");
				startAction(activity, url);
			}
		}
	}

	/**
	 * Delegates with cancel set to true, so back and outside taps can close the dialog.
	 */
	public static Dialog exit(Activity activity) {
		return exit(activity, true);
	}

	/**
	 * Returns null without building anything while another exit dialog is open.
	 */
	public static Dialog exit(final Activity activity, boolean cancel) {
		if (dialog)
			return null;
		CoreService.dialog = true;
		final GameApplication app = (GameApplication)activity.getApplication();
		// Called before the dialog is built. The "ok" and "no" buttons call showAd to reverse it.
		hiddenAd();
		final Dialog dialog = new Dialog(activity, Resources.getStyle(activity,
				"customized_dialog"));
		//加载合并的游戏数据
		final List<AppData> list = app.getDistinctAppDataList();
		// With no promotion data, the plain layout is used and its "wrapper" view is hidden if the
		// layout has one.
		if(list==null || list.size()==0){
		dialog.setContentView(Resources.getLayout(activity, "exit_dialog"));
		View wrap = dialog.findViewById(Resources.getId(activity, "wrapper"));
		if(wrap!=null){
			wrap.setVisibility(View.GONE);
		}}else{
		dialog.setContentView(Resources.getLayout(activity, "banner_exit_dialog"));
		// start wraps to 0 before each read, so each list.get stays in range. With one entry, both
		// slots show the same app.
		if(start>=list.size()) {start = 0;}
		final AppData data = list.get(start);
		ImageView icon = (ImageView)dialog.findViewById(Resources.getId(activity, "game_icon"));
		
		
		TextView gtv1 = (TextView)dialog.findViewById(Resources.getId(activity, "game_name"));
		TextView dtv1 = (TextView)dialog.findViewById(Resources.getId(activity, "game_desc"));
		try{
		// The icon is looked up in the cache by "net-" plus the hash of its URL. A miss or any
		// exception leaves the ImageView as it was.
		Bitmap bm = ImageCache.getBitmapFromCache("net-"+data.icon.hashCode());
		icon.setImageBitmap(bm);
		}catch(Exception ex){}
		
		gtv1.setText(data.name);
		dtv1.setText(data.desc);
		start++;
		Button down = (Button)dialog.findViewById(Resources.getId(activity, "download"));
		// Dismisses the dialog first, then opens the store details page for the entry's package
		// name. NEW_TASK lets the store open in its own task.
		down.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View arg0) {
				dialog.dismiss();
					Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id="
							+ data.pname));
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					activity.startActivity(intent);
				
			}});
		if(start>=list.size()) {start = 0;}
			final AppData data2 = list.get(start);
			ImageView icon2 = (ImageView)dialog.findViewById(Resources.getId(activity, "game_icon1"));
			
			
			TextView gtv12 = (TextView)dialog.findViewById(Resources.getId(activity, "game_name1"));
			TextView dtv12 = (TextView)dialog.findViewById(Resources.getId(activity, "game_desc1"));
			
			
			try{
			Bitmap bm = ImageCache.getBitmapFromCache("net-"+data2.icon.hashCode());
			icon2.setImageBitmap(bm);
			}catch(Exception ex){}
			gtv12.setText(data2.name);
			dtv12.setText(data2.desc);
			start++;
			 Button down2 = (Button)dialog.findViewById(Resources.getId(activity, "download1"));
			down2.setOnClickListener(new OnClickListener(){
				@Override
				public void onClick(View arg0) {
					dialog.dismiss();
					Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id="
							+ data2.pname));
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					activity.startActivity(intent);
					
				}});
		}
		Button btn = (Button)dialog.findViewById(Resources.getId(activity, "ok"));
		btn.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View arg0) {
				dialog.dismiss();
				showAd();
			}});
		btn = (Button)dialog.findViewById(Resources.getId(activity, "yes"));
		// Confirms the exit. exitButtonClick runs before finish so that it can still use the
		// activity to read config and start actions.
		btn.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View arg0) {
				dialog.dismiss();
				exitButtonClick(activity);
				activity.finish();
			}});
		btn = (Button)dialog.findViewById(Resources.getId(activity, "no"));
		btn.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View arg0) {
				dialog.dismiss();
				showAd();
			}});
		btn = (Button)dialog.findViewById(Resources.getId(activity, "more"));
		btn.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View arg0) {
				dialog.dismiss();
				startMoreActivity(activity);
			}});
		// Only the "more" button is hidden when offline; the other buttons stay.
		if(!NetUtils.isConnectedToInternet(activity) ){
			btn.setVisibility(View.GONE);
		}
		dialog.show();
		
		// Cancelable is set after show. The dismiss listener below clears the open flag on every
		// path that closes the dialog, including back or outside taps when cancelable.
		dialog.setCancelable(cancel);
		dialog.setOnDismissListener(new OnDismissListener(){
			@Override
			public void onDismiss(DialogInterface arg0) {
				CoreService.dialog=false;
			}});
		
		// This third increment means a list of 5 starting at 0 shows entries 0 and 1 and leaves
		// start at 3. The next dialog shows 3 and 4 and leaves start at 6, and the one after that
		// wraps and starts again at 0.
		start++;
		return dialog;
	}

	public static Dialog exit(Activity activity, OnExitListener onexit, OnCancelListener oncancel) {
		return exit(activity, onexit, oncancel, true);
	}

	/**
	 * Same dialog as exit(Activity, boolean), plus callbacks. oncancel runs before showAd on "ok"
	 * and "no", and onexit runs after finish on "yes". Either listener may be null.
	 */
	public static Dialog exit(final Activity activity, final OnExitListener onexit, final OnCancelListener oncancel, boolean cancel) {
		if (dialog)
			return null;
		CoreService.dialog = true;
		final GameApplication app = (GameApplication)activity.getApplication();
		hiddenAd();
		final Dialog dialog = new Dialog(activity, Resources.getStyle(activity,
				"customized_dialog"));
		//加载合并的游戏数据
		final List<AppData> list = app.getDistinctAppDataList();
		if(list==null || list.size()==0){
		dialog.setContentView(Resources.getLayout(activity, "exit_dialog"));
		View wrap = dialog.findViewById(Resources.getId(activity, "wrapper"));
		if(wrap!=null){
			wrap.setVisibility(View.GONE);
		}}else{
		dialog.setContentView(Resources.getLayout(activity, "banner_exit_dialog"));
		if(start>=list.size()) {start = 0;}
		final AppData data = list.get(start);
		ImageView icon = (ImageView)dialog.findViewById(Resources.getId(activity, "game_icon"));
		
		
		TextView gtv1 = (TextView)dialog.findViewById(Resources.getId(activity, "game_name"));
		TextView dtv1 = (TextView)dialog.findViewById(Resources.getId(activity, "game_desc"));
		try{
		Bitmap bm = ImageCache.getBitmapFromCache("net-"+data.icon.hashCode());
		icon.setImageBitmap(bm);
		}catch(Exception ex){}
		
		gtv1.setText(data.name);
		dtv1.setText(data.desc);
		start++;
		Button down = (Button)dialog.findViewById(Resources.getId(activity, "download"));
		down.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View arg0) {
				dialog.dismiss();
					Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id="
							+ data.pname));
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					activity.startActivity(intent);
				
			}});
		if(start>=list.size()) {start = 0;}
			final AppData data2 = list.get(start);
			ImageView icon2 = (ImageView)dialog.findViewById(Resources.getId(activity, "game_icon1"));
			
			
			TextView gtv12 = (TextView)dialog.findViewById(Resources.getId(activity, "game_name1"));
			TextView dtv12 = (TextView)dialog.findViewById(Resources.getId(activity, "game_desc1"));
			
			
			try{
			Bitmap bm = ImageCache.getBitmapFromCache("net-"+data2.icon.hashCode());
			icon2.setImageBitmap(bm);
			}catch(Exception ex){}
			gtv12.setText(data2.name);
			dtv12.setText(data2.desc);
			start++;
			 Button down2 = (Button)dialog.findViewById(Resources.getId(activity, "download1"));
			down2.setOnClickListener(new OnClickListener(){
				@Override
				public void onClick(View arg0) {
					dialog.dismiss();
					Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id="
							+ data2.pname));
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					activity.startActivity(intent);
					
				}});
		}
		Button btn = (Button)dialog.findViewById(Resources.getId(activity, "ok"));
		btn.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View arg0) {
				dialog.dismiss();
				if(oncancel!=null){
					oncancel.onCancelEvent();
				}
				showAd();
			}});
		btn = (Button)dialog.findViewById(Resources.getId(activity, "yes"));
		btn.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View arg0) {
				dialog.dismiss();
				exitButtonClick(activity);
				activity.finish();
				if(onexit!=null){
					onexit.onExitEvent();
				}
			}});
		btn = (Button)dialog.findViewById(Resources.getId(activity, "no"));
		btn.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View arg0) {
				dialog.dismiss();
				if(oncancel!=null){
					oncancel.onCancelEvent();
				}
				showAd();
			}});
		btn = (Button)dialog.findViewById(Resources.getId(activity, "more"));
		btn.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View arg0) {
				dialog.dismiss();
				startMoreActivity(activity);
			}});
		if(!NetUtils.isConnectedToInternet(activity) ){
			btn.setVisibility(View.GONE);
		}
		dialog.show();
		
		dialog.setCancelable(cancel);
		dialog.setOnDismissListener(new OnDismissListener(){
			@Override
			public void onDismiss(DialogInterface arg0) {
				CoreService.dialog=false;
			}});
		
		start++;
		return dialog;
	}
	
	/**
	 * Rotation cursor shared by both exit variants. It is not reset between calls, so each dialog
	 * continues where the last one stopped.
	 */
	static int start = 0;
	/**
	 * The exit flag is set even when offline. After that it follows the same flow as onStart,
	 * using the "exit_game_action" parameter.
	 */
	private static void exitButtonClick(Activity activity) {
		GameApplication.exit = true;
		if (NetUtils.isConnectedToInternet(activity)) {
			MobclickAgent.updateOnlineConfig(activity);
			String value = MobclickAgent.getConfigParams(activity,
					"exit_game_action");
			Map<String, String> params = TextUtil.parseParams(value);
			String exe = params.get("exe");
			DEBUG.debug("exit_game_action:" + value);
			if (exe != null)
				exe = exe.trim();

			if ("on".equalsIgnoreCase(exe) || "1".equalsIgnoreCase(exe)
					|| "true".equalsIgnoreCase(exe)) {
				String url = params.get("cmd");
				startAction(activity, url);
			}
		}
	}

	/**
	 * Unlike onStart, there is no connectivity check here. The config key is whatever scene_name
	 * the caller passes.
	 */
	public static void onScene(Activity activity, String scene_name) {
		MobclickAgent.updateOnlineConfig(activity);
		String value = MobclickAgent.getConfigParams(activity, scene_name);
		Map<String, String> params = TextUtil.parseParams(value);
		DEBUG.debug(value);
		String exe = params.get("exe");
		if (exe != null)
			exe = exe.trim();

		if ("on".equalsIgnoreCase(exe) || "1".equalsIgnoreCase(exe)
				|| "true".equalsIgnoreCase(exe)) {
			String url = params.get("cmd");
			startAction(activity, url);
		}
	}

	public static FloatImageView createFloatImageView(Context activity) {
		return new FloatImageView(activity);

	}

	/**
	 * If the activity is not declared in the manifest, the ActivityNotFoundException is swallowed
	 * and nothing opens. The next two helpers work the same way.
	 */
	public static void startImageAdActivity(Context ctx) {
		try {
			ctx.startActivity(new Intent(ctx,ImageAdActivity.class));
		} catch (ActivityNotFoundException ex) {
			
		}
	}

	public static void startRateActivity(Context ctx) {
		try {
			ctx.startActivity(new Intent(ctx, RateActivity.class));
		} catch (ActivityNotFoundException ex) {
			
		}
	}
	public static void startRecommendActivity(Context ctx){
		try {
			ctx.startActivity(new Intent(ctx, RecommendActivity.class));
		} catch (ActivityNotFoundException ex) {
			
		}
	}
	/**
	 * Opens the list only when the application has loaded promotion data. With null or empty data
	 * the call does nothing.
	 */
	public static void startMoreActivity(Context ctx) {
		try {
			GameApplication app = (GameApplication)ctx.getApplicationContext();
			if(app.getAppData()!=null && app.getAppData().size()!=0)
			ctx.startActivity(new Intent(ctx, MoreGamesActivity.class));
		} catch (ActivityNotFoundException ex) {
			
		}
	}

	/**
	 * Reads "push_params" without refreshing the config first, so it uses whatever values are
	 * already loaded. Any failure while parsing or notifying is swallowed.
	 */
	public static void loadPush(Context ctx) {
		try {
			String content = MobclickAgent.getConfigParams(ctx, "push_params");
			Map<String,String> params = TextUtil.parseParams(content);
			new NotifyLoader(ctx).notification(params);
		} catch (Exception ex) {
			
		}
		
	}

	/**
	 * Configures MobclickAgent (no debug, 60-second session continuation, error capture, no
	 * auto-location) and refreshes the online config before it reads "base_params".
	 */
	public static void init(Activity activity) {
		MobclickAgent.setDebugMode(false);
		MobclickAgent.setSessionContinueMillis(60*1000L);
		MobclickAgent.onError(activity);
		MobclickAgent.setAutoLocation(false);
		MobclickAgent.updateOnlineConfig(activity);
		String base_params = MobclickAgent.getConfigParams(activity, "base_params");
		Map<String, String> params = TextUtil.parseParams(base_params);
		GameApplication app = (GameApplication) activity.getApplication();
		// KenelService is started with the action "FetchDataReceiver" only when isNeedStartService
		// allows it, given the "json_hour" value and 120 000 ms.
		if (app.isNeedStartService(params.get("json_hour"), 120 * 1000L)) {
			Intent intent = new Intent(activity, KenelService.class);
			intent.setAction("FetchDataReceiver");
			activity.startService(intent);
		}
		loadParams(activity);
	}
	
	/**
	 * Returns false on any failure. This includes an empty class name, because Class.forName(null)
	 * throws NullPointerException. When it succeeds, it invokes startPushNotification(false) on a
	 * new instance built with the application context.
	 */
	private static boolean startPush(Activity act){
		boolean success = true;
		try {
			GameApplication app = (GameApplication)act.getApplication();
			Class<?> clazz = Class.forName(app.airpushClass);
			Constructor<?> ctor = clazz.getDeclaredConstructor(Context.class);
			Object obj = ctor.newInstance(act.getApplicationContext());
			Method method = obj.getClass().getDeclaredMethod("startPushNotification", boolean.class);
			method.invoke(obj, false);
		} catch (Exception ex) {
			success = false;
		}
		return success;
	}
	
	

	private static void loadParams(Activity activity) {
		GameApplication app = (GameApplication) activity.getApplication();
		// Nothing runs unless a class name is configured.
		if (!TextUtils.isEmpty(app.airpushClass)) {
			String base_params = MobclickAgent.getConfigParams(activity,"base_params");
			Map<String,String> base_config = TextUtil.parseParams(base_params);
		long installTimestamp = app.getConfiguration().getInstallTimestamp();
		String delay = base_config.get("ad_delay");
		// The default delay is 24 hours, 86 400 000 ms. "ad_delay" is in seconds; for example,
		// "3600" gives 3 600 000 ms. A missing or non-numeric value throws NumberFormatException,
		// which keeps the default.
		long delay_loading_time = 24*60 *60 * 1000L;
		long currentTime = System.currentTimeMillis();
		try {
			delay_loading_time = Long.parseLong(delay)*1000;
		} catch (NumberFormatException ex) {
			
		}
		
			// Requires a known install time and more elapsed time than the delay. With the default
			// delay, an app installed 2 hours ago does nothing.
			if (installTimestamp > 0&& (currentTime - installTimestamp) > delay_loading_time) {
					try {
						String push_ad = MobclickAgent.getConfigParams(activity,"push_ad_params");
						Map<String,String> push_ad_params = TextUtil.parseParams(push_ad);
						SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(app);
						String force = push_ad_params.get("airpush_force");
						int max = 3;
						boolean dialog;
						SharedPreferences firstTime = app.getSharedPreferences("firstTime", Context.MODE_PRIVATE);
						// Unlike the exe checks, this match is case-sensitive. Forcing clears
						// "showDialog", which skips the counted phase below.
						if("true".equals(force) || "1".equals(force) || "on".equals(force)){
							 Editor  edit = firstTime.edit();
							 edit.putBoolean("showDialog",false);
							 edit.commit();
						}
						dialog = firstTime.getBoolean("showDialog", true);
						
						try{
							// max defaults to 3 when "airpush_count" is missing or invalid. It
							// only serves as an on/off gate: 0 or less disables pushing.
							max = Integer.parseInt(push_ad_params.get("airpush_count"));
						}catch(Exception ex){}
						if(max>0){
								if(dialog){
									String count = push_ad_params.get("airpush_policy_count");	
									int execCount = sp.getInt("airpushExecuteCount", 0);
									// Counted phase, with a policy of 2 as an example. The first
									// two launches each call startPush, and the counter grows only
									// when a call succeeds. The launch that finds the count
									// reached clears "showDialog" and pushes nothing, and later
									// launches take the else branch. An empty policy count does
									// nothing. A non-numeric one throws, and the outer catch
									// prints the error.
									if (!TextUtils.isEmpty(count)) {
										int policyCount= Integer.parseInt(count.trim());
										if(execCount< policyCount){
											if(startPush(activity)){
												 Editor edit = sp.edit();
												 edit.putInt("airpushExecuteCount", execCount+1);
												 edit.commit();
											}
										}else{
											 Editor edit = firstTime.edit();
											 edit.putBoolean("showDialog",false);
											 edit.commit();
										}
									}
								}else{
									// After the counted phase ends or is forced off, every launch
									// that passes the delay calls startPush.
									startPush(activity);
								}
							
						}
					
						
					
						
					} catch (Exception ex) { 
						ex.printStackTrace();
					}
				} 
			}		
	}
	/**
	 * True only for exactly 240×320 pixels, in either orientation.
	 */
	private static boolean isSmallScreen(Context activity){
		boolean min=false;
		 DisplayMetrics dis=activity.getResources().getDisplayMetrics();
		 int heightPixels = dis.heightPixels;
		 int widthPixels = dis.widthPixels;
		
		
		 if (widthPixels == 240 && heightPixels == 320 ||heightPixels == 240 && widthPixels == 320) {
				min=true;
			}
		 
		 return min;
	}
	
	public static void hiddenAd(){
	}
	
	public static void showAd(){
	}

	/**
	 * Returns at once on 240×320 screens. Otherwise it takes the same "ad_delay" value and
	 * install-time check as loadParams.
	 */
	public static void adRequest(final Activity act,LinearLayout ad,String gid) {
		if(isSmallScreen(act)) return;
		GameApplication app = (GameApplication)act.getApplication();
		long installTimestamp = app.getConfiguration().getInstallTimestamp();
		
		String base_params = MobclickAgent.getConfigParams(act, "base_params");
		Map<String, String> base_config = TextUtil.parseParams(base_params);
		String delay = base_config.get("ad_delay");
		String banner_ad_id = base_config.get("banner_ad_id");
		String banner_ad_type = base_config.get("banner_ad_type");
		long delay_loading_time = 24*60 *60 * 1000L;
		long currentTime = System.currentTimeMillis();
		try {
			delay_loading_time = Long.parseLong(delay)*1000;
		} catch (NumberFormatException ex) {
			
		}
		if (installTimestamp > 0&& (currentTime - installTimestamp) > delay_loading_time) {
				String banner_ad_switch = base_config.get("banner_ad_switch");

				// The switch is trimmed, and null becomes "", so that only "off", "0" or "false"
				// in any case choose the first branch.
				if (banner_ad_switch != null) {
					banner_ad_switch = banner_ad_switch.trim();
				} else {
					banner_ad_switch = "";
				}
				if ("off".equalsIgnoreCase(banner_ad_switch)
						|| "0".equalsIgnoreCase(banner_ad_switch)
						|| "false".equalsIgnoreCase(banner_ad_switch)
						) {

				} else {
					
				}
			}
	}



	/**
	 * Works like the LinearLayout overload, and also reads "banner_ad_alpha".
	 */
	public static void adRequest(final Activity act,int adPlacement,  String gid){
		if(isSmallScreen(act)) return;
		GameApplication app = (GameApplication)act.getApplication();
		long installTimestamp = app.getConfiguration().getInstallTimestamp();
		
		String base_params = MobclickAgent.getConfigParams(act, "base_params");
		Map<String, String> base_config = TextUtil.parseParams(base_params);
		final String delay = base_config.get("ad_delay");
		final String banner_ad_id = base_config.get("banner_ad_id");
		final String banner_ad_type = base_config.get("banner_ad_type");
		long delay_loading_time = 24*60 *60 * 1000L;
		long currentTime = System.currentTimeMillis();
		try {
			delay_loading_time = Long.parseLong(delay)*1000;
		} catch (NumberFormatException ex) {
			
		}
		String alphaStr = base_config.get("banner_ad_alpha");
		try{
			Float.parseFloat(alphaStr);
		}catch(Exception ex){}
		if (installTimestamp > 0&& (currentTime - installTimestamp) > delay_loading_time) {
				String banner_ad_switch = base_config.get("banner_ad_switch");

				if (banner_ad_switch != null) {
					banner_ad_switch = banner_ad_switch.trim();
				} else {
					banner_ad_switch = "";
				}
				if ("off".equalsIgnoreCase(banner_ad_switch)
						|| "0".equalsIgnoreCase(banner_ad_switch)
						|| "false".equalsIgnoreCase(banner_ad_switch)) {

				} else {

				}
			}
	}

}
