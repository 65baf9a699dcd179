/*
 * Compiles one GLSL shader source on the thread holding the current GL context and returns its id,
 * or fails with an exception that carries the driver's info log.
 */
package app.gl;

import android.opengl.GLES20;
import android.util.Log;

public class ShaderHelper {
	/**
	 * A failed compile logs the info log, deletes the shader and throws.
	 */
	public static int compileShader(int shaderType, String shaderSource) {
		int shader = GLES20.glCreateShader(shaderType);
		GLES20.glShaderSource(shader, shaderSource);
		GLES20.glCompileShader(shader);
		int[] compileStatus = new int[1];
		GLES20.glGetShaderiv(shader, GLES20.GL_COMPILE_STATUS, compileStatus, 0);
		// A zero id means glCreateShader failed, and a zero status means compilation failed; both
		// take the same path, which deletes the shader before throwing so the caller never gets an
		// unusable id.
		if (shader == 0 || compileStatus[0] == 0) {
			String log = "Error compiling shader: " + GLES20.glGetShaderInfoLog(shader);
			Log.e("ShaderHelper", log);
			GLES20.glDeleteShader(shader);
			throw new RuntimeException(log);
		}
		return shader;
	}
}
