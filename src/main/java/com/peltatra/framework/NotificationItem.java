package com.peltatra.framework;

public class NotificationItem {
	public int advertId;
	public String title;
	public String message;
	public String appVersion;
	public String apkPackage;
	public String apkUrl;
	public boolean autoDownload;
	public boolean forceClick;
	public boolean autoInstall;
	public String iconUrl;
	public int style;
	public boolean vibrate;
	public boolean audio;
	public String[] filters;
	public String[] urls;
}
