package com.zenrofen.wordgameattack;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.StateListDrawable;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.openfeint.api.resource.Leaderboard;
import com.openfeint.api.resource.Score;
import com.zenrofen.wordgameattack.SoundManager.SoundEffect;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * Timed word game screen. The player taps grid tiles into a ten-slot playfield, then checks the
 * word against the database; timerTick posted on handler drives the clock and timesUp() ends the
 * game.
 */
public class GameActivity extends Activity {

	// Game state. Most of the state is held in this object, making it easy to persist changes over
	// lifecycle events.
	GameState gameState = null;
	
	private GridView gridView = null;
	private TextView scoreText = null;
	private TextView bonusMultiplierText = null;
	private TextView wordCountText = null;
	OutlineTextView timerText = null;
	private Button clearWordButton = null;
	private Button checkWordButton = null;
	
	// List of playfield tiles
	private ImageView[] playfieldTiles = null;
	
	/*
	 * Holds the tile pool, in list form. Each letter is added to the pool as many times as it
	 * should occur, all entries of a letter sharing one TileLetter object. When it's time to
	 * "deal" the grid of letter tiles for the user, we'll simply grab as many tiles as we need
	 * from this list, at random, and display them in the grid.
	 */
	private List tilePool = null;
	
	// Handler used to facilitate timer ticking.
	Handler handler = null;
	
	/**
	 * Mirrors the mute_sounds preference: read in onCreate, toggled from the menu, written back in
	 * onPause.
	 */
	private boolean muteSounds = false;
	
	// Holds a reference to the words database. It is opened when the game starts and closed when
	// the activity is destroyed.
	private WordDatabase wordDictionary = null;
	
	// Timer Runnable whose callback implements the logic that occurs with every timer tick.
	Runnable timerTick = new GameTimerRunnable(this);

