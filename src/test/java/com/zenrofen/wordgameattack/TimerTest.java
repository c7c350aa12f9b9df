/*
 * Drives the game clock through Robolectric's main looper: tick timing, the red warning, pausing,
 * and what happens at zero. At zero, play is disabled, records go to the WordAttackPrefs
 * preferences, scores go to two leaderboards, and a dialog lists only the records that were
 * beaten. playDogUntilTimesUp seeds the stored records first, so each case starts from known
 * bests.
 */
package com.zenrofen.wordgameattack;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.widget.Button;
import android.widget.TextView;

import com.openfeint.api.resource.Leaderboard;
import com.openfeint.api.resource.Score;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.List;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class TimerTest {

	private static SharedPreferences prefs() {
		return RuntimeEnvironment.getApplication().getSharedPreferences("WordAttackPrefs", Context.MODE_PRIVATE);
	}

	/** Plays DOG (5 points, 1 word) in a 30-second game over stored records, and lets the time run out. */
	private static GameActivity playDogUntilTimesUp(int bestScore, int highWordCount) {
		// commit writes at once, so the game started next reads these values.
		prefs().edit().putInt("30sec_attack", bestScore).putInt("high_word_count", highWordCount).commit();
		GameActivity game = Games.start(R.id.attack_30sec_btn).get();
		Games.deal(game, "DOG");
		Games.check(game, "DOG");
		// 31 s covers the 30 s clock; DOG has 3 letters, so it adds no bonus time.
		ShadowLooper.idleMainLooper(31, TimeUnit.SECONDS);
		return game;
	}

	private static String dialogText(int id) {
		TextView view = (TextView) ShadowAlertDialog.getLatestAlertDialog().findViewById(id);
		// Null means the dialog has no such view, which the tests read as that record line not
		// being shown.
		return view == null ? null : view.getText().toString();
	}

	@Test
	public void theClockCountsDownWarnsAndStopsWhilePaused() {
		ActivityController<GameActivity> controller = Games.start(R.id.attack_30sec_btn);
		GameActivity game = controller.get();

		ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);
		// Fifty ticks of 100 ms take 5 s off the 30 s.
		assertEquals("0:25", Games.text(game, R.id.game_timer));
		assertEquals(Color.TRANSPARENT, game.gameState.timerOutlineColor);

		ShadowLooper.idleMainLooper(15, TimeUnit.SECONDS);
		assertEquals("0:10", Games.text(game, R.id.game_timer));
		// At 10000 ms the <= test is already true, so the warning color is set.
		assertTrue(game.gameState.timerOutlineColor != Color.TRANSPARENT);

		controller.pause();
		ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);
		// Time spent paused is not counted; the value holds at 10000.
		assertEquals(10000, game.gameState.timeLeft);
		controller.resume();
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
		// One second after resuming, ten ticks leave 9000 ms.
		assertEquals("0:09", Games.text(game, R.id.game_timer));
	}

	@Test
	public void timesUpEndsPlaySavesAndSubmitsTheRecords() {
		GameActivity game = playDogUntilTimesUp(0, 0);

		assertEquals("0:00", Games.text(game, R.id.game_timer));
		assertFalse(game.findViewById(R.id.check_word_btn).isEnabled());
		assertFalse(game.findViewById(R.id.clear_word_btn).isEnabled());
		for (Button tile : Games.tiles(game))
			assertFalse(tile.isEnabled());
		// 5 and 1 beat the seeded zeros, so both are saved.
		assertEquals(5, prefs().getInt("30sec_attack", 0));
		assertEquals(1, prefs().getInt("high_word_count", 0));

		String letters = "";
		for (TileLetter tile : game.gameState.grid)
			letters += tile.getLetter();
		// The leaderboard ids the game submits to; the last entry on each board is this game's.
		List<Score> scores = new Leaderboard("857596").getScores();
		// The display text is the score, a dash, then all the grid's letters in grid order.
		assertEquals("5 - " + letters, scores.get(scores.size() - 1).displayText);
		List<Score> wordCounts = new Leaderboard("888187").getScores();
		// The word-count board receives the count itself as its score.
		assertEquals(1, wordCounts.get(wordCounts.size() - 1).score);

		assertEquals("5", dialogText(R.id.score_txt));
		assertEquals("1", dialogText(R.id.wordcount_txt));
		// The dialog's positive button finishes the activity.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();
		assertTrue(game.isFinishing());
	}

	@Test
	public void theDialogShowsOnlyTheRecordsBeaten() {
		// A tie beats nothing.
		playDogUntilTimesUp(5, 1);
		assertNull(dialogText(R.id.score_txt));
		assertNull(dialogText(R.id.wordcount_txt));

		// Beating only the score shows only the score line.
		playDogUntilTimesUp(4, 1);
		assertEquals("5", dialogText(R.id.score_txt));
		assertNull(dialogText(R.id.wordcount_txt));

		// Beating only the word count shows only that line, and the higher stored best score is
		// left unchanged.
		playDogUntilTimesUp(100, 0);
		assertNull(dialogText(R.id.score_txt));
		assertEquals("1", dialogText(R.id.wordcount_txt));
		assertEquals(100, prefs().getInt("30sec_attack", 0));
	}
}
