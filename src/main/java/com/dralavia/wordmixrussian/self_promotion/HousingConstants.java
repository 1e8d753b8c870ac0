/*
 * Collects the keys and values shared by the promotion code: the table name sent in each request,
 * the server address, the JSON field names read from each returned entry, and preference names.
 */
package com.dralavia.wordmixrussian.self_promotion;

public class HousingConstants {

    public static final int HOUSING_RATE = 4;

    static final String TABLE_NAME_TAG = "table_name";
    static final String HOUSING_TABLE_NAME = "com_dralavia_makewords_ru_new";
    /**
     * Not final, so unlike its neighbours it can be reassigned at run time, before a
     * LinkDownloader is built from it.
     */
    static String URL_LINK = "http://www.gamestudio.example/php/more_games_DB.php";

    //tags from server side
    static final String MORE_GAMES_TAG = "game_images";
    static final String HOUSING_LANG_TAG = "lang";
    static final String PICTURE_LINK_TAG = "picture_url";
    static final String LARGE_PICTURE_LINK_TAG = "large_picture_url";
    static final String WEB_URL_LINK_TAG = "web_url";
    static final String APP_NAME_TAG = "game_name";
    static final String PROBABILITY_TAG = "probability";

    public static final String COUNT_OF_LAUNCHES = "count_of_launches";
    public static final String GAMES_LINKS_PREF_TAG = "games_links_for_install";

    public static final String HOUSING_PREF_NAME = "housing_ad_pref_name";
}
