package com.dralavia.wordmixrussian.housing_ad;

import android.graphics.Bitmap;

/**
 * Describes one recommended game loaded from the server.
 */
public class GameInfo implements Comparable {

	String pictureUrl;
	String largePictureUrl;
	public String webUrl;
	public String gameName;
	public Bitmap icon;
	public boolean wasInstalled = false;
	public int probability; 
	
	/**
	 * Compares two games by interpreting probability score (the higher the better rank).
	 */
	public int compareProbability(GameInfo game) {
		// The higher probability, the better rank game has
		return game.probability - this.probability;
	}

	@Override
	public int compareTo(Object other) {
		return compareProbability((GameInfo)other);
	}
	
	@Override
	public String toString() {
	    return gameName + ", prob = " + probability + ", wasInstalled = " + wasInstalled;
	}
}
