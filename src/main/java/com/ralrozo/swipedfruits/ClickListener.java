/*
 * Callback a click-mode Button fires with itself when released inside its area.
 */
package com.ralrozo.swipedfruits;

public interface ClickListener {
	public void onClick(Button button);
}
