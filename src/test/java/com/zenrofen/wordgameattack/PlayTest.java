/*
 * Plays GameActivity through its buttons and checks the word-building rules: tap order and the
 * ten-letter cap, scoring, time bonus and combo, the rejection of repeated and unknown words,
 * clearing, restoring after recreation, and how OutlineTextView draws and measures. Most tests
 * first deal known letters, so every word they check is on the grid.
 */
package com.zenrofen.wordgameattack;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;
import android.widget.Button;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PlayTest {

	/** Each tile's letter, then + when it can be tapped and - when it is used. */
	private static String tileStates(GameActivity game) {
		// The whole grid as one string for comparing; a grid starting G, A, R with the R used
		// reads G+A+R-.
		String states = "";
		for (Button tile : Games.tiles(game))
			states += tile.getText() + (tile.isEnabled() ? "+" : "-");
		return states;
	}

	private static boolean enabled(GameActivity game, int id) {
		return game.findViewById(id).isEnabled();
	}

	@Test
	public void tappingTilesBuildsTheWordInTapOrder() {
		GameActivity game = Games.start(R.id.attack_60sec_btn).get();
		Button[] tiles = Games.tiles(game);

		// Tapping the fourth tile first shows that the word follows tap order, not grid order.
		tiles[3].performClick();
		assertFalse(tiles[3].isEnabled());
		assertTrue(enabled(game, R.id.clear_word_btn));
		// One letter cannot be checked, so the check button stays off until a second tap.
		assertFalse(enabled(game, R.id.check_word_btn));

		tiles[0].performClick();
		assertTrue(enabled(game, R.id.check_word_btn));
		assertEquals(2, game.gameState.wordLength);
		// tiles[0] holds the first letter tapped, from tile 3, and tiles[1] the second, from tile
		// 0.
		assertEquals(tiles[3].getText().toString(), String.valueOf(game.gameState.tiles[0].getLetter()));
		assertEquals(tiles[0].getText().toString(), String.valueOf(game.gameState.tiles[1].getLetter()));
		// The third playfield slot is still empty and shows the placeholder, while the filled
		// first slot shows something else.
		assertEquals(game.getResources().getDrawable(R.drawable.playfield_placeholder).getConstantState(),
				game.findViewById(R.id.playfield_tile_2).getBackground().getConstantState());
		assertFalse(game.findViewById(R.id.playfield_tile_0).getBackground().getConstantState()
				.equals(game.findViewById(R.id.playfield_tile_2).getBackground().getConstantState()));

		// The playfield holds ten letters: an eleventh tap leaves its tile free.
		for (int idx = 4; idx < 13; idx++)
			tiles[idx].performClick();
		assertEquals(10, game.gameState.wordLength);
		// Tile 12 is the eleventh tap (3, then 0, then 4 to 12), so it stays free.
		assertTrue(tiles[12].isEnabled());
	}

	@Test
	public void checkingAKnownWordScoresAndCountsIt() {
		GameActivity game = Games.start(R.id.attack_30sec_btn).get();
		// DOG scores D 2 + O 1 + G 2 = 5, at combo 0.
		Games.deal(game, "DOG");

		Games.check(game, "DOG");

		assertEquals("5", Games.text(game, R.id.score_txt));
		assertEquals("1", Games.text(game, R.id.wordcount_txt));
		assertEquals(game.getString(R.string.correct_word_txt_fmt, 5), ShadowToast.getTextOfLatestToast());
		// A correct word empties the playfield and frees every tile again.
		assertEquals(0, game.gameState.wordLength);
		for (Button tile : Games.tiles(game))
			assertTrue(tile.isEnabled());
		assertFalse(enabled(game, R.id.check_word_btn));
	}

	@Test
	public void checkRulesForLengthRepeatsAndUnknownWords() {
		GameActivity game = Games.start(R.id.attack_30sec_btn).get();
		// Eleven letters, enough for DOGS, GARDEN, RED and the unknown XQZ.
		Games.deal(game, "GARDENSOXQZ");
		// The clock is stopped so that only bonus time moves the timer value.
		game.handler.removeCallbacks(game.timerTick);

		// 4+ letters add length x 1000 ms.
		Games.check(game, "DOGS");
		// DOGS scores 2+1+2+1 = 6 and adds 4 x 1000 ms.
		assertEquals(30000 + 4000, game.gameState.timeLeft);

		// 6+ letters score at the old factor, then raise the combo.
		Games.check(game, "GARDEN");
		assertEquals("1x", Games.text(game, R.id.bonus_multiplier_txt));
		// GARDEN adds 2+1+1+2+1+1 = 8 to DOGS' 6. Combo 0 still counts each point once, so the
		// factor is the combo plus one.
		assertEquals(6 + 8, game.gameState.score);
		assertEquals(30000 + 4000 + 6000, game.gameState.timeLeft);

		// A repeated word is turned away and keeps the combo.
		Games.check(game, "DOGS");
		assertEquals(game.getString(R.string.already_used_txt), ShadowToast.getTextOfLatestToast());
		// The repeat is not counted, so the count stays at 2.
		assertEquals("2", Games.text(game, R.id.wordcount_txt));
		assertEquals("1x", Games.text(game, R.id.bonus_multiplier_txt));

		// The combo multiplies: R(1)+E(1)+D(2) = 4, times 2.
		Games.check(game, "RED");
		// 14 from the two earlier words, plus RED's doubled 8, gives 22.
		assertEquals(String.valueOf(14 + 8), Games.text(game, R.id.score_txt));

		// An unknown word resets the combo.
		Games.check(game, "XQZ");
		assertEquals(game.getString(R.string.incorrect_word_txt), ShadowToast.getTextOfLatestToast());
		assertEquals("0x", Games.text(game, R.id.bonus_multiplier_txt));
		// The count stays at 3 (DOGS, GARDEN, RED); the unknown word is not counted.
		assertEquals("3", Games.text(game, R.id.wordcount_txt));
		// A rejected word still empties the playfield.
		assertEquals(0, game.gameState.wordLength);
	}

	@Test
	public void clearingEmptiesTheWordAndKeepsTheScore() {
		GameActivity game = Games.start(R.id.attack_30sec_btn).get();
		Games.deal(game, "GARDEN");
		// GARDEN scores 8 and raises the combo to 1x, both of which the clear below must leave
		// alone.
		Games.check(game, "GARDEN");

		Games.tap(game, "DEN");
		Games.click(game, R.id.clear_word_btn);

		assertEquals(0, game.gameState.wordLength);
		// The first word slot is set back to null, not only the length reset.
		assertEquals(null, game.gameState.tiles[0]);
		for (Button tile : Games.tiles(game))
			assertTrue(tile.isEnabled());
		assertFalse(enabled(game, R.id.clear_word_btn));
		assertEquals("8", Games.text(game, R.id.score_txt));
		assertEquals("1", Games.text(game, R.id.wordcount_txt));
		assertEquals("1x", Games.text(game, R.id.bonus_multiplier_txt));
	}

	@Test
	public void aRotationBringsTheGameBack() {
		ActivityController<GameActivity> controller = Games.start(R.id.attack_30sec_btn);
		GameActivity game = controller.get();
		Games.deal(game, "GARDEN");
		Games.check(game, "GARDEN");
		Games.tap(game, "RE");
		// Records the used and free pattern before recreation, to compare with it afterwards.
		String tiles = tileStates(game);

		// recreate builds a new activity, so everything checked after this comes from the saved
		// state and not from the old object.
		game = controller.recreate().get();

		assertEquals(tiles, tileStates(game));
		assertEquals("RE", "" + game.gameState.tiles[0].getLetter() + game.gameState.tiles[1].getLetter());
		assertEquals("8", Games.text(game, R.id.score_txt));
		assertEquals("1", Games.text(game, R.id.wordcount_txt));
		assertEquals("1x", Games.text(game, R.id.bonus_multiplier_txt));
		// Compared with the restored value rather than a fixed string, so ticks that ran in
		// between do not matter.
		assertEquals(GameActivity.formatTime(game.gameState.timeLeft), Games.text(game, R.id.game_timer));
		assertTrue(enabled(game, R.id.check_word_btn));
		assertTrue(enabled(game, R.id.clear_word_btn));

		// A finished game comes back with play disabled.
		game.timesUp();
		game = controller.recreate().get();
		assertFalse(enabled(game, R.id.clear_word_btn));
		for (Button tile : Games.tiles(game))
			assertFalse(tile.isEnabled());
	}

	@Test
	public void outlinedTextUsesTheLayoutsOutline() {
		GameActivity game = Games.start(R.id.attack_30sec_btn).get();
		GameActivity.OutlineTextView score = (GameActivity.OutlineTextView) game.findViewById(R.id.score_txt);
		final List<Paint> paints = new ArrayList<Paint>();
		// A canvas that only records a copy of the paint used for each text draw, so the draws can
		// be checked in order.
		Canvas canvas = new Canvas() {
			@Override
			public void drawText(String text, float x, float y, Paint paint) {
				paints.add(new Paint(paint));
			}
		};

		// Drawing the score view makes two drawText calls: the outline stroke first, then the
		// fill.
		score.draw(canvas);

		// The layout gives a black outline 3dp wide (3 px at the default density), under white text.
		assertEquals(2, paints.size());
		assertEquals(Color.BLACK, paints.get(0).getColor());
		assertEquals(Paint.Style.STROKE, paints.get(0).getStyle());
		assertEquals(3f, paints.get(0).getStrokeWidth(), 0f);
		assertEquals(Color.WHITE, paints.get(1).getColor());

		// Measured with no limits, so the result is the size the view asks for.
		score.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
				View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
		Paint.FontMetricsInt metrics = paints.get(0).getFontMetricsInt();
		// The width is the outline paint's width for the text 0, truncated to int; the height is
		// the font's top-to-bottom span from the same paint.
		assertEquals((int) paints.get(0).measureText("0"), score.getMeasuredWidth());
		assertEquals(Math.abs(metrics.top) + Math.abs(metrics.bottom), score.getMeasuredHeight());
	}
}
