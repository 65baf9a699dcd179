/*
 * Base for the ad sources that BaseGameActivity drives. Constructing one stores it in the
 * activity's ads map under adIndex. The activity then forwards every lifecycle call to it and, in
 * ascending adIndex order, asks each source to show or to take a back press.
 */
package app.shader;

/**
 * An interstitial ad source. It registers itself with the running activity under its number, which
 * runs its onCreate and hands on the activity's lifecycle and back presses.
 */
public abstract class AbstractAds {
	public int adIndex;
	public String adName;
	public volatile boolean isReady;
	public int loads;

	public AbstractAds(int adIndex) {
		this.adIndex = adIndex;
		// The activity must already be in ActivityHolder, so a source can only be made once
		// BaseGameActivity.onCreate has set it; an equal adIndex replaces the earlier source.
		ActivityHolder.getMainActivity().ads.put(adIndex, this);
	}

	public abstract void onCreate();
	public abstract boolean show();
	public abstract void onPause();
	public abstract void onResume();
	public abstract void onDestroy();
	public abstract void onStop();
	public abstract void onStart();
	public abstract boolean onBackPressed();
}
