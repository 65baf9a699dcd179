/*
 * Hooks the Renderer calls: sendError gets any throwable a frame raises, and step runs after every
 * frame, failed or not.
 */
package app.shader;

/**
 * Error reports and a step that the Renderer runs once a frame.
 */
public abstract class Analytics {
	public abstract void sendError(Throwable e, String errorDescription);
	public abstract void sendError(Throwable e);
	public abstract void step();
}
