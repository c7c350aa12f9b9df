package com.zenrofen.wordgameattack;

import com.openfeint.api.resource.Score;

/** Callback handler used to respond to attempts to submit the word count to the leaderboard. */
final class WordCountCallback extends Score.SubmitToCB {

	private GameActivity activity = null;
	
	WordCountCallback(GameActivity activity) {
		this.activity = activity;
	}

	/**
	 * Nothing is done on success; the dialog's word count comes from preferences.
	 */
	@Override
	public final void onSuccess(boolean newHighScore) {
	}
}
