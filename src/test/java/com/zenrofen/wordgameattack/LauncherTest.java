/*
 * Checks that the launcher wires each button to the right game: its type, the starting clock text,
 * a 25-entry grid drawn as 25 buttons, and zero score, word count and combo. A second test starts
 * GameActivity directly with 98 tiles and counts the letters, which pins the pool size and some
 * per-letter counts.
 */
package com.zenrofen.wordgameattack;

import static org.junit.Assert.assertEquals;

import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.HashMap;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class LauncherTest {

	@Test
	public void eachGameTypeOpensAGameWithItsTimeAndA25TileGrid() {
		int[] buttons = { R.id.attack_30sec_btn, R.id.attack_60sec_btn, R.id.attack_120sec_btn };
		// The expected text for 30000, 60000 and 120000 ms, in m:ss form.
		String[] times = { "0:30", "1:00", "2:00" };
		for (int type = 0; type < 3; type++) {
			GameActivity game = Games.start(buttons[type]).get();

			assertEquals(type, game.gameState.gameType);
			assertEquals(times[type], Games.text(game, R.id.game_timer));
			// The grid state and the drawn tile views are checked separately, so the adapter
			// cannot show fewer tiles than were dealt.
			assertEquals(25, game.gameState.grid.length);
			assertEquals(25, Games.tiles(game).length);
			assertEquals("0", Games.text(game, R.id.score_txt));
			assertEquals("0", Games.text(game, R.id.wordcount_txt));
			assertEquals("0x", Games.text(game, R.id.bonus_multiplier_txt));
		}
	}

	@Test
	public void dealingTheWholePoolDealsEachPoolEntryOnce() {
		// Built without the launcher so that it can ask for 98 tiles, which the test takes to be
		// the whole pool.
		GameActivity game = Robolectric.buildActivity(GameActivity.class,
				new Intent().putExtra("game_type", 0).putExtra("timeout", 30000)
						.putExtra("playtile_count", 98)).setup().get();

		Map<Character, Integer> counts = new HashMap<Character, Integer>();
		for (TileLetter tile : game.gameState.grid)
			counts.put(tile.getLetter(), counts.containsKey(tile.getLetter()) ? counts.get(tile.getLetter()) + 1 : 1);
		assertEquals(Integer.valueOf(12), counts.get('E'));
		assertEquals(Integer.valueOf(9), counts.get('A'));
		assertEquals(Integer.valueOf(1), counts.get('Z'));
		assertEquals(26, counts.size());
	}
}
