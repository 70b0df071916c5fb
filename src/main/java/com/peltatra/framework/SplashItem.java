/*
 * Plain data for one splash promotion, read field by field by SDK's splash methods.
 */
package com.peltatra.framework;

public class SplashItem{
	public int duration;
    public String img;
    public String action;
    public String pname;
    public String[] ok;
    public String[] close;
    public String[] filters;
}
