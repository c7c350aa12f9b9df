/*
 * Stand-in for the leaderboard service's client library, whose service is gone and which no
 * registry serves. Each leaderboard keeps the scores submitted to it in memory, for this run only.
 */
package com.openfeint.api.resource;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Leaderboard {

	private static final Map<String, List<Score>> boards = new HashMap<String, List<Score>>();

	public final String id;

	public Leaderboard(String id) {
		this.id = id;
	}

	/** The scores submitted to this leaderboard so far, oldest first. */
	public List<Score> getScores() {
		List<Score> scores = boards.get(id);
		if (scores == null)
			boards.put(id, scores = new ArrayList<Score>());
		return scores;
	}
}
