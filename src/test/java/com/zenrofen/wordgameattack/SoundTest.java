/*
 * Checks which sounds the game plays, using a SoundPool shadow that turns each asset's offset in
 * the package into its sound id and records every play. Because ids come from offsets, the
 * expected ids are built by opening the same assets, so each effect needs its own asset for the
 * lists to tell them apart. The static played list is shared by all pools and is cleared before
 * each test.
 */
package com.zenrofen.wordgameattack;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.res.AssetFileDescriptor;
import android.media.SoundPool;
import android.view.Menu;
import android.widget.PopupMenu;

import com.zenrofen.wordgameattack.SoundManager.SoundEffect;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSoundPool;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = SoundTest.AssetSoundPool.class)
public class SoundTest {

	/** Gives a sound loaded from an asset the asset's offset in the package as its id; records plays. */
	@Implements(SoundPool.class)
	public static class AssetSoundPool extends ShadowSoundPool {
		static final List<Integer> played = new ArrayList<Integer>();

		@Implementation
		protected int load(AssetFileDescriptor fd, int priority) {
			// The offset stands for the sound, so no decoding is needed to tell one effect from
			// another.
			return (int) fd.getStartOffset();
		}

		@Override
		@Implementation
		protected int _play(int soundID, float leftVolume, float rightVolume, int priority, int loop, float rate) {
			// Records the id and reports stream 1; nothing is played.
			played.add(soundID);
			return 1;
		}
	}

	private static int sound(SoundEffect effect) throws IOException {
		// Opens the asset under the same name SoundManager.load builds, so the id matches the one
		// the shadow gave that effect.
		AssetFileDescriptor fd = RuntimeEnvironment.getApplication().getAssets()
				.openFd("sounds/" + effect.name().toLowerCase() + ".wav");
		fd.close();
		return (int) fd.getStartOffset();
	}

	@Before
	public void clearPlayed() {
		AssetSoundPool.played.clear();
	}

	@Test
	public void muteSilencesTheGameAndIsKeptForTheNextGame() throws IOException {
		ActivityController<GameActivity> controller = Games.start(R.id.attack_30sec_btn);
		GameActivity game = controller.get();
		// A PopupMenu's menu serves as the options menu, so the visibility of its items can be
		// read.
		Menu menu = new PopupMenu(game, game.findViewById(R.id.gridview)).getMenu();
		game.onCreateOptionsMenu(menu);

		shadowOf(game).clickMenuItem(R.id.mnu_mute);
		// Called by hand to refresh the menu items after the mute.
		game.onPrepareOptionsMenu(menu);
		assertFalse(menu.findItem(R.id.mnu_mute).isVisible());
		assertTrue(menu.findItem(R.id.mnu_unmute).isVisible());
		// A clear plays CLEAR_SND when unmuted, so an empty list shows the mute took effect.
		Games.click(game, R.id.clear_word_btn);
		assertTrue(AssetSoundPool.played.isEmpty());

		// The first game is fully destroyed before the next one starts, so the mute must outlive
		// the activity.
		controller.pause().stop().destroy();
		GameActivity next = Games.start(R.id.attack_60sec_btn).get();
		Games.click(next, R.id.clear_word_btn);
		assertTrue(AssetSoundPool.played.isEmpty());

		// The first game's menu is reused to read the new game's menu state.
		shadowOf(next).clickMenuItem(R.id.mnu_unmute);
		next.onPrepareOptionsMenu(menu);
		assertTrue(menu.findItem(R.id.mnu_mute).isVisible());
		Games.click(next, R.id.clear_word_btn);
		// Exactly one play after unmuting: the clear.
		assertEquals(Arrays.asList(sound(SoundEffect.CLEAR_SND)), AssetSoundPool.played);
	}

	@Test
	public void eachEventPlaysItsSound() throws IOException {
		GameActivity game = Games.start(R.id.attack_30sec_btn).get();
		// The deal's own clear gives the first CLEAR_SND.
		Games.deal(game, "GARDENSOXQZ");
		// DOGS is correct, GARDEN raises the combo, the second DOGS is a repeat and XQZ is
		// unknown.
		Games.check(game, "DOGS");
		Games.check(game, "GARDEN");
		Games.check(game, "DOGS");
		Games.check(game, "XQZ");
		// 30 s plus 4 s and 6 s of bonus makes 40 s, so 60 s runs the clock out and brings
		// TIMES_UP_SND.
		ShadowLooper.idleMainLooper(60, TimeUnit.SECONDS);

		// GARDEN plays only COMBO_SND and not CORRECT_WORD_SND as well, since the list must match
		// exactly.
		assertEquals(Arrays.asList(sound(SoundEffect.CLEAR_SND), sound(SoundEffect.CORRECT_WORD_SND),
				sound(SoundEffect.COMBO_SND), sound(SoundEffect.ALREADY_USED_SND),
				sound(SoundEffect.INCORRECT_WORD_SND), sound(SoundEffect.TIMES_UP_SND)), AssetSoundPool.played);
	}
}
