/*
 * Lazily creates one shared SoundPool with up to 8 streams on the music stream. loadSound returns
 * the pool's id for a raw resource. play plays that id once, at the same volume on both sides and
 * at normal rate.
 */
package app.shader;

import android.media.AudioManager;
import android.media.SoundPool;

/**
 * All sounds go into one SoundPool; getSound() gives the player of the loaded ids.
 */
public class SoundLoader {
	private static SoundLoader sound;
	public final SoundPool soundPool = new SoundPool(8, AudioManager.STREAM_MUSIC, 0);

	public static synchronized SoundLoader getSound() {
		if (sound == null) sound = new SoundLoader();
		return sound;
	}

	public static int loadSound(int resId) {
		// SoundPool loads asynchronously, so an id played before its load finishes is not heard.
		return getSound().soundPool.load(ActivityHolder.getContext(), resId, 1);
	}

	public void play(int soundId, float volume, int priority) {
		soundPool.play(soundId, volume, volume, priority, 0, 1f);
	}
}
