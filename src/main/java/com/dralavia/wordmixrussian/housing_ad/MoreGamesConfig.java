package com.dralavia.wordmixrussian.housing_ad;

public abstract class MoreGamesConfig {

	// Server URL for loading list of game recommendations
	static String serverUrl = "http://server.example/php/more_games_DB.php";
	
}
