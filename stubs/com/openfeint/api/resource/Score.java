/*
 * Stand-in for the leaderboard service's client library, whose service is gone and which no
 * registry serves. A submitted score is kept in its leaderboard's memory and answered at once.
 */
package com.openfeint.api.resource;

import java.util.List;

public class Score {

	public final long score;
	public final String displayText;
	// Extra data sent along with the score.
	public byte[] blob;

	public Score(long score, String displayText) {
		this.score = score;
		this.displayText = displayText;
	}

	/** Adds this score to the leaderboard and calls back, with true when it tops the board. */
	public void submitTo(Leaderboard leaderboard, SubmitToCB cb) {
		List<Score> scores = leaderboard.getScores();
		boolean newHighScore = true;
		for (Score other : scores)
			newHighScore &= score > other.score;
		scores.add(this);
		cb.onSuccess(newHighScore);
	}

	public abstract static class SubmitToCB {
		public abstract void onSuccess(boolean newHighScore);
	}
}
