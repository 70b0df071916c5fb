/*
 * Builds a query string from the package name, a channel value from the app's meta-data, the
 * default locale and a device identifier, appends it to the URL passed in the launching intent,
 * and shows that page full-screen in a WebView. The page sits over a centred progress spinner.
 * Once the page is showing, a WebViewClient decides where each followed link goes: links
 * containing "market:" are handed to an outside activity, and every other link is loaded again
 * inside the same WebView.
 */
package com.peltatra.framework;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import java.util.Locale;

public class EmbeddedMoreActivity extends Activity {
	private WebView webView;
	private ProgressBar progressBar;
	private RelativeLayout container;
	private String url="";
	private String packageName;
	/**
	 * Reads the MAC address from the current Wi-Fi connection info; onCreate calls it only when
	 * the telephony device ID is null or blank.
	 */
	public String getLocalMacAddress(Context mContext) {  
	     WifiManager wifi = (WifiManager) mContext  
	             .getSystemService(Context.WIFI_SERVICE);  
	     WifiInfo info = wifi.getConnectionInfo();    
	     return info.getMacAddress();  
    }
    public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            container = new RelativeLayout(this);
    		
			packageName = getPackageName();
    		// The default "Google" is kept only when the package lookup throws; otherwise the
    		// meta-data value replaces it, and that value may be null.
    		String channel = "Google";
    		try {
				ApplicationInfo appInfo = getPackageManager().getApplicationInfo(getPackageName(),PackageManager.GET_META_DATA);
				channel = appInfo.metaData.getString("UMENG_CHANNEL");
			} catch (PackageManager.NameNotFoundException e1) {
				e1.printStackTrace();
			}
    		// Values are joined without URL encoding; e.g. package com.example, channel Google and
    		// locale en_US give "id=com.example&ch=Google&l=en_US&dd=" followed by the identifier.
    		String autoaddparams = "id="+packageName;
    		autoaddparams += "&ch="+channel;
    		autoaddparams += "&l="+Locale.getDefault();
    		TelephonyManager telephonyManager = (TelephonyManager)getSystemService(Context.TELEPHONY_SERVICE);
    		String uniqueId = telephonyManager.getDeviceId();
    		// A blank ID such as "  " trims to "" and so also falls back to the Wi-Fi MAC address.
    		if (uniqueId==null||"".equals(uniqueId.trim())){
    			uniqueId  = getLocalMacAddress(this);
    		}
			autoaddparams += "&dd="+uniqueId; //设备ID诶
    		url = getIntent().getStringExtra("url");
    		// The query is joined with "?", so the URL passed in the "url" extra is expected to
    		// carry no query of its own.
    		url = url+"?"+autoaddparams;
    		setContentView(container);
    		progressBar = new ProgressBar(this);
    		// The spinner size is given in raw pixels, so it looks smaller on denser screens.
    		RelativeLayout.LayoutParams progressLp = new RelativeLayout.LayoutParams(30,30);
    		progressLp.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
    		progressBar.setLayoutParams(progressLp);
    		container.addView(progressBar);
    		webView = new WebView(this);
    		// RelativeLayout draws its children in the order they were added, so the WebView is
    		// drawn above the spinner added before it.
    		container.addView(webView,new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT));
    		webView.getSettings().setJavaScriptEnabled(true);
    		webView.getSettings().setSupportZoom(false);
    		webView.getSettings().setBuiltInZoomControls(true);  
    		webView.getSettings().setNeedInitialFocus(true);  
    		webView.getSettings().setPluginState(WebSettings.PluginState.ON);
    		webView.getSettings().setBuiltInZoomControls(false);
    		webView.getSettings().setAllowFileAccess(false);
    		webView.getSettings().setAppCacheEnabled(true);    
    		webView.getSettings().setLoadWithOverviewMode(true);
    		webView.getSettings().setDefaultTextEncodingName("utf-8");  
    		webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
    		webView.getSettings().setSupportMultipleWindows(true);
    		webView.getSettings().setSavePassword(false);
    		webView.getSettings().setSaveFormData(false);
    		webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
    		webView.requestFocus();  
    		webView.loadUrl(url);
    		webView.setWebViewClient(new WebViewClient(){
    			public final boolean shouldOverrideUrlLoading(WebView view, final String urlString) {
    				int type=0;
                    if (urlString.contains("http://")) {
                        type=1;
                    } else if (urlString.contains("market:")) {
                        type=2;
                    }
                    if (type==2){
	    				Intent it = new Intent(Intent.ACTION_VIEW, Uri.parse(urlString)); 
						it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						try {
							startActivity(it);
						} catch (ActivityNotFoundException e) {
							// no app store on the device: the link is not followed
						}
                    }else{
                    	// Type 0 links, https included, also reload here. Returning true below
                    	// stops the WebView from handling the navigation itself.
                    	webView.post(new Runnable() {
	                    	public void run(){
	                    		webView.loadUrl(urlString);
	                    	}
	                    });
                    }
					return true;
    			}
    		});
    }
}
