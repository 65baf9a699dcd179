/*
 * Drives each frame on the GL thread in a fixed order: upload waiting models, apply queued
 * touches, step the game through the activity, clear the screen, then pass drawing to gameRenderer
 * with the frame number and the milliseconds since the last frame. It also owns the shared scene
 * state, which is the projection held in shaderRenderer, the camera vectors, the textures and the
 * model loader. It turns screen points into world rays.
 */
package app.shader;

import android.content.Context;
import android.graphics.Paint;
import android.opengl.GLES20;
import android.opengl.GLSurfaceView;
import android.opengl.Matrix;
import android.os.SystemClock;
import android.util.DisplayMetrics;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/**
 * The engine's GL renderer: each frame loads waiting models, drains the touch queue, runs the game
 * loop, then draws the scene through the game's LevelRenderer.
 */
public class Renderer implements GLSurfaceView.Renderer {
	public static class Balance {
		public float offset;
	}

	public TouchInput touchInput = new TouchInput(this);
	/**
	 * width and height are the GL surface size from onSurfaceChanged; screenWidth and screenHeight
	 * are the display size read once in the constructor, and the two can differ.
	 */
	public int width, height, screenWidth, screenHeight, frameCounter;
	public LevelRenderer gameRenderer;
	public ShaderRenderer shaderRenderer = new ShaderRenderer();
	public TextureManager textureManager = new TextureManager(this);
	public ModelLoader modelLoader = new ModelLoader();
	public float zoom = 1, zoomSize, baseSize, scaledSize, density;
	public Balance balance = new Balance();
	/**
	 * The camera starts at z 1, looks along +y with +z up; setCamera adds cameraTarget to the eye,
	 * so it acts as a direction and not as a point.
	 */
	public Point3 cameraPosition = new Point3(0, 0, 1), cameraTarget = new Point3(0, 1, 0), upVector = new Point3(0, 0, 1);
	/** The one view distance: the far plane, the draw range of the lines and the glow's fade. */
	public float maxDistance = 100;
	/** A unit quad of two triangles in the plane z = 0. */
	public Model3D flowerModel, groundMesh, sharedModel;
	/**
	 * Stays 0 until the first frame, which therefore reports a frame time of 0.
	 */
	private long lastFrameTime;

	public Renderer(Context context) {
		DisplayMetrics metrics = context.getResources().getDisplayMetrics();
		density = metrics.density;
		screenWidth = metrics.widthPixels;
		screenHeight = metrics.heightPixels;
		Model3D quad = new Model3D();
		// Six vertices form two triangles, every normal points along +z, and texture v runs from 1
		// at y = -0.5 to 0 at y = 0.5.
		quad.frames.add(new ModelFrame(
				new float[]{-.5f, -.5f, 0, .5f, -.5f, 0, -.5f, .5f, 0, .5f, .5f, 0, -.5f, .5f, 0, .5f, -.5f, 0},
				new float[]{0, 0, 1, 0, 0, 1, 0, 0, 1, 0, 0, 1, 0, 0, 1, 0, 0, 1},
				new float[]{0, 1, 1, 1, 0, 0, 1, 0, 0, 0, 1, 1}));
		// Registered while still unready, so the first loadModels uploads it on the GL thread.
		modelLoader.add(quad);
		// All three fields share one model, so changing the frames through one field changes them
		// for all three.
		flowerModel = groundMesh = sharedModel = quad;
	}

	@Override
	public void onSurfaceCreated(GL10 gl, EGLConfig config) {
		GLES20.glEnable(GLES20.GL_DEPTH_TEST);
		GLES20.glEnable(GLES20.GL_CULL_FACE);
		// The clear colour is read from shaderRenderer only when the surface is created; any later
		// change to that array needs a new glClearColor, as NodeTexture.redraw does.
		float[] c = shaderRenderer.clearColor;
		GLES20.glClearColor(c[0], c[1], c[2], c[3]);
	}

