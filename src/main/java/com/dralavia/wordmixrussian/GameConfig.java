/*
 * Holds shared static game settings: three dictionary tiers, three time-limit choices, and public
 * non-final fields that any class can read or overwrite while the app runs.
 */
package com.dralavia.wordmixrussian;

public abstract class GameConfig {
	
	/**
	 * 0 - CHILD_DICTIONARY
	 * 1 - MAIN_DICTIONARY
	 * 2 - EXTENDED_DICTIONARY
	 */
	
	public static enum DictionaryType {
		CHILD_DICTIONARY, MAIN_DICTIONARY, EXTENDED_DICTIONARY
	}
	
	public static boolean enabled = true;
	
	public static int requestCode = 1003;
	
	public static int maxItems = 2;
	
	public static char maskChar = '*';

	/*
	 * time limit for the game
	 */
	public static enum TimeLimit {
		THREE_MINUTES, FIVE_MINUTES, UNLIMITED_TIME
	}
	
}
