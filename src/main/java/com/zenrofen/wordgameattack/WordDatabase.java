/*
 * Wraps an SQLiteOpenHelper. The first open on a device creates words.db and loads every line of
 * the asset into a one-column table; later opens reuse that file. Callers must call open before
 * containsWord, because database stays null until then, and close releases the helper's
 * connection. Lookups are exact matches on the primary key, so a word must match the stored line
 * in case and spacing.
 */
package com.zenrofen.wordgameattack;

import android.content.Context;
import android.database.DatabaseUtils;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteStatement;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

/** The dictionary: an SQLite table of upper-case words, filled from the words.txt asset on creation. */
final class WordDatabase {

	private final WordListHelper helper;
	private SQLiteDatabase database = null;

	WordDatabase(Context context) {
		helper = new WordListHelper(context);
	}

	void open() {
		database = helper.getReadableDatabase();
	}

	boolean containsWord(String word) {
		// Counts the matching rows using a bound argument, so the word needs no quoting; any count
		// above zero means the word is in the list.
		return DatabaseUtils.queryNumEntries(database, "words", "word = ?", new String[] { word }) > 0;
	}

	void close() {
		helper.close();
	}

	private static final class WordListHelper extends SQLiteOpenHelper {

		private final Context context;

		WordListHelper(Context context) {
			// The version is 1 and onUpgrade is empty, so a device that already has words.db keeps
			// its table as it is, even after words.txt changes.
			super(context, "words.db", null, 1);
			this.context = context;
		}

		/** Runs inside the helper's transaction, so the list goes in whole or not at all. */
		@Override
		public void onCreate(SQLiteDatabase db) {
			db.execSQL("CREATE TABLE words (word TEXT PRIMARY KEY)");
			// INSERT OR IGNORE lets duplicate lines in the asset through without breaking the
			// primary key.
			SQLiteStatement insert = db.compileStatement("INSERT OR IGNORE INTO words (word) VALUES (?)");
			try {
				BufferedReader reader = new BufferedReader(new InputStreamReader(context.getAssets().open("words.txt"), "UTF-8"));
				try {
					// Each line is stored as read, with no trimming, so stray spaces in the asset
					// become part of the word.
					for (String word = reader.readLine(); word != null; word = reader.readLine()) {
						insert.bindString(1, word);
						insert.executeInsert();
					}
				}
				finally {
					reader.close();
				}
			}
			catch (IOException e) {
				// Rethrown as the unchecked SQLException because onCreate cannot throw
				// IOException; the exception then leaves the helper's transaction uncommitted.
				throw new SQLException("The word list could not be read", e);
			}
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		}
	}
}