	@Override
	public void onSurfaceChanged(GL10 gl, int width, int height) {
		GLES20.glViewport(0, 0, width, height);
		this.width = width;
		// These sizes are kept for the aspect ratio, for TouchInput's normalisation and for
		// restoring the viewport after drawing into a NodeTexture.
		this.height = height;
	}

	@Override
	public void onDrawFrame(GL10 gl) {
		BaseGameActivity activity = ActivityHolder.getMainActivity();
		try {
			frameCounter++;
			long now = SystemClock.uptimeMillis();
			// Example: frames at 1000 ms and 1016 ms give 16; the first frame gives 0.
			long frameTimeMs = lastFrameTime == 0 ? 0 : now - lastFrameTime;
			lastFrameTime = now;
			// Models load first, so anything created during gameLoop is uploaded on the next
			// frame.
			modelLoader.loadModels();
			// Touches come before the game step, so a tap takes effect in this frame's levelStep.
			touchInput.processEvents();
			activity.gameLoop();
			GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT | GLES20.GL_DEPTH_BUFFER_BIT);
			gameRenderer.render(null, frameCounter, frameTimeMs);
		} catch (Throwable e) {
			activity.getMyAnalitics().sendError(e, "onDrawFrame");
		}
		activity.getMyAnalitics().step();
	}

	/**
	 * result = the perspective projection out to maxDistance times the view from eye along the
	 * direction look.
	 */
	public void setCamera(float[] result, Point3 eye, Point3 look, int width, int height) {
		float[] view = new float[16], projection = new float[16];
		// The look-at target is eye plus look, so look is a direction and its length does not
		// matter.
		Matrix.setLookAtM(view, 0, eye.getX(), eye.getY(), eye.getZ(), eye.getX() + look.getX(), eye.getY() + look.getY(), eye.getZ() + look.getZ(), upVector.getX(), upVector.getY(), upVector.getZ());
		// Uses a 45 degree vertical field of view and a near plane of 0.1; a zero height falls
		// back to aspect 1. Example: 1080 x 1920 gives aspect 0.5625.
		Matrix.perspectiveM(projection, 0, 45, height > 0 ? (float) width / height : 1, 0.1f, maxDistance);
		// Computes projection times view, so the view is applied to points first.
		Matrix.multiplyMM(result, 0, projection, 0, view, 0);
	}

	public void updateCamera() {
		// Writes straight into the shared projectionMatrix, which screenToPoint inverts and
		// NodeTexture saves and restores.
		setCamera(shaderRenderer.projectionMatrix, cameraPosition, cameraTarget, width, height);
	}

	/**
	 * The world direction of the ray from the camera through a screen point given in -0.5..0.5.
	 */
	public Point3 screenToPoint(float x, float y) {
		float[] inverse = new float[16], near = new float[4], far = new float[4];
		Matrix.invertM(inverse, 0, shaderRenderer.projectionMatrix, 0);
		// Doubling turns -0.5..0.5 into normalised device coordinates -1..1; z -1 and z 1 are the
		// near and far planes.
		Matrix.multiplyMV(near, 0, inverse, 0, new float[]{2 * x, 2 * y, -1, 1}, 0);
		Matrix.multiplyMV(far, 0, inverse, 0, new float[]{2 * x, 2 * y, 1, 1}, 0);
		// Dividing by w leaves clip space, and far minus near gives a direction that is not
		// normalised; call normalize when a unit vector is needed.
		return new Point3(far[0] / far[3] - near[0] / near[3], far[1] / far[3] - near[1] / near[3], far[2] / far[3] - near[2] / near[3]);
	}

	public static float getTextWidth(String text, float size) {
		// Makes a new Paint on every call and returns the text width in pixels at that size in the
		// default typeface.
		Paint paint = new Paint();
		paint.setTextSize(size);
		return paint.measureText(text);
	}
}
