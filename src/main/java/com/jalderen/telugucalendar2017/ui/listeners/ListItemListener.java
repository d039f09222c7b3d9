/*
 * Callbacks for a list row's tap and long press, by position.
 */
package com.jalderen.telugucalendar2017.ui.listeners;

import android.view.View;

public interface ListItemListener {
	public void onItemClick(int position);

	public void onItemLongClick(int position, View view);
}
