/*
 * Serializable snapshot of one game in progress, read and written in place by the activity and by
 * GameTimerRunnable on every tick.
 */
package com.zenrofen.wordgameattack;

import java.io.Serializable;
import java.util.List;

/** Everything a game needs to survive lifecycle events; timeLeft is in milliseconds. */
final class GameState implements Serializable {

	private static final long serialVersionUID = 1L;

	int gameType;
	int timeLeft;
	int tileCount;
	int score;
	int combo;
	int wordLength;

	boolean checkEnabled;
	boolean clearEnabled;
	boolean gameOver;
	boolean newBestScore;
	boolean newHighWordCount;

	/**
	 * The letters of the word being built, in tap order; index 0 is the first letter tapped, and a
	 * clear sets it back to null.
	 */
	TileLetter[] tiles;
	/**
	 * The dealt tiles, in grid order; its length is the playtile_count the game was started with.
	 */
	TileLetter[] grid;
	boolean[] enabledFlags;
	List foundWords;

	int timerOutlineColor;
}
