/*
 * Callback a toggle-mode Button fires with itself and its new toggled value.
 */
package com.ralrozo.swipedfruits;

public interface ToggleListener {
	public void onToggle(Button button,boolean toggled);
}
