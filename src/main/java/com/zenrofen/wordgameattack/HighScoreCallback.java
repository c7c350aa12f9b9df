package com.zenrofen.wordgameattack;

import com.openfeint.api.resource.Score;

/** Callback handler used to respond to attempts to submit the score to the leaderboard. */
final class HighScoreCallback extends Score.SubmitToCB {
	
	private GameActivity activity = null;

	HighScoreCallback(GameActivity activity) {
		this.activity = activity;
	}
	
	/**
	 * Nothing is done on success; the times-up dialog uses only locally saved values.
	 */
	@Override
	public final void onSuccess(boolean newHighScore) {
	}
}
