/*
 * Texture, ResourceTexture and NodeTexture are inner classes, so each one needs a TextureManager
 * instance and reaches that manager's Renderer. ResourceTexture fills its texture from a drawable
 * resource. NodeTexture backs its texture with a framebuffer and a depth buffer, renders its nodes
 * into it on redraw, and then restores the screen's state.
 */
package app.shader;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.opengl.GLES20;
import android.opengl.GLUtils;

import java.util.ArrayList;

/**
 * Textures go to GL on the GL thread, the first time their id is asked for.
 */
public class TextureManager {
	public Renderer renderer;

	public TextureManager(Renderer renderer) {
		this.renderer = renderer;
	}

	public abstract class Texture {
		/**
		 * null until the texture is made; after that getTextureId returns it without any GL calls.
		 */
		public Integer textureId;
		public int minFilter = GLES20.GL_LINEAR, magFilter = GLES20.GL_LINEAR;

		public abstract Integer getTextureId();

		/**
		 * Makes and binds a GL texture with this texture's filters.
		 */
		int createTexture() {
			// Leaves the new texture bound to GL_TEXTURE_2D, and both callers rely on that for the
			// upload that follows.
			int[] ids = new int[1];
			GLES20.glGenTextures(1, ids, 0);
			GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, ids[0]);
			GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, minFilter);
			GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, magFilter);
			return ids[0];
		}
	}

	public class ResourceTexture extends Texture {
		public int resId;

		public ResourceTexture(int resId) {
			this.resId = resId;
		}

		public ResourceTexture(int resId, int minFilter, int magFilter) {
			this(resId);
			this.minFilter = minFilter;
			this.magFilter = magFilter;
		}

		@Override
		public Integer getTextureId() {
			if (textureId == null) {
				int id = createTexture();
				Bitmap bitmap = BitmapFactory.decodeResource(ActivityHolder.getContext().getResources(), resId);
				// Uploads into the texture createTexture just bound; the bitmap is recycled right
				// away because GL keeps its own copy.
				GLUtils.texImage2D(GLES20.GL_TEXTURE_2D, 0, bitmap, 0);
				bitmap.recycle();
				// Only the two non-mipmap minification filters skip this step; a mipmap filter
				// needs the levels generated, or GL treats the texture as incomplete.
				if (minFilter != GLES20.GL_LINEAR && minFilter != GLES20.GL_NEAREST) {
					GLES20.glGenerateMipmap(GLES20.GL_TEXTURE_2D);
				}
				// Assigned last, so the id is cached only after the upload has run.
				textureId = id;
			}
			return textureId;
		}
	}

	/**
	 * A texture that its nodes are drawn into, seen from eye along the direction look.
	 */
	public class NodeTexture extends Texture {
		public ArrayList<RenderNode> nodes;
		public ShaderRenderer.ShaderProgram program;
		public float[] clearColor;
		public Point3 eye, look;
		public int width, height, framebuffer;
		/**
		 * A scratch matrix that every redraw fills.
		 */
		private final float[] projection = new float[16];

		public NodeTexture(ArrayList<RenderNode> nodes, ShaderRenderer.ShaderProgram program, float[] clearColor, Point3 eye, Point3 look, int minFilter, int magFilter, int width, int height) {
			this.nodes = nodes;
			this.program = program;
			this.clearColor = clearColor;
			this.eye = eye;
			this.look = look;
			this.minFilter = minFilter;
			this.magFilter = magFilter;
			this.width = width;
			this.height = height;
		}

		@Override
		public Integer getTextureId() {
			if (textureId == null) {
				int id = createTexture();
				// Allocates width x height RGBA storage with no data; redraw fills it.
				GLES20.glTexImage2D(GLES20.GL_TEXTURE_2D, 0, GLES20.GL_RGBA, width, height, 0, GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, null);
				int[] ids = new int[2];
				// ids[0] becomes the framebuffer and ids[1] a 16-bit depth renderbuffer of the
				// same size, so drawing into the texture is depth tested.
				GLES20.glGenFramebuffers(1, ids, 0);
				GLES20.glGenRenderbuffers(1, ids, 1);
				GLES20.glBindRenderbuffer(GLES20.GL_RENDERBUFFER, ids[1]);
				GLES20.glRenderbufferStorage(GLES20.GL_RENDERBUFFER, GLES20.GL_DEPTH_COMPONENT16, width, height);
				GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, ids[0]);
				GLES20.glFramebufferTexture2D(GLES20.GL_FRAMEBUFFER, GLES20.GL_COLOR_ATTACHMENT0, GLES20.GL_TEXTURE_2D, id, 0);
				GLES20.glFramebufferRenderbuffer(GLES20.GL_FRAMEBUFFER, GLES20.GL_DEPTH_ATTACHMENT, GLES20.GL_RENDERBUFFER, ids[1]);
				// Binds the default framebuffer again so that setup leaves the screen as the
				// render target.
				GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
				framebuffer = ids[0];
				textureId = id;
			}
			return textureId;
		}

		/**
		 * Draws the nodes into the texture, then puts back the screen's framebuffer, viewport and
		 * projection.
		 */
		public void redraw() {
			getTextureId();
			// The screen projection is copied out here and written back at the end, because the
			// shared projectionMatrix is overwritten in place for this texture's camera.
			float[] screenProjection = renderer.shaderRenderer.projectionMatrix.clone();
			renderer.setCamera(projection, eye, look, width, height);
			// The values are copied into the existing array and the array is not replaced, so
			// every holder of projectionMatrix sees the texture's camera during the draw.
			System.arraycopy(projection, 0, renderer.shaderRenderer.projectionMatrix, 0, 16);
			GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, framebuffer);
			GLES20.glViewport(0, 0, width, height);
			// The clear colour is global GL state, which is why it is restored from shaderRenderer
			// afterwards.
			GLES20.glClearColor(clearColor[0], clearColor[1], clearColor[2], clearColor[3]);
			GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT | GLES20.GL_DEPTH_BUFFER_BIT);
			// The projection is uploaded on a program's first draw after its attributes are released.
			program.releaseAttribs();
			for (RenderNode node : nodes) {
				program.drawNode(node);
			}
			// Releasing again after the nodes makes the next screen draw upload the restored
			// screen projection.
			program.releaseAttribs();
			System.arraycopy(screenProjection, 0, renderer.shaderRenderer.projectionMatrix, 0, 16);
			float[] screenClear = renderer.shaderRenderer.clearColor;
			GLES20.glClearColor(screenClear[0], screenClear[1], screenClear[2], screenClear[3]);
			GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
			GLES20.glViewport(0, 0, renderer.width, renderer.height);
		}
	}
}
