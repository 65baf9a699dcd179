/*
 * Carries touches from the UI thread to the GL thread through a lock-free queue. selectAt and
 * dragAt enqueue positions divided by the GL surface size. processEvents, called by the Renderer
 * each frame, empties the queue and acts only on Click events.
 */
package app.shader;

import java.util.concurrent.ConcurrentLinkedQueue;

/**
 * Touches queued on the UI thread, at points normalised to 0..1 of the view, and drained by the
 * Renderer on the GL thread.
 */
public class TouchInput {
	public enum TouchEventType { Click, Select, Drag, DeselectAll }

	public class TouchEvent {
		public TouchEventType type;
		public float x, y;

		public TouchEvent(TouchEventType type, float x, float y) {
			this.type = type;
			this.x = x;
			this.y = y;
		}
	}

	public Renderer renderer;
	public final ConcurrentLinkedQueue<TouchEvent> events = new ConcurrentLinkedQueue<>();

	public TouchInput(Renderer renderer) {
		this.renderer = renderer;
	}

	public void selectAt(float x, float y) {
		// Example: on a 1080 x 1920 surface, a touch at (540, 480) is queued as (0.5, 0.25).
		events.add(new TouchEvent(TouchEventType.Select, x / renderer.width, y / renderer.height));
	}

	public void dragAt(float x, float y) {
		events.add(new TouchEvent(TouchEventType.Drag, x / renderer.width, y / renderer.height));
	}

	/**
	 * A Click starts play; the game has nothing to select or drag.
	 */
	public void processEvents() {
		TouchEvent event;
		// Drains everything queued, including events added during the drain, before the frame
		// moves on.
		while ((event = events.poll()) != null) {
			// The level is read for each event, so a Click that arrives before any level exists is
			// dropped.
			GameLevel level = ActivityHolder.getMainActivity().getLevel();
			if (event.type == TouchEventType.Click && level != null) {
				level.playStarted = true;
			}
		}
	}
}
