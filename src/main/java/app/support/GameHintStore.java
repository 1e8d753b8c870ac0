/*
 * Keeps a hint count as one int in a private SharedPreferences file whose file name and key are
 * the same string. Each method reopens the file, a missing value reads as 0, and every write uses
 * commit(), which blocks until the value is stored.
 */
package app.support;

import android.content.Context;
import android.content.SharedPreferences;

public class GameHintStore {
	public Context context;
	SharedPreferences prefs;
	public GameHintStore(Context context){
		this.context = context;
	}

	public void addHints(int count){
		prefs = context.getSharedPreferences(
				"com.dralavia.wordmixrus.GAME_HINTS", Context.MODE_PRIVATE);
		// Read, then write: with 3 stored, addHints(2) stores 5, and a negative count lowers the
		// total.
		int storedHints = prefs.getInt("com.dralavia.wordmixrus.GAME_HINTS", 0);
	    SharedPreferences.Editor editor = prefs.edit();
	    editor.putInt("com.dralavia.wordmixrus.GAME_HINTS", storedHints + count);
	    editor.commit();
	}
	
	public int getHints(){
		prefs = context.getSharedPreferences(
				"com.dralavia.wordmixrus.GAME_HINTS", Context.MODE_PRIVATE); 
		int hints = prefs.getInt("com.dralavia.wordmixrus.GAME_HINTS", 0);
		return hints;
	}
	
	public void setHints(int count){
		prefs = context.getSharedPreferences(
				"com.dralavia.wordmixrus.GAME_HINTS", Context.MODE_PRIVATE); 
	    SharedPreferences.Editor editor = prefs.edit();
	    editor.putInt("com.dralavia.wordmixrus.GAME_HINTS", count);
	    editor.commit();
	}

}
