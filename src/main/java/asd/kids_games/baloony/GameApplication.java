/*
 * Application class that adds nothing to ActivityHolder's behavior.
 */
package asd.kids_games.baloony;

import app.shader.ActivityHolder;

public class GameApplication extends ActivityHolder {
}
