package com.peltatra.framework;

import android.content.Context;

public class MobileAgent {
	public static void updateOnlineConfig(Context ctxt){
	}
}
