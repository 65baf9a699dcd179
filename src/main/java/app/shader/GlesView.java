/*
 * A GLSurfaceView that asks for an OpenGL ES 2 context and draws through a Renderer it creates;
 * BaseGameActivity reaches that Renderer through the renderer field.
 */
package app.shader;

import android.content.Context;
import android.opengl.GLSurfaceView;

/**
 * The game's view: an OpenGL ES 2 surface drawn by the engine's Renderer.
 */
public class GlesView extends GLSurfaceView {
	public app.shader.Renderer renderer;

	public GlesView(Context context) {
		super(context);
		// GLSurfaceView accepts the client version only before setRenderer, so this line must stay
		// first.
		setEGLContextClientVersion(2);
		renderer = new app.shader.Renderer(context);
		setRenderer(renderer);
	}
}
