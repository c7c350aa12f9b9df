/*
 * An immutable tile: its letter and points are fixed at construction, so one instance can be
 * shared between the grid and the word and serialized inside GameState.
 */
package com.zenrofen.wordgameattack;

import java.io.Serializable;

/** A letter tile and the points it scores. */
final class TileLetter implements Serializable {

	private static final long serialVersionUID = 1L;

	private final char letter;
	private final int points;

	TileLetter(char letter, int points) {
		this.letter = letter;
		this.points = points;
	}

	char getLetter() {
		return letter;
	}

	int getPoints() {
		return points;
	}
}
