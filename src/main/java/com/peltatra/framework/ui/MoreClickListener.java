/*
 * Callback for the exit dialog's more button, replacing its default screen.
 */
package com.peltatra.framework.ui;

public interface MoreClickListener {
	void onMoreClick();
}
