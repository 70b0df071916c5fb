/*
 * Callback run when the exit dialog closes through ok or no.
 */
package com.peltatra.framework.ui;

public interface OnCancelListener {
	void onCancelEvent();
}
