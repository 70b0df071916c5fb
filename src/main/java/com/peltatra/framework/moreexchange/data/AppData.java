/*
 * Holds one app or game entry for the list: display name, description and icon url, an action, a
 * package name and an installed flag.
 */
package com.peltatra.framework.moreexchange.data;

/**
 * 更多应用/游戏/数据
 * 
 */
public class AppData {
	// user interface
	public String name;
	public String desc;
	public String icon;
	// user operation
	public String action;
	public String pname; // 包名

	public boolean binstalled;

	/**
	 * This overloads rather than overrides Object.equals, so collections never call it; it
	 * compares only names and throws if this entry's name is null.
	 */
	public boolean equals(AppData appData) {
		return appData == null ? false : name.equals(appData.name);
	}
}
