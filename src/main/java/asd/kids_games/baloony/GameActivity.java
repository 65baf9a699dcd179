/*
 * Wires the game into BaseGameActivity: it creates the two ad providers, the renderer, the touch
 * control and the level for a chosen number. On create it turns on analytics and loads the three
 * sound ids.
 */
package asd.kids_games.baloony;

import android.os.Build;
import android.os.Bundle;

import app.shader.SoundLoader;
import app.shader.TouchControl;
import app.shader.LevelRenderer;
import app.shader.BaseGameActivity;

public class GameActivity extends BaseGameActivity {
    /**
     * Each stays -1 until onCreate loads it; if a load throws, that one and any after it keep -1.
     */
    public static int WIN = -1;
    public static int BONUS = -1;
    public static int FAIL = -1;



    @Override
    public void addADS() {
        // Ads are only created on API 16 (JELLY_BEAN) and above, and the objects are not kept
        // here.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                new AdMobAds("YOUR_ADMOB_APP_ID", "YOUR_ADMOB_AD_UNIT_ID");
                new ChartBoostAds("YOUR_CHARTBOOST_APP_ID", "YOUR_CHARTBOOST_APP_SIGNATURE");
        }
    }

    @Override
    public LevelRenderer createRenderer() {
        return new GameRenderer(getGlesView().renderer);
    }

    @Override
    public TouchControl createTouchControl() {
        return new MyTouchControl();
    }

    @Override
    public void createGame(int mUserLevelNumber) {
        // A negative level number returns early and leaves levelAbstract as it was.
        if (mUserLevelNumber < 0) {
            return;
        }
        levelAbstract = new Level(mUserLevelNumber);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        analiticsenabled = true;
        myAnaliticsStack = new MyAnalitics("YOUR_ANALYTICS_API_KEY");
        try {
            WIN = SoundLoader.loadSound(R.raw.win);
            BONUS = SoundLoader.loadSound(R.raw.sharik_good);
            FAIL = SoundLoader.loadSound(R.raw.sharik_bad);
        } catch (Throwable e) {
            getMyAnalitics().sendError(e, "load sounds");
        }
    }

}
