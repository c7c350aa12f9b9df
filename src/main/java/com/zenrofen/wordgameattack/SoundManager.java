/*
 * Keeps a single SoundPool and one sound id per effect in static fields, so they are shared by
 * every activity in the process. load must run before play has any effect, and release drops the
 * pool. The mute flag lives apart from the pool and is not touched by release or load, so muting
 * carries over into the next game.
 */
package com.zenrofen.wordgameattack;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.media.AudioManager;
import android.media.SoundPool;

import java.io.IOException;

/** Plays the game's sound effects through a SoundPool, from the sounds folder of the assets. */
final class SoundManager {

	/** Each effect's sound is the asset sounds/<name in lower case>.wav. */
	enum SoundEffect {
		CLEAR_SND, ALREADY_USED_SND, CORRECT_WORD_SND, COMBO_SND, INCORRECT_WORD_SND, TIMES_UP_SND
	}

	private static SoundPool soundPool = null;
	/**
	 * Indexed by each effect's ordinal and filled by load; before the first load every id is 0.
	 */
	private static final int[] soundIds = new int[SoundEffect.values().length];
	private static boolean muted = false;

	private SoundManager() {
	}

	/** Loads every effect's sound into a new pool; the pool exists even when a sound fails to load. */
	static void load(Context context) throws IOException {
		// Releasing first keeps a second load from leaving the earlier pool alive.
		release();
		// Up to 4 sounds play at once, on the music stream.
		soundPool = new SoundPool(4, AudioManager.STREAM_MUSIC, 0);

		for (SoundEffect effect : SoundEffect.values()) {
			AssetFileDescriptor fd = context.getAssets().openFd("sounds/" + effect.name().toLowerCase() + ".wav");
			try {
				soundIds[effect.ordinal()] = soundPool.load(fd, 1);
			}
			finally {
				// Closed in finally, so the descriptor is freed even when SoundPool.load throws.
				fd.close();
			}
		}
	}

	static void play(SoundEffect effect) {
		// With no pool, before load or after release, a play is silently dropped.
		if (!muted && soundPool != null)
			soundPool.play(soundIds[effect.ordinal()], 1.0f, 1.0f, 1, 0, 1.0f);
	}

	static void setMuted(boolean mute) {
		muted = mute;
	}

	static void release() {
		if (soundPool != null) {
			soundPool.release();
			soundPool = null;
		}
	}
}
