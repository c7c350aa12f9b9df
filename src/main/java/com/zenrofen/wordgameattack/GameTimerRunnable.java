/*
 * Counts the game clock down in fixed steps on the activity's handler. Each run takes TICK_MS off
 * gameState.timeLeft, redraws the timer text and its outline, then either reposts itself or, at
 * zero, calls GameActivity.timesUp. Because it changes gameState in place, removing its callbacks
 * from the handler freezes the clock exactly where it is.
 */
package com.zenrofen.wordgameattack;

import android.graphics.Color;

/**
 * One timer tick: takes the time since the last tick off the timer value (gameState.timeLeft),
 * shows it, and posts itself again until the time is up.
 */
final class GameTimerRunnable implements Runnable {

	// Milliseconds between ticks; GameActivity.onResume posts the first tick after the same delay.
	static final int TICK_MS = 100;

	// The timer outline turns to this color at 10 seconds and below.
	private static final int WARNING_OUTLINE_COLOR = Color.RED;

	private final GameActivity activity;

	GameTimerRunnable(GameActivity activity) {
		this.activity = activity;
	}

	public void run() {
		GameState gameState = activity.gameState;
		// The clamp means a value that is not a multiple of 100 still lands on exactly 0 and ends
		// the game: 50 becomes 0, not -50, which would fail the test below and repost forever.
		gameState.timeLeft = Math.max(0, gameState.timeLeft - TICK_MS);
		activity.timerText.setText(GameActivity.formatTime(gameState.timeLeft));

		// The test is <=, so the outline is already red at exactly 10000 ms. The color is stored
		// in gameState as well as set on the view.
		gameState.timerOutlineColor = gameState.timeLeft <= 10000 ? WARNING_OUTLINE_COLOR : Color.TRANSPARENT;
		activity.timerText.setOutlineColor(gameState.timerOutlineColor);

		// No repost at zero, so the clock stops for good once timesUp runs.
		if (gameState.timeLeft == 0)
			activity.timesUp();
		else
			activity.handler.postDelayed(this, TICK_MS);
	}
}
