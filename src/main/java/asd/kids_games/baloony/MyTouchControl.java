/*
 * Maps touch gestures onto the running level and the renderer's TouchInput. Horizontal swipes,
 * also reached through diagonal swipes, move the Girl's target lane. Clicks are queued as
 * normalized Click events, down and move select and drag at the touch point, and up queues
 * DeselectAll. The pointer, drag, zoom and vertical swipe handlers do nothing.
 */
package asd.kids_games.baloony;

import app.shader.ActivityHolder;
import app.shader.Renderer;
import app.shader.TouchControl;
import app.shader.TouchInput;

public class MyTouchControl extends TouchControl {
	@Override
	public void pointerDown(float x, float y) {

	}

	@Override
	public void drag(float x, float y) {

	}

	@Override
	public void zoom(float delta) {

	}

	@Override
	public void verticalSwipe(boolean up) {
	}

	/**
	 * A left swipe raises X and a right swipe lowers it, clamped to -1..1, so from X = 1 a left
	 * swipe leaves it at 1. Swipes are ignored before the hero starts running and after game over.
	 */
	@Override
	public void horizontalSwipe(boolean left) {
		Level level = (Level) ActivityHolder.getMainActivity().getLevel();
		if (!level.isGameOver && ((Level.Girl)level.gameHero).girlAction
					== Level.GirlAction.Run) {
			if (left)
				((Level.Girl)level.gameHero).X =
						Math.min(1, ((Level.Girl)level.gameHero).X + 1);
			else
				((Level.Girl)level.gameHero).X =
						Math.max(-1, ((Level.Girl)level.gameHero).X - 1);
		}
	}

	@Override
	public void diagonalSwipe(boolean left, boolean top) {
		verticalSwipe(top);
		horizontalSwipe(left);
	}

	@Override
	public void click(float x, float y) {
		TouchInput in = ActivityHolder.getMainActivity().getGlesView().renderer.touchInput;
		Renderer r = in.renderer;
		// Dividing by the renderer size makes the event carry fractions of the view. For example,
		// 540 on a view 1080 wide becomes 0.5.
		x = x/r.width;
		y = y/r.height;
		in.events.add(in.new TouchEvent(TouchInput.TouchEventType.Click, x, y));
	}

	@Override
	public void down(float x, float y) {
		ActivityHolder.getMainActivity().getGlesView().renderer.touchInput.selectAt(x, y);
		ActivityHolder.getMainActivity().getGlesView().renderer.touchInput.dragAt(x, y);

	}

	@Override
	public void move(float x, float y) {
		ActivityHolder.getMainActivity().getGlesView().renderer.touchInput.selectAt(x, y);
		ActivityHolder.getMainActivity().getGlesView().renderer.touchInput.dragAt(x, y);
	}

	@Override
	public void up(float x, float y) {
		// Deselect all
		TouchInput in = ActivityHolder.getMainActivity().getGlesView().renderer.touchInput;
		in.events.add(in.new TouchEvent(TouchInput.TouchEventType.DeselectAll, 0, 0));
	}
}
