package com.peltatra.framework.data;

/**
 * 广告列表中的每项对象
 * 
 */
public class AdItem {
	// 名字
	public String name;

	// 详细信息的url
	public String url;

	// url type
	public String type;

	/**
	 * Plain int with no default; left at 0 unless the loader sets it.
	 */
	public int weight;
}
