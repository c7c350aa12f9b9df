package com.zenrofen.wordgameattack;

import java.io.Serializable;
import java.util.List;

/**
 * Everything a game needs to survive lifecycle events. GameActivity's class comment says what it
 * puts in each field.
 */
final class GameState implements Serializable {

	private static final long serialVersionUID = 1L;

	int remainingTime;
	int wordsFound;
	int highestScore;
	int hintsUsed;
	int skipsUsed;
	int gridSize;

	boolean paused;
	boolean finished;
	boolean started;
	boolean soundMuted;
	boolean timedOut;

	TileLetter[] tiles;
	TileLetter[] grid;
	boolean[] usedFlags;
	List foundWords;

	int timerOutlineColor;
}
