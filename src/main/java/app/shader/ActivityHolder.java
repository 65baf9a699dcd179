/*
 * Keeps the application context and the current BaseGameActivity in statics, so engine classes
 * such as SoundLoader and the textures can reach them without being given a Context.
 */
package app.shader;

import android.app.Application;
import android.content.Context;

/**
 * The application: holds its context and the running game activity for the engine's classes.
 */
public class ActivityHolder extends Application {
	private static Context context;
	/**
	 * Set by BaseGameActivity.onCreate and null until then.
	 */
	static BaseGameActivity mainActivity;

	@Override
	public void onCreate() {
		super.onCreate();
		context = getApplicationContext();
	}

	public static Context getContext() {
		return context;
	}

	public static BaseGameActivity getMainActivity() {
		return mainActivity;
	}
}
