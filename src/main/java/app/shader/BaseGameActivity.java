/*
 * Ties the UI thread and the GL thread together. The UI thread builds the view, levels and ads and
 * forwards lifecycle calls to the view and every ad. The Renderer calls gameLoop on the GL thread
 * each frame, and gameLoop hands any ad showing back to the UI thread. levelAbstract, the current
 * level, is read both there and by TouchInput.
 */
package app.shader;

import android.app.Activity;
import android.os.Bundle;
import android.util.SparseArray;

/**
 * The game's activity: sets up the GL view with the engine's Renderer, the game's renderer and
 * touch control, creates the first level and the ads, and runs the game loop for the Renderer.
 */
public abstract class BaseGameActivity extends Activity {
	public GameLevel levelAbstract;
	public boolean analiticsenabled;
	public Analytics myAnaliticsStack;
	public UtilMetods utilMetods = new UtilMetods();
	/** The ads that registered themselves, by their number. */
	public SparseArray<AbstractAds> ads = new SparseArray<>();
	private GlesView glesView;

	public abstract void addADS();
	public abstract LevelRenderer createRenderer();
	public abstract TouchControl createTouchControl();
	public abstract void createGame(int levelNumber);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Set first because the ads' constructors, and later the Renderer on every frame, reach
		// the activity through ActivityHolder.
		ActivityHolder.mainActivity = this;
		glesView = new GlesView(this);
		// The game renderer is in place before setContentView attaches the view, so the GL thread
		// never draws without it.
		glesView.renderer.gameRenderer = createRenderer();
		glesView.setOnTouchListener(createTouchControl());
		createGame(0);
		addADS();
		setContentView(glesView);
	}

	/**
	 * Runs after the subclass's onCreate, so analytics is there for the ads.
	 */
	@Override
	protected void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);
		// Runs in ascending adIndex order, since SparseArray keeps its keys sorted; the lifecycle
		// loops below use the same order.
		for (int i = 0; i < ads.size(); i++) ads.valueAt(i).onCreate();
	}

	/**
	 * Once a frame on the GL thread: steps the level; when it is over, a win goes to the next level,
	 * a loss shows the first ad that can and starts the same level again.
	 */
	public void gameLoop() {
		// Returns while no level exists or levelStep still reports delay frames left, so only the
		// frame on which the end delay runs out goes further.
		if (levelAbstract == null || levelAbstract.levelStep()) return;
		if (levelAbstract.isWin) {
			// A win asks for levelId + 1; nothing here bounds that number, so createGame decides
			// what a number past the last level means.
			createGame(levelAbstract.levelId + 1);
		} else {
			// show() has to run on the UI thread because gameLoop runs on the GL thread. The first
			// source whose show returns true stops the loop, so at most one ad shows per loss.
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					for (int i = 0; i < ads.size(); i++) {
						if (ads.valueAt(i).show()) break;
					}
				}
			});
			// The restart happens at once on the GL thread and does not wait for the ad.
			createGame(levelAbstract.levelId);
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
		for (int i = 0; i < ads.size(); i++) ads.valueAt(i).onStart();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The GL view must hear onResume and onPause from its activity, so that its render thread
		// resumes and pauses with it.
		glesView.onResume();
		for (int i = 0; i < ads.size(); i++) ads.valueAt(i).onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
		glesView.onPause();
		for (int i = 0; i < ads.size(); i++) ads.valueAt(i).onPause();
	}

	@Override
	protected void onStop() {
		super.onStop();
		for (int i = 0; i < ads.size(); i++) ads.valueAt(i).onStop();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		for (int i = 0; i < ads.size(); i++) ads.valueAt(i).onDestroy();
	}

	@Override
	public void onBackPressed() {
		for (int i = 0; i < ads.size(); i++) {
			// The first ad that consumes the back press ends the handling; if none does, the
			// activity's default back behaviour runs.
			if (ads.valueAt(i).onBackPressed()) return;
		}
		super.onBackPressed();
	}

	public GameLevel getLevel() {
		return levelAbstract;
	}

	public GlesView getGlesView() {
		return glesView;
	}

	public Analytics getMyAnalitics() {
		return myAnaliticsStack;
	}

	public SoundLoader getSound() {
		return SoundLoader.getSound();
	}

	public String getAppId() {
		return getPackageName();
	}

	public void runIt_parallelThread(Runnable runnable) {
		// Starts a new thread on every call, so the runnable must not touch GL state or views
		// directly.
		new Thread(runnable).start();
	}
}
