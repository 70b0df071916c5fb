/*
 * Stand-in for the emulator screen (not rebuilt here): it shows the option codes that Choose
 * passed and whether sound is on.
 */
package com.zenvidex.mame4all;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

public class MAME4all extends Activity {
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent intent = getIntent();
		StringBuilder text = new StringBuilder("Emulator stand-in\n");
		for (String option : new String[] { "god", "power", "dshe", "faint", "sneak" }) {
			text.append(option).append('=').append(intent.getIntExtra(option, 0)).append('\n');
		}
		text.append("sound=").append(Emulator.soundFlag ? "on" : "off");
		TextView view = new TextView(this);
		view.setText(text);
		setContentView(view);
	}
}