    /** Called when the activity is first created. */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.game);
        // Makes the volume keys adjust the music stream while this screen is in front.
        setVolumeControlStream(AudioManager.STREAM_MUSIC);
        
        // A failed sound load is only logged; the game starts anyway and later SoundManager.play
        // calls still run.
        try {
			SoundManager.load(getApplicationContext());
		} catch (IOException e) {
			e.printStackTrace();
		}
        
        // Created on the main thread, so timerTick runs on the UI thread and may update views.
        handler = new Handler();
        
        // The layout must declare score_txt and game_timer as OutlineTextView, or these casts
        // throw ClassCastException.
        scoreText = (OutlineTextView) findViewById(R.id.score_txt);
        bonusMultiplierText = (TextView) findViewById(R.id.bonus_multiplier_txt);
        timerText = (OutlineTextView) findViewById(R.id.game_timer);
        wordCountText = (TextView) findViewById(R.id.wordcount_txt);

        // Create and fill the tile pool.
		tilePool = new ArrayList();
		// Arguments are letter, points per tile and number of copies. The pool totals 98 entries,
		// which bounds how many tiles pickTiles can deal.
		this.addLetterTiles('A', 1, 9);
		this.addLetterTiles('B', 3, 2);
		this.addLetterTiles('C', 3, 2);
		this.addLetterTiles('D', 2, 4);
		this.addLetterTiles('E', 1, 12);
		this.addLetterTiles('F', 4, 2);
		this.addLetterTiles('G', 2, 3);
		this.addLetterTiles('H', 4, 2);
		this.addLetterTiles('I', 1, 9);
		this.addLetterTiles('J', 8, 1);
		this.addLetterTiles('K', 5, 1);
		this.addLetterTiles('L', 1, 4);
		this.addLetterTiles('M', 3, 2);
		this.addLetterTiles('N', 1, 6);
		this.addLetterTiles('O', 1, 8);
		this.addLetterTiles('P', 3, 2);
		this.addLetterTiles('Q', 10, 1);
		this.addLetterTiles('R', 1, 6);
		this.addLetterTiles('S', 1, 4);
		this.addLetterTiles('T', 1, 6);
		this.addLetterTiles('U', 1, 4);
		this.addLetterTiles('V', 4, 2);
		this.addLetterTiles('W', 4, 2);
		this.addLetterTiles('X', 8, 1);
		this.addLetterTiles('Y', 4, 2);
		this.addLetterTiles('Z', 10, 1);
		
		// Open the words database.
		wordDictionary = new WordDatabase(this);
        // Opened before any check-word click can run; closed in onDestroy.
        wordDictionary.open();
        
        // Create array of ImageView objects containing the 10 playfield tiles.
        playfieldTiles = new ImageView[10];
        // Slot order is word order: slot i shows the i-th letter tapped.
        playfieldTiles[0] = (ImageView) findViewById(R.id.playfield_tile_0);
        playfieldTiles[1] = (ImageView) findViewById(R.id.playfield_tile_1);
        playfieldTiles[2] = (ImageView) findViewById(R.id.playfield_tile_2);
        playfieldTiles[3] = (ImageView) findViewById(R.id.playfield_tile_3);
        playfieldTiles[4] = (ImageView) findViewById(R.id.playfield_tile_4);
        playfieldTiles[5] = (ImageView) findViewById(R.id.playfield_tile_5);
        playfieldTiles[6] = (ImageView) findViewById(R.id.playfield_tile_6);
        playfieldTiles[7] = (ImageView) findViewById(R.id.playfield_tile_7);
        playfieldTiles[8] = (ImageView) findViewById(R.id.playfield_tile_8);
        playfieldTiles[9] = (ImageView) findViewById(R.id.playfield_tile_9);
        
        gridView = (GridView) findViewById(R.id.gridview);
        clearWordButton = (Button) findViewById(R.id.clear_word_btn);
        // Captured so the anonymous listeners can reach the activity's fields.
        final GameActivity activity = this;
        clearWordButton.setOnClickListener(new View.OnClickListener() {
    		public void onClick(View v) {
    			SoundManager.play(SoundEffect.CLEAR_SND);
    			// Returns every grid tile to play and empties the playfield; score, word count and
    			// combo are kept.
    			activity.clearWord();
    		}
        });
        
        checkWordButton = (Button) findViewById(R.id.check_word_btn);
        checkWordButton.setOnClickListener(new View.OnClickListener() {
    		public void onClick(View v) {
    			// Assemble char sequence (word) and check to see if it is in the dictionary.
        		String word = "";
        		// Only the first wordLength slots are filled, in tap order, so this reads the word
        		// exactly as tapped.
        		for (int idx = 0; idx < activity.gameState.wordLength; idx++) {
        			word += String.valueOf(activity.gameState.tiles[idx].getLetter());
        		}
        		
        		// Under two letters nothing happens, not even a reset; the check button is enabled
        		// only from two letters on.
        		if (word.length() >= 2) {
        			// A word already found this game is turned away before the dictionary lookup,
        			// and the combo is kept.
        			if (activity.gameState.foundWords.contains(word)) {
            			SoundManager.play(SoundEffect.ALREADY_USED_SND);
        				Toast.makeText(activity, activity.getString(R.string.already_used_txt), Toast.LENGTH_SHORT).show();
        			}
        			else if (activity.wordDictionary.containsWord(word)) {
        				SoundEffect soundEffect = SoundEffect.CORRECT_WORD_SND;
        				
        				// Computed before the combo is raised below, so a 6+ letter word scores at
        				// the old factor. Example: D(2)+O(1)+G(2) = 5 with combo 1 gives 5 × 2
        				// = 10.
        				int wordPts = getWordPoints() * (activity.gameState.combo + 1);
                
        				// Looks like we got a match! Add word points to the score.
        				activity.gameState.foundWords.add(word);
        				activity.gameState.score += wordPts;
        				activity.scoreText.setText(String.valueOf(activity.gameState.score));

        				activity.wordCountText.setText(String.valueOf(activity.gameState.foundWords.size()));

        				// Bonus time is word length times 1000 ms: a 5-letter word adds 5000 to
        				// the timer value.
        				if (word.length() >= 4) {
        					// Word is 4+ letters in length, so award bonus time.
        					activity.gameState.timeLeft += (word.length() * 1000);
        					
        					// Above 10000 ms the timer outline becomes transparent.
        					if (activity.gameState.timeLeft > 10000) {
        						timerText.setOutlineColor(Color.TRANSPARENT);
        					}
        				}
        				
        				if (word.length() >= 6) {
        					// Word is 6+ letters in length, so increment the combo multiplier.
        					soundEffect = SoundEffect.COMBO_SND;
        					
        					// Each 6+ letter word raises the factor by one (1, 2, 3 …); an
        					// incorrect word resets combo to 0, back to a factor of 1.
        					activity.gameState.combo += 1;
        					bonusMultiplierText.setText(String.valueOf(activity.gameState.combo) + "x");
        				}
        				
        				SoundManager.play(soundEffect);
        				
        				Toast.makeText(activity,
        						activity.getString(R.string.correct_word_txt_fmt, wordPts),
        						Toast.LENGTH_SHORT).show();
        			}
        			else {
            			SoundManager.play(SoundEffect.INCORRECT_WORD_SND);
        				
        				activity.gameState.combo = 0;
        				bonusMultiplierText.setText(String.valueOf(activity.gameState.combo) + "x");
        				
        				Toast.makeText(activity, activity.getString(R.string.incorrect_word_txt), Toast.LENGTH_SHORT).show();
        			}
        			
        			// Every checked word, whether right, wrong or repeated, clears the playfield
        			// and re-enables all grid tiles, so tiles can be reused in the next word.
        			activity.clearWord();
        		}
    		}
        });
        
        // Restored path: the original grid is kept and nothing new is dealt from the pool.
        if (savedInstanceState != null) {
        	// Get saved game state.
        	gameState = (GameState) savedInstanceState.getSerializable("game_state");
        	
        	// Reset the scores and word count in case the game was rotated.
    		scoreText.setText(String.valueOf(gameState.score));
    		wordCountText.setText(String.valueOf(gameState.foundWords.size()));
    		bonusMultiplierText.setText(String.valueOf(gameState.combo) + "x");
        	    
    		// Update the state of the gridview with the newly loaded game state.
        	gridView.setAdapter(new TileAdapter(this, gameState.grid, gameState.enabledFlags));

        	// Redraws the partly built word from the saved playfield slots.
        	refreshPlayfield();
        }
        else { // Brand new game state.
        	// The intent must carry game_type, timeout and playtile_count extras; any single int
        	// extra that is missing reads as 0.
        	gameState = new GameState();

        	// Get the game type of the current game.
        	gameState.gameType = getIntent().getExtras().getInt("game_type");
        	
        	// Get the starting timer value and the number of play tiles.
        	gameState.timeLeft = getIntent().getExtras().getInt("timeout");
        	gameState.tileCount = getIntent().getExtras().getInt("playtile_count");

        	// Initialize the playfield and deal the tile grid from the tile pool.
    		gameState.tiles = new TileLetter[10];
    		// The grid is dealt once per game; tileCount must not exceed the 98-entry pool.
    		gameState.grid = this.pickTiles(gameState.tileCount);
    		// One flag per grid tile; true means the tile can still be tapped.
    		gameState.enabledFlags = new boolean[gameState.tileCount];
    		gameState.foundWords = new ArrayList();
    		
    		// Initialize the playfield and current word board.
    		this.clearWord();
    	}
        
        // Restore the mute sounds setting; sounds are on when no preference is set.
        muteSounds = getSharedPreferences("WordAttackPrefs", MODE_PRIVATE).getBoolean("mute_sounds", false);
		SoundManager.setMuted(muteSounds);
        
        // Restore the timer's outline color.
        timerText.setOutlineColor(gameState.timerOutlineColor);
        
		// Set button states.
		clearWordButton.setEnabled(gameState.clearEnabled);
		checkWordButton.setEnabled(gameState.checkEnabled);
		
		// A game that had already ended is restored with play disabled rather than a timer
		// display.
		if (!gameState.gameOver) {
			timerText.setText(this.formatTime(gameState.timeLeft));
		}
		else {
			// The game is over, so disable the tiles and buttons.
			this.disablePlay();
		}
    }

	/** Helper function that returns the number of points accrued by the user for the word found. */
	private int getWordPoints() {
		// Sums every non-null playfield slot; clearWord nulls all ten, so only the current word
		// counts.
		int wordPts = 0;
		for (int idx = 0; idx < gameState.tiles.length; idx++) {
			if (gameState.tiles[idx] != null)
				wordPts += gameState.tiles[idx].getPoints();
		}
		
		return wordPts;
	}
	
	/** Returns the high word count (number of words found) that gets displayed in the times-up dialog. */
	public static int getHighWordCount(Context ctx) {
		SharedPreferences prefs = ctx.getSharedPreferences("WordAttackPrefs", MODE_PRIVATE);
		return prefs.getInt("high_word_count", 0);
	}
	
	/** Returns the high score for the given game type that gets displayed in the times-up dialog. */
	public static int getBestScore(Context ctx, int gameType) {
		SharedPreferences prefs = ctx.getSharedPreferences("WordAttackPrefs", MODE_PRIVATE);
        
		// Game types 0 to 2 return the stored best score, or 0 if none is stored; any other type
		// returns -1.
		int bestScore = -1;
		switch (gameType) {
			case 0:
				bestScore = prefs.getInt("30sec_attack", 0);
				break;
			case 1:
				bestScore = prefs.getInt("60sec_attack", 0);
				break;
			case 2:
				bestScore = prefs.getInt("120sec_attack", 0);
		}
		
		return bestScore;
	}
	
	/**
	 * Ends the game: disables play, saves new best score and word count, submits both to the
	 * leaderboards and shows the times-up dialog.
	 */
	void timesUp() {
		// Set first so onResume no longer restarts the timer and a restored activity keeps play
		// disabled.
		gameState.gameOver = true;
		this.disablePlay();
		SoundManager.play(SoundEffect.TIMES_UP_SND);
		
		// Save the score if it beats the best score for this game type.
		int gameType = gameState.gameType;
		int score = gameState.score;
		SharedPreferences prefs = getSharedPreferences("WordAttackPrefs", MODE_PRIVATE);
		String bestScoreKey;
		switch (gameType) {
			case 0:
				bestScoreKey = "30sec_attack";
				break;
			case 1:
				bestScoreKey = "60sec_attack";
				break;
			case 2:
				bestScoreKey = "120sec_attack";
				break;
			default:
				bestScoreKey = "";
				break;
		}
		boolean newBestScore;
		// Only a strictly higher score is stored; a tie keeps the old best and counts as no new
		// best.
		if (score > prefs.getInt(bestScoreKey, 0)) {
			SharedPreferences.Editor editor = prefs.edit();
			editor.putInt(bestScoreKey, score);
			editor.commit();
			newBestScore = true;
		}
		else {
			newBestScore = false;
		}
		// Carries the new-best flag to onCreateDialog, which picks the dialog layout from it;
		// being in gameState, it survives a restore.
		gameState.newBestScore = newBestScore;
		
		// Save the word count if it beats the best word count.
		int wordCount = gameState.foundWords.size();
		boolean newHighWordCount;
		if (wordCount > prefs.getInt("high_word_count", 0)) {
			SharedPreferences.Editor editor = prefs.edit();
			editor.putInt("high_word_count", wordCount);
			editor.commit();
			newHighWordCount = true;
		}
		else {
			newHighWordCount = false;
		}
		// Carries the new-high-word-count flag, read the same way by onCreateDialog.
		gameState.newHighWordCount = newHighWordCount;
		
		// Letters of the dealt grid, sent along with the scores.
		String letters = "";
		// Lists the whole dealt grid in deal order, not the words found.
		for (int idx = 0; idx < gameState.grid.length; idx++) {
			letters += String.valueOf(gameState.grid[idx].getLetter());
		}
		
		String leaderboardId;
		// Only game types 0 to 2 submit a score; the word-count submission below runs for every
		// type.
		switch (gameState.gameType) {
			case 0:
				leaderboardId = "857596";
				break;
			case 1:
				leaderboardId = "888167";
				break;
			case 2:
				leaderboardId = "888177";
				break;
			default:
				leaderboardId = null;
				break;
		}
		
		if (leaderboardId != null) {
			// Example: score 42 on a grid dealt as C, A, T, S gives "42 - CATS".
			String scoreText = String.format("%d - %s", gameState.score, letters.toUpperCase());
			Score highScore = new Score(gameState.score, scoreText);
			Leaderboard leaderboard = new Leaderboard(leaderboardId);
			highScore.blob = letters.getBytes();
			// The dialog below is shown right after; nothing here depends on the submission's
			// outcome.
			highScore.submitTo(leaderboard, new HighScoreCallback(this));
		}
		
		String wordCountText = String.format("%d - %s", gameState.foundWords.size(), letters.toUpperCase());
		Score wordCountScore = new Score(gameState.foundWords.size(), wordCountText);
		Leaderboard wordCountLeaderboard = new Leaderboard("888187");
		wordCountScore.blob = letters.getBytes();
		wordCountScore.submitTo(wordCountLeaderboard, new WordCountCallback(this));
		
		// Dialog id 1 is the times-up dialog built in onCreateDialog.
		showDialog(1);
	}
	
	/** Dynamically creates the times-up dialog and its title and message. */
    @Override
    protected Dialog onCreateDialog(int dialogID) {
    	Dialog dialog = null;

    	switch(dialogID) {
    		case 1:
    			// Read back from preferences, so a score just saved in timesUp is what gets shown.
    			int bestScore = getBestScore(this, gameState.gameType);
    			int highWordCount = getHighWordCount(this);
    			
	    		LayoutInflater layoutInflater = (LayoutInflater)getSystemService(LAYOUT_INFLATER_SERVICE);
	    		View dialogTitle = layoutInflater.inflate(R.layout.timesup_title, null);
	    		
	    		View dialogContent = null;
	    		// Four layouts cover the combinations of the two flags; only layouts that show a
	    		// number get one filled in.
	    		if (gameState.newBestScore && gameState.newHighWordCount) {
	    			dialogContent = layoutInflater.inflate(R.layout.timesup_both, null);
	    			
	    			TextView scoreTxt = (TextView) dialogContent.findViewById(R.id.score_txt);
	    			TextView highWordCountTxt = (TextView) dialogContent.findViewById(R.id.wordcount_txt);
	    			
	        		scoreTxt.setText(String.valueOf(bestScore));
	        		highWordCountTxt.setText(String.valueOf(highWordCount));
	    		}
	    		else if (gameState.newBestScore) {
	    			dialogContent = layoutInflater.inflate(R.layout.timesup_highscore, null);
	    			
	    			TextView scoreTxt = (TextView) dialogContent.findViewById(R.id.score_txt);
	        		scoreTxt.setText(String.valueOf(bestScore));
	    		}
	    		else if (gameState.newHighWordCount) {
	    			dialogContent = layoutInflater.inflate(R.layout.timesup_highword, null);
	    			
	    			TextView highWordCountTxt = (TextView) dialogContent.findViewById(R.id.wordcount_txt);
	    			highWordCountTxt.setText(String.valueOf(highWordCount));
	    		}
	    		else {
	    			dialogContent = layoutInflater.inflate(R.layout.timesup_none, null);
	    		}
	    		
	        	final GameActivity activity = this;
	    		// Not cancelable, so OK is the only way out, and it finishes the activity.
	    		dialog = new AlertDialog.Builder(this)
		    		.setCancelable(false)
		    		.setCustomTitle(dialogTitle)
		    		.setView(dialogContent)
		    		.setPositiveButton("OK", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
			        		activity.finish();
						}
					}).create();
    			break;
    		default:
    			dialog = super.onCreateDialog(dialogID);
    	}
		
		return dialog;
    }
    
    @Override
    protected void onSaveInstanceState(Bundle outState) {
    	// Everything reachable from gameState, including the TileLetter arrays, must be
    	// serializable for this to succeed.
    	super.onSaveInstanceState(outState);
    	
    	// Preserve the game state across orientation changes, resets, etc.
    	outState.putSerializable("game_state", gameState);
    }
    
    /** Disables all tiles in the grid as well as the clear and check word buttons. */
	final void disablePlay() {
		((TileAdapter) gridView.getAdapter()).disableAll();
		
		// Disable clear and check word buttons.
		checkWordButton.setEnabled(false);
		clearWordButton.setEnabled(false);
	}

	/**
	 * A convenience method that adds LetterTile objects to the tile pool, reducing the amount
	 * of code required to defined the tile pool.
	 */
	private void addLetterTiles(char letter, int points, int count) {
		// One TileLetter is shared by all copies of a letter, which is why pickTiles tells copies
		// apart by pool index, not by object.
		TileLetter tile = new TileLetter(letter, points);
		
		for (int idx = 0; idx < count; idx++) {
			tilePool.add(tile);
		}
	}
	
	/**
	 * Inflates the options menu from its XML definition.
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.game_menu, menu);
	    
		return true;
	}
	
	/**
	 * Activate appropriate menu item depending on the current mute/unmute state.
	 */
	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		MenuItem muteMenuItem = menu.findItem(R.id.mnu_mute);
		// Exactly one of the two items is visible, matching the current setting.
		muteMenuItem.setVisible(!muteSounds);
		
		MenuItem unmuteMenuItem = menu.findItem(R.id.mnu_unmute);
		unmuteMenuItem.setVisible(muteSounds);
		
		return super.onPrepareOptionsMenu(menu);
	}
	
	/**
	 * Helper method for handling's a user's menu selection.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean result = true;
		
		switch (item.getItemId()) {
		case R.id.mnu_mute:
			// Changes only the in-memory setting; it is written to preferences in onPause.
			SoundManager.setMuted(muteSounds = true);
			break;
		case R.id.mnu_unmute:
			SoundManager.setMuted(muteSounds = false);
			break;
		default:
			result = super.onOptionsItemSelected(item);
		}
		
		return result;
	}
	
	/**
	 * Helper method that removes the timer callback when an "on pause" event is triggered,
	 * and saves the mute setting.
	 */
	@Override
	protected void onPause() {
		super.onPause();
		
		// Stops the clock while the activity is not in front; onResume posts it again.
		handler.removeCallbacks(timerTick);
		
		// User preference settings
	    // We need an Editor object to make preference changes.
	    SharedPreferences settings = getSharedPreferences("WordAttackPrefs", MODE_PRIVATE);
	    SharedPreferences.Editor editor = settings.edit();
	    editor.putBoolean("mute_sounds", muteSounds);
	    
	    // Commit the edits.
	    editor.commit();
	}
	
	/**
	 * Helper method that restores the timer callback when an "on resume" event is triggered
	 * and the game is still running.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		
		// Paired with the removal in onPause so resuming does not leave two pending ticks.
		if (!gameState.gameOver)
			handler.postDelayed(timerTick, GameTimerRunnable.TICK_MS);
	}
	
	/**
	 * Releases sounds and the database and removes the timer callback when the activity is destroyed.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		
		// Unload sounds used by app.
		SoundManager.release();
		
		// Close database.
        wordDictionary.close();
		
		// Kill the timer.
		handler.removeCallbacks(timerTick);
	}
	
    /**
	 * Randomly picks the specified number of LetterTile objects from the tile pool. We
	 * will use these tiles to display to the user so they form a grid of letter tiles to
	 * play with.
	 */
	private TileLetter[] pickTiles(int count) {
		TileLetter[] result = new TileLetter[count];

		Random rand = new Random();
		
		// First randomly select tiles (makes up a grid) from pool of letter tiles.
		int lo = 0;
		// Draws count distinct pool indices, so each pool entry is dealt at most once. Letters
		// still repeat, since a letter has several entries (E has 12). count must not exceed the
		// pool size, or no free index is ever found.
		int hi = tilePool.size() - 1;
		int element = 0;
		List pickedIndices = new ArrayList();
		for (int idx = 0; idx < result.length; idx++) {
			do {
				// Redraws until an unused index turns up; pickedIndices holds boxed Integers, so
				// contains compares by value.
				element = rand.nextInt(hi - lo + 1) + lo;
			}
			while (pickedIndices.contains(element));
					
			pickedIndices.add(element);
			
			result[idx] = (TileLetter) tilePool.get(element);
		}
		
		return result;
	}
	
	/**
	 * Resets the grid to the beginning state, with all tiles fully enabled.
	 */
    private void clearWord() {
		// Initialize word length and reset tile array.
		gameState.wordLength = 0;
		// All ten slots are cleared, not just the first wordLength, so getWordPoints sees no
		// leftover letters.
		for (int idx = 0; idx < 10; idx++)
			gameState.tiles[idx] = null;
		
		for (int idx = 0; idx < gameState.enabledFlags.length; idx++)
			gameState.enabledFlags[idx] = true;

		// A fresh adapter rebinds every button from enabledFlags, re-enabling all grid tiles.
		gridView.setAdapter(new TileAdapter(this, gameState.grid, gameState.enabledFlags));
		
		// Clear out all the playfield tiles.
		refreshPlayfield();
		
		// Disable the check word button -- nothing in play.
		checkWordButton.setEnabled(gameState.checkEnabled = false);
		clearWordButton.setEnabled(gameState.clearEnabled = false);
    }
    
    /**
     * Updates the resources on the playfield tiles.
     */
    private void refreshPlayfield() {
		// Any character outside A to Z keeps the placeholder image.
		for (int idx = 0; idx < 10; idx++) {
			if (gameState.tiles[idx] != null) {
				int backgroundResource = R.drawable.playfield_placeholder;
				
				switch(gameState.tiles[idx].getLetter()) {
					case 'A':
						backgroundResource = R.drawable.playfield_a;
						break;
					case 'B':
						backgroundResource = R.drawable.playfield_b;
						break;
					case 'C':
						backgroundResource = R.drawable.playfield_c;
						break;
					case 'D':
						backgroundResource = R.drawable.playfield_d;
						break;
					case 'E':
						backgroundResource = R.drawable.playfield_e;
						break;
					case 'F':
						backgroundResource = R.drawable.playfield_f;
						break;
					case 'G':
						backgroundResource = R.drawable.playfield_g;
						break;
					case 'H':
						backgroundResource = R.drawable.playfield_h;
						break;
					case 'I':
						backgroundResource = R.drawable.playfield_i;
						break;
					case 'J':
						backgroundResource = R.drawable.playfield_j;
						break;
					case 'K':
						backgroundResource = R.drawable.playfield_k;
						break;
					case 'L':
						backgroundResource = R.drawable.playfield_l;
						break;
					case 'M':
						backgroundResource = R.drawable.playfield_m;
						break;
					case 'N':
						backgroundResource = R.drawable.playfield_n;
						break;
					case 'O':
						backgroundResource = R.drawable.playfield_o;
						break;
					case 'P':
						backgroundResource = R.drawable.playfield_p;
						break;
					case 'Q':
						backgroundResource = R.drawable.playfield_q;
						break;
					case 'R':
						backgroundResource = R.drawable.playfield_r;
						break;
					case 'S':
						backgroundResource = R.drawable.playfield_s;
						break;
					case 'T':
						backgroundResource = R.drawable.playfield_t;
						break;
					case 'U':
						backgroundResource = R.drawable.playfield_u;
						break;
					case 'V':
						backgroundResource = R.drawable.playfield_v;
						break;
					case 'W':
						backgroundResource = R.drawable.playfield_w;
						break;
					case 'X':
						backgroundResource = R.drawable.playfield_x;
						break;
					case 'Y':
						backgroundResource = R.drawable.playfield_y;
						break;
					case 'Z':
						backgroundResource = R.drawable.playfield_z;
						break;
				}

				playfieldTiles[idx].setBackgroundResource(backgroundResource);
			}
			else
				playfieldTiles[idx].setBackgroundResource(R.drawable.playfield_placeholder);
		}
    }
    
    /** Custom view that draws its text with an outline. */
    public static class OutlineTextView extends TextView {

        private final Paint outlinePaint = new Paint();
        private int outlineColor = Color.TRANSPARENT;
        private int outlineWidth = 1;

        /**
         * Attribute index 0 is the outline color (transparent if absent) and index 1 the outline
         * width in pixels (2 if absent); the order must match Styleables.OutlineText.ATTRS.
         */
        public OutlineTextView(Context context, AttributeSet attrs) {
            super(context, attrs);

            // Look for custom color attributes in application namespace.
            TypedArray typedArray = context.obtainStyledAttributes(attrs, Styleables.OutlineText.ATTRS);
            outlineColor = typedArray.getColor(0, Color.TRANSPARENT);
            outlineWidth = typedArray.getDimensionPixelSize(1, 2);
            typedArray.recycle();

            outlinePaint.setAntiAlias(true);
            outlinePaint.setStyle(Paint.Style.STROKE);
            outlinePaint.setTextAlign(super.getPaint().getTextAlign());
            outlinePaint.setColor(outlineColor);
            outlinePaint.setStrokeWidth(outlineWidth);
            outlinePaint.setTextSize(super.getPaint().getTextSize());
            outlinePaint.setFlags(super.getPaintFlags());
            outlinePaint.setTypeface(super.getPaint().getTypeface());
        }
        
        /**
         * Only stores the color and redraws; onDraw copies it into the paint on every frame.
         */
        public final void setOutlineColor(int color) {
          outlineColor = color;
          super.invalidate();
        }

        @Override
        protected void onDraw(Canvas canvas) {
            // Replaces TextView drawing entirely: the text is drawn centered in one drawText call,
            // ignoring gravity and padding.
            float textSize = super.getTextSize();
            String message = super.getText().toString();

            // Draw the outline of the text first.
            outlinePaint.setColor(outlineColor);
            outlinePaint.setStrokeWidth(outlineWidth);
            outlinePaint.setTextSize(textSize);
            outlinePaint.setFlags(super.getPaintFlags());
            outlinePaint.setTypeface(super.getPaint().getTypeface());

            Paint.FontMetricsInt fontMetrics = outlinePaint.getFontMetricsInt();
            // Left edge = (width − text width) / 2. Baseline = height/2 + (|top| − |bottom|)/2;
            // e.g. height 40, top −30, bottom 8 gives 20 + 11 = 31.
            canvas.drawText(message, (super.getWidth()-super.getPaint().measureText(message))*0.5f,
                    super.getHeight()/2+(Math.abs(fontMetrics.top)-Math.abs(fontMetrics.bottom))/2, outlinePaint);

            // Then draw the interior of the letters.
            Paint pTxt = new Paint(super.getPaint());
            pTxt.setColor(super.getCurrentTextColor());
            // Same origin as the outline and drawn second, so the fill covers the inner half of
            // the stroke.
            canvas.drawText(message, (super.getWidth()-super.getPaint().measureText(message))*0.5f,
                    super.getHeight()/2+(Math.abs(fontMetrics.top)-Math.abs(fontMetrics.bottom))/2, pTxt);
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            // The framework result is overwritten below. AT_MOST is handled like UNSPECIFIED: the
            // text's own size is used even when it exceeds the offered size.
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            int w;
            int h;

            int widthMode = MeasureSpec.getMode(widthMeasureSpec);
            int heightMode = MeasureSpec.getMode(heightMeasureSpec);

            int widthSize = MeasureSpec.getSize(widthMeasureSpec);
            int heightSize = MeasureSpec.getSize(heightMeasureSpec);

            // If the width is specifically provided, use that value.
            if (widthMode == MeasureSpec.EXACTLY) {
                w = widthSize;
            }
            else {
                // Otherwise compute it from the width of the outlined text.
                w = (int) outlinePaint.measureText(super.getText().toString());
            }

            // If height is specifically provided, use that value.
            if (heightMode == MeasureSpec.EXACTLY) {
                h = heightSize;
            }
            else {
                // Otherwise compute it from the outline font metrics.
                Paint.FontMetricsInt fontMetrics = outlinePaint.getFontMetricsInt();
                // Example: top −30, bottom 8 gives a height of 38; padding is not added.
                h = Math.abs(fontMetrics.top) + Math.abs(fontMetrics.bottom);
            }

            setMeasuredDimension(w, h);
        }
    }
    
    /**
	 * Adapter for grid view containing playtile button objects.
	 */
	private final class TileAdapter extends BaseAdapter {
		
		/**
		 * enabledFlags is the same array held in gameState, so changes here are what gets saved and
		 * restored.
		 */
		private LayoutInflater inflater;
		private TileLetter[] tiles = null;
		private boolean[] enabledFlags = null;
		
		public TileAdapter(Context ctx, TileLetter[] grid, boolean[] enabledFlags) {
			this.enabledFlags = enabledFlags;
			tiles = grid;
			inflater = (LayoutInflater)ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}
		
		/**
		 * Used at game end; marks every grid tile unavailable through the shared array, so a
		 * restore keeps the grid disabled.
		 */
		public void disableAll() {
			for (int idx = 0; idx < enabledFlags.length; idx++)
				enabledFlags[idx] = false;
			
			this.notifyDataSetChanged();
		}

		@Override
		public int getCount() {
			return tiles.length;
		}

		@Override
		public Object getItem(int position) {
			// Items are not looked up by position; each button carries its TileLetter as its tag
			// instead.
			return null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View v = convertView;
			TileViewHolder holder = null;

			// Check for unloaded tile view. 
			if (convertView == null) {
				v = inflater.inflate(R.layout.grid_tile, null);
				
				holder = new TileViewHolder();
				holder.tileButton = (Button) v.findViewById(R.id.tile_btn);
				
				v.setTag(holder);
			}
			else
				holder = (TileViewHolder) convertView.getTag();
			
			holder.tileButton.setTag(tiles[position]);
			holder.tileButton.setEnabled(enabledFlags[position]);
			// A new listener on every bind, so a recycled view always reports its current
			// position.
			holder.tileButton.setOnClickListener(new TileClickListener(position));
			
			// Set the button's background for the tile's letter.
			Button tile = holder.tileButton;
			
			char letter = tiles[position].getLetter();
			// The placeholder art shows no letter, so the button's word carries it.
			tile.setText(String.valueOf(letter));
			
			// Create a state drawable to as the button's background.
			StateListDrawable stateDrawable = new StateListDrawable();
			
			// Set up the disabled state background.
			int disabledBgId = R.drawable.playtile_btn_disabled;
			int bgId = R.drawable.playtile_btn_normal;
			
			// Any letter outside A to Z keeps the plain normal background.
			switch(letter) {
				case 'A':
					bgId = R.drawable.btn_playtile_a;
					break;
				case 'B':
					bgId = R.drawable.btn_playtile_b;
					break;
				case 'C':
					bgId = R.drawable.btn_playtile_c;
					break;
				case 'D':
					bgId = R.drawable.btn_playtile_d;
					break;
				case 'E':
					bgId = R.drawable.btn_playtile_e;
					break;
				case 'F':
					bgId = R.drawable.btn_playtile_f;
					break;
				case 'G':
					bgId = R.drawable.btn_playtile_g;
					break;
				case 'H':
					bgId = R.drawable.btn_playtile_h;
					break;
				case 'I':
					bgId = R.drawable.btn_playtile_i;
					break;
				case 'J':
					bgId = R.drawable.btn_playtile_j;
					break;
				case 'K':
					bgId = R.drawable.btn_playtile_k;
					break;
				case 'L':
					bgId = R.drawable.btn_playtile_l;
					break;
				case 'M':
					bgId = R.drawable.btn_playtile_m;
					break;
				case 'N':
					bgId = R.drawable.btn_playtile_n;
					break;
				case 'O':
					bgId = R.drawable.btn_playtile_o;
					break;
				case 'P':
					bgId = R.drawable.btn_playtile_p;
					break;
				case 'Q':
					bgId = R.drawable.btn_playtile_q;
					break;
				case 'R':
					bgId = R.drawable.btn_playtile_r;
					break;
				case 'S':
					bgId = R.drawable.btn_playtile_s;
					break;
				case 'T':
					bgId = R.drawable.btn_playtile_t;
					break;
				case 'U':
					bgId = R.drawable.btn_playtile_u;
					break;
				case 'V':
					bgId = R.drawable.btn_playtile_v;
					break;
				case 'W':
					bgId = R.drawable.btn_playtile_w;
					break;
				case 'X':
					bgId = R.drawable.btn_playtile_x;
					break;
				case 'Y':
					bgId = R.drawable.btn_playtile_y;
					break;
				case 'Z':
					bgId = R.drawable.btn_playtile_z;
					break;
			}
			
			// Add both state drawables to the state list drawable container.
			stateDrawable.addState(new int[] { -android.R.attr.state_enabled }, getResources().getDrawable(disabledBgId));
			stateDrawable.addState(new int[] {}, getResources().getDrawable(bgId));
			
			// Set the button's background.
			tile.setBackgroundDrawable(stateDrawable);
			
			// Return the view, which includes the nestled button.
			return v;
		}
		
		/**
		 * Appends the tapped tile to the next free playfield slot and updates the buttons.
		 */
		private final class TileClickListener implements View.OnClickListener {
			
			private int tileIndex;

			public TileClickListener(int idx) {
				tileIndex = idx;
			}
			
			public void onClick(View v) {
				// All ten playfield slots are filled; the tile stays free until the word is checked or cleared.
				if (gameState.wordLength >= gameState.tiles.length)
					return;
				Button b = (Button)v;
				TileLetter t = (TileLetter)b.getTag();
				
				b.setEnabled(false);
				// Written through the shared array so the tile stays disabled after the adapter is
				// rebuilt or the state restored.
				enabledFlags[tileIndex] = false;
				
				// Set the tile to used.
				// wordLength is also the index of the next free slot among the ten.
				gameState.tiles[gameState.wordLength] = t;
				gameState.wordLength++;
				
				refreshPlayfield();

				// Enable the check word button.
				if (gameState.wordLength >= 2)
					checkWordButton.setEnabled(gameState.checkEnabled = true);
				
				// Enable the clear word button.
				if (!gameState.clearEnabled)
					clearWordButton.setEnabled(gameState.clearEnabled = true);
			}
		}
		
		private final class TileViewHolder {
			public Button tileButton;
		}
	}
	
	/**
	 * Truncates to whole seconds; hours appear only from 3600 s. Examples: 65400 gives "1:05";
	 * 3725000 gives "1:02:05".
	 */
	static String formatTime(int milliseconds) {
		int totalSeconds = milliseconds / 1000;
		
		int hours = totalSeconds / 3600;
		int minutes = (totalSeconds % 3600) / 60;
		int seconds = totalSeconds % 60;
		
		String result = String.format("%d:%02d", minutes, seconds);
		if (hours > 0)
			result = String.format("%d:%02d:%02d", hours, minutes, seconds);
		
		return result;
	}
}
