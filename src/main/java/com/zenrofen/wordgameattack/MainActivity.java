/*
 * Launches games. Each of three buttons starts GameActivity with the extras game_type, timeout in
 * milliseconds and playtile_count, and the tile count is the same for every type. The extra keys
 * must match the ones GameActivity reads, and the tests build intents by hand using the same
 * names.
 */
package com.zenrofen.wordgameattack;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

/** Launcher screen: one button per game type, each starting a game of that type. */
public class MainActivity extends Activity {

	// Number of tiles dealt into the grid (five rows of five).
	private static final int PLAYTILE_COUNT = 25;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main);

		// Game types 0 to 2, as GameActivity keys their best scores.
		bindGameButton(R.id.attack_30sec_btn, 0, 30000);
		bindGameButton(R.id.attack_60sec_btn, 1, 60000);
		bindGameButton(R.id.attack_120sec_btn, 2, 120000);
	}

	/**
	 * The anonymous listener captures gameType and timeout, which is why both are final. Each tap
	 * builds a fresh intent.
	 */
	private void bindGameButton(int buttonId, final int gameType, final int timeout) {
		findViewById(buttonId).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent(MainActivity.this, GameActivity.class);
				intent.putExtra("game_type", gameType);
				// The timeout is in milliseconds; 60000, for example, shows as 1:00 when the game
				// opens.
				intent.putExtra("timeout", timeout);
				intent.putExtra("playtile_count", PLAYTILE_COUNT);
				startActivity(intent);
			}
		});
	}
}
