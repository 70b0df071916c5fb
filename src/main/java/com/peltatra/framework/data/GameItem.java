package com.peltatra.framework.data;

/**
 * 
 * 游戏对象
 * 
 */
public class GameItem {
	// user interface
	public String name;
	public String desc;
	public String icon;
	// user operation
	public String action;
	/**
	 * Type string is kept as given; no set of values is enforced here.
	 */
	public String type;
	// package name
	public String pname;
}
