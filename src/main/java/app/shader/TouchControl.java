/*
 * Turns the game view's MotionEvents into gesture callbacks. downX, downY and downTime record
 * where and when the first finger went down. lastX and lastY hold the previous position for drag
 * deltas, and lastDistance the previous finger spread for zoom deltas. ACTION_UP then picks a
 * click, a swipe or nothing, and other actions such as a lifted second finger or a cancel change
 * nothing.
 */
package app.shader;

import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

/**
 * Listens to the game view's touches: a finger lifted near where it went down is a click, a quick
 * stroke is a swipe by its direction, a second finger drags or pinches.
 */
public abstract class TouchControl implements View.OnTouchListener {
	/** A stroke that ends within this time is a swipe. */
	public static final long SWIPE_TIME_MS = 500;
	private float downX, downY, lastX, lastY, lastDistance;
	private long downTime;

	public abstract void pointerDown(float x, float y);
	public abstract void drag(float x, float y);
	public abstract void zoom(float delta);
	public abstract void verticalSwipe(boolean up);
	public abstract void horizontalSwipe(boolean left);
	public abstract void diagonalSwipe(boolean left, boolean top);
	public abstract void click(float x, float y);
	public abstract void down(float x, float y);
	public abstract void move(float x, float y);
	public abstract void up(float x, float y);

	@Override
	public boolean onTouch(View view, MotionEvent event) {
		float x = event.getX(), y = event.getY();
		switch (event.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
				// Resets both the start point and the last point, so the drag deltas and the click
				// test begin here.
				downX = lastX = x;
				downY = lastY = y;
				downTime = event.getEventTime();
				down(x, y);
				break;
			case MotionEvent.ACTION_POINTER_DOWN:
				// Spread of pointers 0 and 1 at the moment a second finger lands, so the first
				// zoom delta is measured from it.
				lastDistance = distance(event);
				// Reports the finger that just went down, found through the action index rather
				// than pointer 0.
				pointerDown(event.getX(event.getActionIndex()), event.getY(event.getActionIndex()));
				break;
			case MotionEvent.ACTION_MOVE:
				// With two or more fingers only zoom is reported, from pointers 0 and 1; drag and
				// move are for one finger only.
				if (event.getPointerCount() > 1) {
					float distance = distance(event);
					// In pixels: positive when the fingers spread, negative when they pinch.
					zoom(distance - lastDistance);
					lastDistance = distance;
				} else {
					drag(x - lastX, y - lastY);
					move(x, y);
				}
				// Updated in both branches, so after a pinch the next one-finger drag is measured
				// from pointer 0's last position.
				lastX = x;
				lastY = y;
				break;
			case MotionEvent.ACTION_UP:
				up(x, y);
				float dx = x - downX, dy = y - downY;
				float slop = ViewConfiguration.get(view.getContext()).getScaledTouchSlop();
				// Example: with a slop of 24, a lift 10 px right and 5 px down is a click, however
				// long it took.
				if (Math.abs(dx) <= slop && Math.abs(dy) <= slop) {
					click(x, y);
				} else if (event.getEventTime() - downTime <= SWIPE_TIME_MS) {
					// One axis must be more than twice the other. Example: dx -120 with dy 40 is a
					// left swipe; dx 60 with dy 50 is diagonal with left false and top false.
					if (Math.abs(dx) > 2 * Math.abs(dy)) {
						horizontalSwipe(dx < 0);
					} else if (Math.abs(dy) > 2 * Math.abs(dx)) {
						// Screen y grows downward, so up means dy < 0.
						verticalSwipe(dy < 0);
					} else {
						diagonalSwipe(dx < 0, dy < 0);
					}
				}
				break;
		}
		// Returning true keeps the rest of each gesture coming to this listener.
		return true;
	}

	/**
	 * Only the first two pointers count.
	 */
	private static float distance(MotionEvent event) {
		return (float) Math.hypot(event.getX(0) - event.getX(1), event.getY(0) - event.getY(1));
	}
}
