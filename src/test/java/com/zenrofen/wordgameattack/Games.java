/*
 * A test helper that drives GameActivity through its real views under Robolectric. start goes
 * through MainActivity's button, so the intent extras are the launcher's own. deal overwrites the
 * front of the dealt grid with known letters. tap, check and click then press buttons the way a
 * player would. Only click idles the main looper afterwards, so any assertion that needs posted
 * work to have run must follow a click.
 */
package com.zenrofen.wordgameattack;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.Button;
import android.widget.GridView;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/** Starts games from the launcher and plays their tiles, as a player would. */
final class Games {

	/** Taps the launcher's button for a game type and starts the game it asks for. */
	static ActivityController<GameActivity> start(int launcherButtonId) {
		MainActivity launcher = Robolectric.buildActivity(MainActivity.class).setup().get();
		launcher.findViewById(launcherButtonId).performClick();
		// The launch is not followed for real: the next started intent is read from the launcher's
		// shadow and used to build the game.
		Intent intent = shadowOf(launcher).getNextStartedActivity();
		return Robolectric.buildActivity(GameActivity.class, intent).setup();
	}

	/** Puts the given letters first in the dealt grid (D and G at 2 points, others at 1), then clears the word. */
	static void deal(GameActivity game, String letters) {
		for (int idx = 0; idx < letters.length(); idx++) {
			char letter = letters.charAt(idx);
			// For example, DOG gives D 2, O 1 and G 2, which is the 5 points the tests expect.
			game.gameState.grid[idx] = new TileLetter(letter, "DG".indexOf(letter) >= 0 ? 2 : 1);
		}
		// tap finds tiles by the text they show, so deal relies on this clear to bring the new
		// grid letters onto the buttons.
		click(game, R.id.clear_word_btn);
	}

	/** The grid's tile buttons, in grid order. */
	static Button[] tiles(GameActivity game) {
		GridView grid = (GridView) game.findViewById(R.id.gridview);
		Button[] tiles = new Button[grid.getChildCount()];
		for (int idx = 0; idx < tiles.length; idx++)
			tiles[idx] = (Button) grid.getChildAt(idx).findViewById(R.id.tile_btn);
		return tiles;
	}

	/** Taps, for each letter of the word, the first enabled tile that shows it. */
	static void tap(GameActivity game, String word) {
		for (char letter : word.toCharArray()) {
			for (Button tile : tiles(game)) {
				// Matching only enabled tiles lets a repeated letter take the next free tile. A
				// letter with no free tile is skipped without error.
				if (tile.isEnabled() && tile.getText().toString().equals(String.valueOf(letter))) {
					tile.performClick();
					break;
				}
			}
		}
	}

	/** Builds the word from the grid and checks it. */
	static void check(GameActivity game, String word) {
		tap(game, word);
		click(game, R.id.check_word_btn);
	}

	static void click(GameActivity game, int buttonId) {
		game.findViewById(buttonId).performClick();
		// Runs anything the click posted to the main looper before the caller asserts.
		shadowOf(Looper.getMainLooper()).idle();
	}

	static String text(GameActivity game, int id) {
		return ((TextView) game.findViewById(id)).getText().toString();
	}
}
