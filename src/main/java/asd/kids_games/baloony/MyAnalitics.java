/*
 * An analytics hook whose constructor, step and both sendError overloads return early when
 * analiticsenabled is off, and otherwise do nothing more. Both sendError overloads print the stack
 * trace before that check.
 */
package asd.kids_games.baloony;

import app.shader.ActivityHolder;
import app.shader.Analytics;

public class MyAnalitics extends Analytics {

	public MyAnalitics(String licensKey) {
		if (!ActivityHolder.getMainActivity().analiticsenabled) return;
	}

	@Override
	public void sendError(final Throwable e, final String errorDescription) {
		e.printStackTrace();
		if (!ActivityHolder.getMainActivity().analiticsenabled) return;
	}

	@Override
	public void step() {
		try {
			if (!ActivityHolder.getMainActivity().analiticsenabled) return;
		} catch (Throwable e) {
			e.printStackTrace();
		}
	}

	@Override
	public void sendError(Throwable e) {
		e.printStackTrace();
		if (!ActivityHolder.getMainActivity().analiticsenabled) return;
	}

}
