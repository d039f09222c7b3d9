/*
 * Turns touch events on a view into swipe callbacks: onTouch passes each event to a
 * GestureDetector, whose fling handler picks a direction and calls one of four hooks. The hooks do
 * nothing by default, so subclasses override only the directions they need.
 */
package com.jalderen.telugucalendar2017.ui.listeners;

import android.content.Context;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

public abstract class SwipeTouchListener implements View.OnTouchListener{
	
	private static String TAG = "SwipeTouchListener";
	private GestureDetector gestureDetector;
	
	public SwipeTouchListener(Context ctx){
		Log.d(TAG,"Started SwipeTouchListener");
		gestureDetector = new GestureDetector(ctx, new GestureListener());
	}

	public boolean onSwipeLeft() {
		return false;
	}

	public boolean onSwipeRight() {
		return false;
	}

	public boolean onSwipeUp() {
		return false;
	}

	public boolean onSwipeDown() {
		return false;
	}
	
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		Log.d(TAG, "Inside onTouch");
		return gestureDetector.onTouchEvent(event);
	}
	
	private final class GestureListener extends GestureDetector.SimpleOnGestureListener {

		/**
		 * A fling counts only if it travels more than 60 pixels and moves faster than 100 pixels
		 * per second along that axis.
		 */
		private static final int SWIPE_MIN_DISTANCE = 60;
		private static final int SWIPE_THRESHOLD_VELOCITY = 100;

		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
			Log.d(TAG, "Inside onFling");
			try {
				// Checked left, right, up, then down, so a diagonal fling passing both axes counts
				// as horizontal; e.g. x from 300 to 200 at 150 px/s is a left swipe. Hook results
				// are ignored.
				if (e1.getX() - e2.getX() > SWIPE_MIN_DISTANCE && Math.abs(velocityX) > SWIPE_THRESHOLD_VELOCITY) {
					onSwipeLeft();
					return true;
				}
				if (e2.getX() - e1.getX() > SWIPE_MIN_DISTANCE && Math.abs(velocityX) > SWIPE_THRESHOLD_VELOCITY) {
					onSwipeRight();
					return true;
				}
				if (e1.getY() - e2.getY() > SWIPE_MIN_DISTANCE && Math.abs(velocityY) > SWIPE_THRESHOLD_VELOCITY) {
					onSwipeUp();
					return true;
				}
				if (e2.getY() - e1.getY() > SWIPE_MIN_DISTANCE && Math.abs(velocityY) > SWIPE_THRESHOLD_VELOCITY) {
					onSwipeDown();
					return true;
				}
			} catch (Exception ex) {
				Log.e(TAG, ex.getMessage());
			}
			return false;
		}
	}
	
}
