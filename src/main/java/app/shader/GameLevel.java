/*
 * Tracks one level for gameLoop. levelStep moves the hero and, after winASD or gameOverASD, counts
 * frames against the win or game-over delay. TouchInput sets playStarted.
 */
package app.shader;

/**
 * A level waits for the tap that starts play; once it ends (won or lost), play goes on for the
 * level's delay, and then levelStep answers false.
 */
public class GameLevel {
	public int levelId;
	public GameHero gameHero;
	public boolean isGameOver, isWin, playStarted;
	public int winFramesDelay, gameOverFramesDelay, framesAfterEnd;
	public int levelScore, bonusesCount;

	public GameLevel(int levelId) {
		this.levelId = levelId;
	}

	public void gameOverASD() {
		isGameOver = true;
	}

	public void winASD() {
		// A win also sets isGameOver, so it starts the end count too; isWin then picks which delay
		// applies.
		isWin = true;
		isGameOver = true;
	}

	private boolean delayLeft() {
		// Example: with winFramesDelay 30, after winASD the 30th levelStep brings framesAfterEnd
		// to 30 and makes this false; a delay of 0 ends on the first step.
		return !isGameOver || framesAfterEnd < (isWin ? winFramesDelay : gameOverFramesDelay);
	}

	public boolean isPlayInProgress() {
		return playStarted && delayLeft();
	}

	public boolean levelStep() {
		gameHero.step();
		if (isGameOver) framesAfterEnd++;
		return delayLeft();
	}
}
